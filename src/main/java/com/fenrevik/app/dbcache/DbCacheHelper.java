/*
 * Defines the cache database: the table and column names that DbCache uses, the creation of every
 * table on first open, and steps that add tables during upgrades. Every flag table has one INTEGER
 * PRIMARY KEY column, so each id can appear at most once. The quiz table adds an explanation text.
 * consul_data gets an autoincrement id plus name, data, device time and type text columns.
 */
package com.fenrevik.app.dbcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbCacheHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "oa.sqlite";
    /**
     * SQLiteOpenHelper compares this with the stored version to choose between onCreate and
     * onUpgrade; a new table needs both a CREATE in onCreate and a guarded step in onUpgrade.
     */
    private static final int VERSION = 4;

    /**
     * Constants in an interface are implicitly public static final; the interface itself is
     * package-private, so only this package sees the names.
     */
    interface Table {
        String FEED_LIKE = "feed_like";
        String FEED_UNLIKE = "feed_unlike";
        String COMMENT_LIKE = "comment_like";
        String COMMENT_UNLIKE = "comment_unlike";
        String PUZZLE_SOLVED = "puzzle_solved";
        String SURVEY_VOTED = "survey_voted";
        String STICKY_NOTE_CLOSED = "stickynote_closed";
        String QUIZ_ANSWERED = "quiz_answered";
        String CONSUL_DATA = "consul_data";
    }

    interface Row {
        String ID = "id";
        String FEED_ID = "feed_id";
        String COMMENT_ID = "comment_id";
        String PUZZLE_ID = "puzzle_id";
        String SURVEY_ID = "survey_id";
        String STICKY_NOTE_ID = "stickynote_id";
        String QUIZ_ID = "quiz_id";
        String QUIZ_EXPLANATION = "quiz_explanation";

        String NAME = "name";
        String DATA = "data";
        String DEVICE_TIME = "device_time";
        String CONSUL_TYPE = "consul_type";
    }

    DbCacheHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.FEED_LIKE + " (" + Row.FEED_ID + " INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.FEED_UNLIKE + " (" + Row.FEED_ID + " INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.COMMENT_LIKE + " (" + Row.COMMENT_ID + " INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.COMMENT_UNLIKE + " (" + Row.COMMENT_ID + " INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.PUZZLE_SOLVED + " (" + Row.PUZZLE_ID + " INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.SURVEY_VOTED + " (" + Row.SURVEY_ID + " INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.STICKY_NOTE_CLOSED + " (" + Row.STICKY_NOTE_ID + " INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.QUIZ_ANSWERED + " (" + Row.QUIZ_ID + " INTEGER PRIMARY KEY, " + Row.QUIZ_EXPLANATION + " TEXT)");
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so deleting by id never
        // removes a newer record that took an old id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.CONSUL_DATA + " (" + Row.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Row.NAME + " TEXT, " + Row.DATA + " TEXT, " + Row.DEVICE_TIME + " TEXT, " + Row.CONSUL_TYPE + " TEXT)");
    }

    /**
     * Each step runs when the upgrade crosses its version: from 1 to 4 all three run, from 3 to 4
     * only the last; IF NOT EXISTS makes a repeated run harmless.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // create quiz_answered table
        if(oldVersion < 2 && newVersion >= 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.QUIZ_ANSWERED + " (" + Row.QUIZ_ID + " INTEGER PRIMARY KEY, " + Row.QUIZ_EXPLANATION + " TEXT)");
        }

        // create feed_unlike table
        if(oldVersion < 3 && newVersion >= 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.FEED_UNLIKE + " (" + Row.FEED_ID + " INTEGER PRIMARY KEY)");
        }

        // create comment_unlike table
        if(oldVersion < 4 && newVersion >= 4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.COMMENT_UNLIKE + " (" + Row.COMMENT_ID + " INTEGER PRIMARY KEY)");
        }
    }
}
