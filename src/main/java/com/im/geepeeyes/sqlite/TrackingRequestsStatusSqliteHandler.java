package com.im.geepeeyes.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.im.geepeeyes.model.TrackingRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the tracking links, of both types ("tracking" and "tracked_by").
 */
public class TrackingRequestsStatusSqliteHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "trackingRequests";
    private static final String TABLE_REQUESTS = "requests";

    public TrackingRequestsStatusSqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_REQUESTS + " (user_id TEXT, user_mobile TEXT, user_name TEXT, request_status TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REQUESTS);
        onCreate(db);
    }

    public void addTrackingRequests(TrackingRequests request) {
        ContentValues values = new ContentValues();
        values.put("user_id", request.getUser_id());
        values.put("user_mobile", request.getUser_mobile());
        values.put("user_name", request.getUser_name());
        values.put("request_status", request.getRequest_status());
        values.put("type", request.getType());
        getWritableDatabase().insert(TABLE_REQUESTS, null, values);
        close();
    }

    // Sets the status of every row of that user id
    public void updateStatus(TrackingRequests request) {
        ContentValues values = new ContentValues();
        values.put("request_status", request.getRequest_status());
        getWritableDatabase().update(TABLE_REQUESTS, values, "user_id = ?", new String[]{request.getUser_id()});
        close();
    }

    public TrackingRequests getRequestsStatus(String userId) {
        List<TrackingRequests> list = query("user_id = ?", userId);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<TrackingRequests> getAllRequestsStatus(String type) {
        return query("type = ?", type);
    }

    public void deleteAllRequest(String type) {
        getWritableDatabase().delete(TABLE_REQUESTS, "type = ?", new String[]{type});
        close();
    }

    public void deleteRequest(String userId) {
        getWritableDatabase().delete(TABLE_REQUESTS, "user_id = ?", new String[]{userId});
        close();
    }

    private List<TrackingRequests> query(String selection, String arg) {
        List<TrackingRequests> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_REQUESTS, null, selection, new String[]{arg}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new TrackingRequests(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        close();
        return list;
    }
}
