package com.im.geepeeyes.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.im.geepeeyes.model.Scheduler;

/**
 * Local copy of the schedules: "tracking" rows are the ones this user set for the people he
 * tracks (pid is this user), "tracked_by" rows the ones others set for this device (cid is this
 * user).
 */
public class ConfigureSqliteHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "configuration";
    private static final String TABLE_CONFIGURATION = "configuration";

    public ConfigureSqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONFIGURATION + " (pid TEXT, cid TEXT, startat TEXT, stopat TEXT, frequency TEXT,"
                + " sun TEXT, mon TEXT, tue TEXT, wed TEXT, thu TEXT, fri TEXT, sat TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGURATION);
        onCreate(db);
    }

    public void addConfiguration(Scheduler scheduler) {
        insert(scheduler, "tracking");
    }

    public void addChildConfiguration(Scheduler scheduler) {
        insert(scheduler, "tracked_by");
    }

    // Removes the schedule this user set for cid id, and the one set by pid id for this device
    public void deleteConfiguration(String id) {
        getWritableDatabase().delete(TABLE_CONFIGURATION, "(type = 'tracking' AND cid = ?) OR (type = 'tracked_by' AND pid = ?)", new String[]{id, id});
        close();
    }

    public void deleteParentConfiguration() {
        getWritableDatabase().delete(TABLE_CONFIGURATION, "type = 'tracking'", null);
        close();
    }

    public void deleteChildConfiguration() {
        getWritableDatabase().delete(TABLE_CONFIGURATION, "type = 'tracked_by'", null);
        close();
    }

    // This device's schedule
    public Scheduler getConfigurationByType() {
        return query("type = 'tracked_by'");
    }

    // The schedule this user set for cid
    public Scheduler getConfiguration(String cid) {
        return query("type = 'tracking' AND cid = ?", cid);
    }

    private void insert(Scheduler scheduler, String type) {
        ContentValues values = new ContentValues();
        values.put("pid", scheduler.getPid());
        values.put("cid", scheduler.getCid());
        values.put("startat", scheduler.getStartAt());
        values.put("stopat", scheduler.getStopAt());
        values.put("frequency", scheduler.getFrequency());
        values.put("sun", scheduler.getSun());
        values.put("mon", scheduler.getMon());
        values.put("tue", scheduler.getTue());
        values.put("wed", scheduler.getWed());
        values.put("thu", scheduler.getThu());
        values.put("fri", scheduler.getFri());
        values.put("sat", scheduler.getSat());
        values.put("type", type);
        getWritableDatabase().insert(TABLE_CONFIGURATION, null, values);
        close();
    }

    private Scheduler query(String selection, String... args) {
        Scheduler scheduler = null;
        Cursor cursor = getReadableDatabase().query(TABLE_CONFIGURATION, null, selection, args, null, null, null, "1");
        if (cursor.moveToFirst()) {
            scheduler = new Scheduler(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12));
        }
        cursor.close();
        close();
        return scheduler;
    }
}
