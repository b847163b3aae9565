/*
 * Supplies the rows of a party-type spinner: the closed view and every drop-down entry both go
 * through getCustomView. That method inflates type_row, sets the label from the R.array.type
 * string array at the given position in the asset font, and picks an icon by matching that label
 * against a Russian or English name.
 */
package com.cyverex.trueofdare.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyverex.trueofdare.R;

public class TypeAdapter extends ArrayAdapter<String> {

    /**
     * Re-read from resources on every getCustomView call, so labels follow the current locale; the
     * objects passed to the constructor go to ArrayAdapter but are not read here.
     */
    private String[] typeArray;

    private Context context;

    public TypeAdapter(Context context, int textViewResourceId,
                       String[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public View getCustomView(int position, View convertView, ViewGroup parent) {

        typeArray = context.getResources().getStringArray(R.array.type);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A fresh row is inflated on every call; convertView is not reused. Passing false attaches
        // nothing to parent, because the spinner adds the returned row itself.
        View row = inflater.inflate(R.layout.type_row, parent, false);

        TextView tv = (TextView) row.findViewById(R.id.type_row);
        // Position indexes R.array.type directly, so that array needs at least as many entries as
        // the objects given to the constructor.
        tv.setText(typeArray[position]);

        // The typeface is loaded from the assets folder again for each row.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        tv.setTypeface(myTypeface);

        ImageView icon = (ImageView) row.findViewById(R.id.icon);

        // Labels must match exactly; one outside the six pairs keeps the icon from the layout.
        // Example: "Trip" or "Поездка" fails the first two tests and gets spinner_trip.
        if (typeArray[position].equals("Алкогольная вечеринка") || typeArray[position].equals("Alcohol party")) {
            icon.setImageResource(R.drawable.spinner_alcohol);
        } else
        if (typeArray[position].equals("Веселая компания") || typeArray[position].equals("Funny Company")) {
            icon.setImageResource(R.drawable.spinner_funny);
        } else
        if (typeArray[position].equals("Поездка") || typeArray[position].equals("Trip")) {
            icon.setImageResource(R.drawable.spinner_trip);
        } else
        if (typeArray[position].equals("На улице") || typeArray[position].equals("Outdoors")) {
            icon.setImageResource(R.drawable.spinner_outdoors);
        } else
        if (typeArray[position].equals("На день рождения") || typeArray[position].equals("Birthday")) {
            icon.setImageResource(R.drawable.spinner_birthday);
        } else
        if (typeArray[position].equals("Новый год") || typeArray[position].equals("New Year")) {
            icon.setImageResource(R.drawable.spinner_new_year);
        }

        return row;
    }

}
