/*
 * Keeps the forfeits in one SQLite table and hands them out as cursors. open() must be called
 * before any insert or query, because db is only set there, and close() closes the helper. The
 * first time the database is opened, the helper creates the table and fills it from the asset, one
 * row per line. Seeding and insertTask both go through the same static insert, which maps a Task's
 * fields onto the columns. COLUMNS fixes the column order of every cursor returned.
 */
package com.cyverex.trueofdare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyverex.trueofdare.domain.Task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * SQLite store of the forfeits. A new database is filled with the built-in forfeits of
 * assets/forfeits.tsv.
 */
public class ForfeitDBAdapter {

    private static final String DATABASE_NAME = "forfeits.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; onCreate runs only when
     * no version is stored yet.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "forfeits";
    /**
     * The cursors' column order, which GameActivity reads by index: 0 row id, 1 name, 2 body,
     * 3 type, 4 level, 5 time in seconds, 6 language code.
     */
    private static final String[] COLUMNS = {"_id", "name", "body", "type", "level", "on_time", "lang"};
    private static final String SEED = "forfeits.tsv";

    private final Context context;
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public ForfeitDBAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns this so that a caller can write new ForfeitDBAdapter(context).open() in one
     * expression. getWritableDatabase runs DBHelper.onCreate on the first open.
     */
    public ForfeitDBAdapter open() {
        dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row's id, or -1 when SQLiteDatabase.insert fails, for example on a null
     * name, body or language, which the NOT NULL columns refuse.
     */
    public long insertTask(Task task) {
        return insert(db, task);
    }

    /**
     * Applies no selection, so every category, level and language comes back; the caller filters.
     */
    public Cursor getAllForfeitItemsCursor() {
        return db.query(TABLE, COLUMNS, null, null, null, null, null);
    }

    /**
     * The category is bound as a string argument, and SQLite's INTEGER affinity still matches it
     * against the stored numbers.
     */
    public Cursor getForfeitItemsCursorFindByType(int type) {
        return db.query(TABLE, COLUMNS, "type = ?", new String[]{String.valueOf(type)}, null, null, null);
    }

    /**
     * Static, so onCreate can insert into the database that is still being created, before open()
     * has set the db field. The used flag is not stored, and _id is assigned by AUTOINCREMENT.
     */
    private static long insert(SQLiteDatabase db, Task task) {
        ContentValues values = new ContentValues();
        values.put("name", task.getName());
        values.put("body", task.getBody());
        values.put("type", task.getType());
        values.put("level", task.getLevel());
        values.put("on_time", task.getOnTime());
        values.put("lang", task.getLang());
        return db.insert(TABLE, null, values);
    }

    private static class DBHelper extends SQLiteOpenHelper {

        private final Context context;

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "name TEXT NOT NULL, body TEXT NOT NULL, type INTEGER NOT NULL, "
                    + "level INTEGER NOT NULL, on_time INTEGER NOT NULL, lang TEXT NOT NULL)");
            // Each line: type, level, time in seconds, language, name and body, split by tabs.
            try {
                // Field order in the file differs from the constructor's: f[4] and f[5] are name
                // and body, f[0] to f[2] are type, level and seconds, and f[3] is the language.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open(SEED), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line with fewer than six fields throws ArrayIndexOutOfBoundsException, and
                    // a non-numeric f[0] to f[2] throws NumberFormatException.
                    String[] f = line.split("\t");
                    insert(db, new Task(f[4], f[5], Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                            Integer.parseInt(f[2]), false, f[3]));
                }
                reader.close();
            } catch (IOException e) {
                // onCreate cannot throw a checked exception, so the IOException is wrapped;
                // SQLiteOpenHelper runs onCreate in a transaction, which is then rolled back.
                throw new IllegalStateException("Cannot read " + SEED, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
