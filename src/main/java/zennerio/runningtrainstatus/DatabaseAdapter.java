/*
 * Stores saved train routes and stations in a local SQLite database with two tables, TRAIN_ROUTE
 * and STATION. The adapter creates one DatabaseHelper per instance and asks it for a database on
 * each call. The two insert methods first read the whole table and return -1 instead of inserting
 * when the train number or station code is already present; the read methods turn each row into a
 * TrainsOffline or Station, in the order the query returns them.
 */
package zennerio.runningtrainstatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

import search.station.Station;
import search.train.TrainsOffline;

public class DatabaseAdapter {

    /**
     * Created once in the constructor and shared by every method.
     */
    DatabaseHelper databaseHelper;
    Context context;

    public DatabaseAdapter(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Returns the new row id from insert, or -1 when a row with the same Number already exists;
     * insert also returns -1 on its own failure, so the two cases look the same to callers.
     * Example: with "12951" saved, inserting "12951" again returns -1.
     */
    public long insertData(String name, String number, String route, String source, String dest) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues content_values = new ContentValues();
        content_values.put(databaseHelper.NAME, name);
        content_values.put(databaseHelper.NUMBER, number);
        content_values.put(databaseHelper.ROUTE, route);
        content_values.put(databaseHelper.SOURCE, source);
        content_values.put(databaseHelper.DEST, dest);
        // Column index 1 below is Number because of the order of this projection.
        Cursor c = db.query(databaseHelper.TABLE_NAME, new String[]{databaseHelper.NAME,databaseHelper.NUMBER,databaseHelper.ROUTE,databaseHelper.SOURCE,databaseHelper.DEST},
                null, null, null, null, null);
        long id;
        // An empty table skips the scan and inserts directly.
        if (c.getCount() > 0) {
            boolean insert = true;
            // The loop keeps going after a match, so every row is read on each insert.
            while (c.moveToNext()) {
                // The match is exact and case-sensitive, unlike insertStation.
                if (c.getString(1).equals(number)) {
                    insert = false;
                }
            }
            if (insert) {
                id = db.insert(databaseHelper.TABLE_NAME, number, content_values);
            } else {
                id = -1;
            }
        } else {
            id = db.insert(databaseHelper.TABLE_NAME, number, content_values);
        }
        // The database is closed here; the next call reopens it through the helper.
        c.close();
        db.close();
        return id;
    }

    /**
     * Builds one TrainsOffline per row, passing name, number, route, source and dest in projection
     * order; an empty table yields an empty list.
     */
    public ArrayList<TrainsOffline> getAllData() {
        ArrayList<TrainsOffline> train_routes = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor c = db.query(databaseHelper.TABLE_NAME, new String[]{databaseHelper.NAME,databaseHelper.NUMBER,databaseHelper.ROUTE,databaseHelper.SOURCE,databaseHelper.DEST},
                null, null, null, null, null);
        if (c.getCount() > 0) {
            // The do-while reads before advancing, so the cursor must first be moved to row 0; the
            // count check keeps this off an empty cursor.
            c.moveToFirst();
            do {
                TrainsOffline r = new TrainsOffline(c.getString(0),c.getString(1), c.getString(2), c.getString(3), c.getString(4));
                train_routes.add(r);
            }
            while (c.moveToNext());
        }
        c.close();
        return train_routes;
    }

    /**
     * Deletes every row whose Number equals the argument, bound through the "?" placeholder, and
     * returns how many rows went, 0 when none matched.
     */
    public int deleteData(String number) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String selection = databaseHelper.NUMBER + "=?";
        int result = db.delete(databaseHelper.TABLE_NAME, selection, new String[]{number});
        return result;
    }

    public ArrayList<Station> getStations() {
        ArrayList<Station> stationArrayList = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor c = db.query(databaseHelper.TABLE_NAME_STATION, new String[]{databaseHelper.NAME,databaseHelper.CODE},
                null, null, null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                Station station = new Station(c.getString(0),c.getString(1));
                stationArrayList.add(station);
            }
            while (c.moveToNext());
        }
        c.close();
        return stationArrayList;
    }

    /**
     * Same duplicate check as insertData but on Code and case-insensitive, so "abc" is rejected
     * when "ABC" is stored. Any exception inside is caught and reported as -1, the same value as a
     * duplicate.
     */
    public long insertStation(String name, String code) {
        long id;
        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put(databaseHelper.NAME, name);
            c.put(databaseHelper.CODE, code);
            Cursor cursor = db.query(databaseHelper.TABLE_NAME_STATION, new String[]{databaseHelper.NAME,databaseHelper.CODE}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                boolean insert = true;
                while (cursor.moveToNext()) {
                    if (cursor.getString(1).toLowerCase().equals(code.toLowerCase())) {
                        insert = false;
                    }
                }
                if (insert) {
                    id = db.insert(databaseHelper.TABLE_NAME_STATION, code, c);
                } else {
                    id = -1;
                }
            } else {
                id = db.insert(databaseHelper.TABLE_NAME_STATION, code, c);
            }
            cursor.close();
            db.close();
            return id;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Owns the schema: onCreate makes both tables the first time the database is opened. Columns
     * are plain VARCHAR with no key or unique constraint, so duplicates are kept out only by the
     * adapter's scans.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "database";
        private static final String TABLE_NAME = "TRAIN_ROUTE";
        private static final String NAME = "Name";
        private static final String NUMBER = "Number";
        private static final String ROUTE = "Route";
        private static final String SOURCE = "Source";
        private static final String DEST = "Dest";
        private static final String sql = "CREATE TABLE "+TABLE_NAME+" ("+NAME+" VARCHAR,"+NUMBER+" VARCHAR,"+ROUTE+" VARCHAR,"+SOURCE+" VARCHAR,"+DEST+" VARCHAR);";
        private Context context;

        private static final String TABLE_NAME_STATION = "STATION";
        private static final String CODE = "Code";
        /**
         * The station table reuses the NAME column name from the route table.
         */
        private static final String sql2 = "CREATE TABLE "+TABLE_NAME_STATION+" ("+NAME+" VARCHAR,"+CODE+" VARCHAR);";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * Raising this value makes the platform call onUpgrade on the next open.
         */
        private static final int DATABASE_VERSION = 1;

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(sql);
                db.execSQL(sql2);
            } catch (SQLException e) {
                // A failed statement is shown as a toast and swallowed, so opening continues.
                Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Only the route table is dropped here, so its saved rows are lost before
                // onCreate's statements run again.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);
            } catch (SQLException e) {
                Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
