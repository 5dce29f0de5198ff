/*
 * Keeps app-local state in SQLite: which feeds and comments were liked or unliked, which surveys
 * were voted, puzzles solved, sticky notes closed, quiz explanations, and a queue of ConsulItem
 * records. The constructor opens one writable database through DbCacheHelper, and every method
 * uses that handle until destroy closes it. Each flag is stored as the presence of a row:
 * getFlagTableValue and setFlagTableValue do the work for all the flag methods. logConsul adds a
 * record and, once the queue passes a random size, returns every stored record. removeLogs deletes
 * records by id, so the list that logConsul returns can be passed straight to it.
 */
package com.fenrevik.app.dbcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrevik.app.models.ConsulItem;

import java.util.ArrayList;
import java.util.List;

public class DbCache {

    private final DbCacheHelper helper;
    private final SQLiteDatabase database;

    public DbCache(Context context) {
        helper = new DbCacheHelper(context);
        // Opening here runs the helper's onCreate or onUpgrade when needed, so the tables exist
        // before any other method runs.
        database = helper.getWritableDatabase();
    }

    public boolean isCommentUpVoted(long commentItemId) {
        return getFlagTableValue(commentItemId, DbCacheHelper.Table.COMMENT_LIKE, DbCacheHelper.Row.COMMENT_ID);
    }

    public boolean isCommentDownVoted(long commentId) {
        return getFlagTableValue(commentId, DbCacheHelper.Table.COMMENT_UNLIKE, DbCacheHelper.Row.COMMENT_ID);
    }

    public void setCommentUpVote(long commentId, boolean value) {
        setFlagTableValue(commentId, value, DbCacheHelper.Table.COMMENT_LIKE, DbCacheHelper.Row.COMMENT_ID);
    }

    public void setCommentDownVote(long commentId, boolean value) {
        setFlagTableValue(commentId, value, DbCacheHelper.Table.COMMENT_UNLIKE, DbCacheHelper.Row.COMMENT_ID);
    }


    public boolean isSurveyVoted(long surveyItemId) {
        return getFlagTableValue(surveyItemId, DbCacheHelper.Table.SURVEY_VOTED, DbCacheHelper.Row.SURVEY_ID);
    }

    public void setSurveyVoted(long surveyId) {
        setFlagTableValue(surveyId, true, DbCacheHelper.Table.SURVEY_VOTED, DbCacheHelper.Row.SURVEY_ID);
    }

    public boolean isFeedUpVoted(long feedId) {
        return getFlagTableValue(feedId, DbCacheHelper.Table.FEED_LIKE, DbCacheHelper.Row.FEED_ID);
    }

    public boolean isFeedDownVoted(long feedId) {
        return getFlagTableValue(feedId, DbCacheHelper.Table.FEED_UNLIKE, DbCacheHelper.Row.FEED_ID);
    }

    public void setFeedUpVote(long feedId, boolean value) {
        setFlagTableValue(feedId, value, DbCacheHelper.Table.FEED_LIKE, DbCacheHelper.Row.FEED_ID);
    }

    public void setFeedDownVote(long feedId, boolean value) {
        setFlagTableValue(feedId, value, DbCacheHelper.Table.FEED_UNLIKE, DbCacheHelper.Row.FEED_ID);
    }

    public boolean isPuzzleSolved(long puzzleItemId) {
        return getFlagTableValue(puzzleItemId, DbCacheHelper.Table.PUZZLE_SOLVED, DbCacheHelper.Row.PUZZLE_ID);
    }

    public void setPuzzleSolved(long puzzleItemId) {
        setFlagTableValue(puzzleItemId, true, DbCacheHelper.Table.PUZZLE_SOLVED, DbCacheHelper.Row.PUZZLE_ID);
    }

    public boolean isStickyNoteClosed(long stickyNoteId) {
        return getFlagTableValue(stickyNoteId, DbCacheHelper.Table.STICKY_NOTE_CLOSED, DbCacheHelper.Row.STICKY_NOTE_ID);
    }

    public void setStickyNoteClosed(long stickyNoteItemId) {
        setFlagTableValue(stickyNoteItemId, true, DbCacheHelper.Table.STICKY_NOTE_CLOSED, DbCacheHelper.Row.STICKY_NOTE_ID);
    }

    /**
     * True inserts the id and false deletes it. The id column is the table's primary key, so
     * setting true twice leaves one row: SQLiteDatabase.insert returns -1 on the conflict instead
     * of throwing.
     */
    private void setFlagTableValue(long itemId, boolean value, String tableName, String columnName) {
        if (value) {
            ContentValues v = new ContentValues();
            v.put(columnName, itemId);
            database.insert(tableName, null, v);
        } else {
            // Deleting an id that was never set matches zero rows and does nothing.
            database.delete(tableName, columnName + " = ?", new String[] { Long.toString(itemId) });
        }
    }


    /**
     * quiz_id is the primary key, so a second call for the same quiz fails quietly and the first
     * explanation stays.
     */
    public void setQuizAnswered(long quizId, String explanation) {
        ContentValues v = new ContentValues();
        v.put(DbCacheHelper.Row.QUIZ_ID, quizId);
        v.put(DbCacheHelper.Row.QUIZ_EXPLANATION, explanation);
        database.insert(DbCacheHelper.Table.QUIZ_ANSWERED, null, v);
    }

