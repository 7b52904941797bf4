package com.im.geepeeyes.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.im.geepeeyes.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations reported by the people this user tracks.
 */
public class LocationSqliteHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "locations";
    private static final String TABLE_LOCATIONS = "locations";

    public LocationSqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + " (cid TEXT, lat TEXT, lng TEXT, battery TEXT, time TEXT, address TEXT, type TEXT, speed TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        onCreate(db);
    }

    public void addLocation(Location location) {
        ContentValues values = new ContentValues();
        values.put("cid", location.getCid());
        values.put("lat", location.getLat());
        values.put("lng", location.getLng());
        values.put("battery", location.getBattery());
        values.put("time", location.getTime());
        values.put("address", location.getAddress());
        values.put("type", location.getType());
        values.put("speed", location.getSpeed());
        getWritableDatabase().insert(TABLE_LOCATIONS, null, values);
        close();
    }

    public Location getLatestLocations(String cid) {
        List<Location> list = getLocations(cid, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    // cid's locations, newest first
    public List<Location> getLocations(String cid) {
        return getLocations(cid, null);
    }

    private List<Location> getLocations(String cid, String limit) {
        List<Location> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_LOCATIONS, null, "cid = ?", new String[]{cid}, null, null, "time DESC", limit);
        while (cursor.moveToNext()) {
            list.add(new Location(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)));
        }
        cursor.close();
        close();
        return list;
    }
}
