package com.cyverex.trueofdare.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyverex.trueofdare.R;

/**
 * Spinner adapter for truth or dare. Each label is shown in the TextView textViewResourceId of the
 * type_row layout; levels have no icons.
 */
public class LevelAdapter extends ArrayAdapter<String> {

    public LevelAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, R.layout.type_row, textViewResourceId, objects);
    }
}
