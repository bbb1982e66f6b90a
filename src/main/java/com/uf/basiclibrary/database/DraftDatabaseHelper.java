/*
 * Keeps one process-wide SQLite helper and creates three tables when init runs: tb_draft, and
 * tb_longedit and tb_shortedit, which each carry a draftId column. The static instance is set only
 * in init, so init must run before getDatabase or execSql is used. The tables are created with
 * CREATE TABLE IF NOT EXISTS rather than in onCreate, so calling init again leaves existing tables
 * and rows in place.
 */
package com.uf.basiclibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.socks.library.KLog;

public class DraftDatabaseHelper extends SQLiteOpenHelper {

    private static boolean debug;
    private static DraftDatabaseHelper instance;

    private DraftDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The first call fixes the database name and version. Later calls reuse the existing instance
     * and only update the debug flag and run table creation again.
     */
    public static void init(Context context, String dbName, int version, boolean isDebug) {
        if (instance == null) {
            instance = new DraftDatabaseHelper(context, dbName, null, version);
        }
        debug = isDebug;
        // Table creation goes through getWritableDatabase, so the database file is opened or
        // created at this point.
        instance.createTables();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    private void createTables() {
        String sql = "CREATE TABLE IF NOT EXISTS tb_draft(userId VARCHAR,createDate Long,id Integer PRIMARY KEY AUTOINCREMENT)";
        execSql(sql);
        sql = "CREATE TABLE IF NOT EXISTS tb_longedit(draftId Integer,editId VARCHAR,text VARCHAR,textColor VARCHAR,inPoint VARCHAR,outPoint VARCHAR,locationX VARCHAR,locationY VARCHAR,tranf_index Integer,type Integer,scale VARCHAR,scaleX VARCHAR,scaleY VARCHAR,rotationZ VARCHAR,id Integer PRIMARY KEY AUTOINCREMENT)";
        execSql(sql);
        sql = "CREATE TABLE IF NOT EXISTS tb_shortedit(draftId Integer,path VARCHAR,trimIn VARCHAR,trimOut VARCHAR,fxId VARCHAR,speed VARCHAR,isReverse INTEGER,volume VARCHAR,video_index Integer,type Integer, text VARCHAR,textStyle VARCHAR,timeLong Long,id Integer PRIMARY KEY AUTOINCREMENT)";
        execSql(sql);
    }

    public static SQLiteDatabase getDatabase() {
        try {
            if (instance == null) {
                throw new IllegalArgumentException("please init DBManager first");
            }
        } catch (Exception e) {

        }
        // Returns the writable database of the shared helper that init created.
        return instance.getWritableDatabase();
    }

    public void execSql(String sql) {
        // When debug is on, each statement is logged through KLog before it runs.
        if (debug) {
            KLog.d("SQL--->" + sql);
        }
        try {
            // Any exception from the statement is caught here and is not rethrown to the caller.
            getWritableDatabase().execSQL(sql);
        } catch (Exception e) {

        }
    }

}