    /**
     * Returns the stored explanation, or null when the quiz has no row; a row stored with a null
     * explanation also reads back as null.
     */
    public String isQuizAnswered(long quizId) {
        Cursor c = database.query(DbCacheHelper.Table.QUIZ_ANSWERED, new String[] { DbCacheHelper.Row.QUIZ_EXPLANATION }, DbCacheHelper.Row.QUIZ_ID + " = ?",new String[] { Long.toString(quizId) }, null, null,  null);
        try {
            c.moveToFirst();
            // On an empty cursor, moveToFirst leaves the position after the last row, so this
            // check detects "not answered".
            if(c.isAfterLast()) {
                return null;
            } else {
                return c.getString(c.getColumnIndex(DbCacheHelper.Row.QUIZ_EXPLANATION));
            }
        } finally {
            c.close();
        }
    }

    /**
     * Empties the eight flag and quiz tables but leaves consul_data untouched.
     */
    public void clearDbCache() {
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.QUIZ_ANSWERED);
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.COMMENT_LIKE);
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.FEED_LIKE);
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.COMMENT_UNLIKE);
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.FEED_UNLIKE);
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.PUZZLE_SOLVED);
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.STICKY_NOTE_CLOSED);
        database.execSQL("DELETE FROM " + DbCacheHelper.Table.SURVEY_VOTED);
    }

    /**
     * Logs Consul item to local database dbCache
     *
     * @param item Consul item containing all neccessary values
     * @return All stored records once their count exceeds the batch count, or null if batch count has not been exceeded
     */
    public List<ConsulItem> logConsul(ConsulItem item) {
        ContentValues v = new ContentValues();
        v.put(DbCacheHelper.Row.NAME, item.getName());
        v.put(DbCacheHelper.Row.CONSUL_TYPE, item.getType());
        v.put(DbCacheHelper.Row.DATA, item.getData());
        v.put(DbCacheHelper.Row.DEVICE_TIME, item.getDeviceTime());
        // The insert comes first so the new record counts toward the threshold below.
        database.insert(DbCacheHelper.Table.CONSUL_DATA, null, v);

        Cursor c = database.query(DbCacheHelper.Table.CONSUL_DATA, null, null, null, null, null, null);
        List<ConsulItem> result = null;
        try {
            // Gives a value from 10 to 19: for example Math.random() = 0.37 gives 3.7, which
            // truncates to 3, plus 10 gives 13; with 14 rows stored, all 14 are returned.
            int maxCount = (int) (Math.random() * 10) + 10;

            if (c.getCount() <= maxCount) {
                // Below or at the threshold the caller gets null, not an empty list; finally still
                // closes the cursor.
                return null;
            }
            result = new ArrayList<>();
            // The count is above at least 10 here, so moveToFirst lands on a row and the do-while
            // reads it.
            c.moveToFirst();
            int idColumn = c.getColumnIndex(DbCacheHelper.Row.ID);
            int nameColumn = c.getColumnIndex(DbCacheHelper.Row.NAME);
            int typeColumn = c.getColumnIndex(DbCacheHelper.Row.CONSUL_TYPE);
            int deviceTimeColumn = c.getColumnIndex(DbCacheHelper.Row.DEVICE_TIME);
            int dataColumn = c.getColumnIndex(DbCacheHelper.Row.DATA);

            do {
                // The constructor takes name, data, type, device time in that order, which differs
                // from the order of the column lookups above.
                result.add(new ConsulItem(c.getLong(idColumn), c.getString(nameColumn), c.getString(dataColumn), c.getString(typeColumn), c.getString(deviceTimeColumn)));
            } while (c.moveToNext());

            return result;
        }finally {
            c.close();
        }
    }

    /**
     * Returns every queued record regardless of count; an empty table gives an empty list, never
     * null.
     */
    public List<ConsulItem> getAllConsulItems() {
        Cursor c = database.query(DbCacheHelper.Table.CONSUL_DATA, null, null, null, null, null, null);
        List<ConsulItem> result;
        try {
            result = new ArrayList<ConsulItem>();
            c.moveToFirst();
            // Checked after moveToFirst so the do-while below never reads from an empty cursor.
            if(c.getCount() == 0) {
                return result;
            }
            int idColumn = c.getColumnIndex(DbCacheHelper.Row.ID);
            int nameColumn = c.getColumnIndex(DbCacheHelper.Row.NAME);
            int typeColumn = c.getColumnIndex(DbCacheHelper.Row.CONSUL_TYPE);
            int deviceTimeColumn = c.getColumnIndex(DbCacheHelper.Row.DEVICE_TIME);
            int dataColumn = c.getColumnIndex(DbCacheHelper.Row.DATA);

            do {
                result.add(new ConsulItem(c.getLong(idColumn), c.getString(nameColumn), c.getString(dataColumn), c.getString(typeColumn), c.getString(deviceTimeColumn)));
            } while (c.moveToNext());
            return result;
        }
        finally {
            c.close();
        }
    }

    /**
     * Each item is deleted by its id; ids no longer in the table are ignored.
     */
    public void removeLogs(List<ConsulItem> logs) {
        for (ConsulItem log : logs) {
            database.delete(DbCacheHelper.Table.CONSUL_DATA, DbCacheHelper.Row.ID + " = ?", new String[] {Long.toString(log.getId())});
        }
    }

    /**
     * True when at least one row matches, because moveToFirst returns false on an empty result.
     */
    private boolean getFlagTableValue(long id, String tableName, String columnName) {
        Cursor c = database.query(tableName, null, columnName + " = ?",new String[] {Long.toString(id)}, null, null,  null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Closing the helper closes the shared database, so no method of this instance should be
     * called afterwards.
     */
    public void destroy() {
        helper.close();
    }
}
