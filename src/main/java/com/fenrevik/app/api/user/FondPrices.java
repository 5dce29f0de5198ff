/*
 * Serves fund price series for charts from a local SQLite file of prices, one file per country.
 * Each fetch method queues a task on a cached thread pool. The task calls ensureDatabase, which
 * opens the file (copied from bundled assets on first use) and, when settings ask for it, appends
 * newer prices downloaded from the backend. The task then runs a date-range query that thins older
 * rows and posts parallel price and date arrays to the callback on the main thread. An exception
 * while opening or querying posts null arrays instead. The database handle is shared by all tasks
 * and lives until close.
 */
package com.fenrevik.app.api.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.fenrevik.app.Settings;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.FondPerformance;
import com.fenrevik.app.utils.Di;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class FondPrices {
    /**
     * Receives one result per fetch on the main thread: prices[i] belongs to dates[i], both in
     * ascending date order, or both are null when the fetch failed before the query finished.
     */
    public interface OnFondPrices {
        void onPrices(double[] prices, String[] dates);
    }

    /**
     * Filled by Di.inject in the constructor; it decides whether ensureDatabase downloads new
     * prices and supplies the token for that request.
     */
    @Inject
    private Settings settings;

    // Special handler running in main thread to handle callback with data
    private final Handler main = new Handler(Looper.getMainLooper());

    // Pool of threads for handling prices
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final OnFondPrices callback;
    private final Context context;
    /**
     * Either "at" or "de"; it names both the bundled asset and the copy in the app data directory,
     * so each country keeps its own database.
     */
    private final String countryCode;
    /**
     * Opened lazily by ensureDatabase under the instance lock and shared by every queued task;
     * stays null until the first fetch runs.
     */
    private SQLiteDatabase db;

    public FondPrices(final int country, final Context context, final OnFondPrices callback) {
        Di.inject(this);
        this.context = context;
        this.callback = callback;
        // Country 1 maps to "at"; every other value, including 0 and negatives, falls back to
        // "de".
        if (country == 1)
            this.countryCode = "at";
        else
            this.countryCode = "de";

    }

    /**
     * Interrupts running tasks and refuses new ones, so a fetch call made afterwards is rejected
     * by the executor; the database is closed only if a fetch has opened it.
     */
    public void close() {
        executor.shutdownNow();
        if (db != null)
            db.close();
    }

    /**
     * Loads the whole history thinned at a fixed rate: rows whose id is a multiple of 10, plus
     * every row from the last seven days and every row dated 15 to 17 December of any year, sorted
     * by date.
     */
    public void fetchMaxData() {
        Timber.d("Request max data");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureDatabase();
                    Timber.d("Fetching data from database.");
                    final Calendar cal = Calendar.getInstance();
                    // Seven days back from now is the cut-off from which every row is kept
                    // unthinned.
                    cal.add(Calendar.DAY_OF_YEAR, -7);
                    final Cursor cursor = db.rawQuery("SELECT * FROM prices WHERE (id % 10 = 0) OR (DATE(price_date) >= DATE(?) OR DATE(price_date) LIKE \"____-12-15\" OR DATE(price_date) LIKE \"____-12-16\" OR DATE(price_date) LIKE \"____-12-17\") ORDER BY DATE(price_date) ASC", new String[]{FondPerformance.API_DATE_FORMAT.format(cal.getTime())});
                    Timber.d("Obtained cursor: %d", cursor.getCount());
                    publishAndCloseCursor(cursor);
                } catch (Exception e) {
                    publishFailure();
                    Timber.w(e);
                }
            }
        });
    }

    /**
     * Loads prices from the fund's fixed start date up to today, thinned to roughly one row per
     * year of fund age.
     */
    public void fetchFondStartData() {
        Timber.d("Request fond start data");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureDatabase();
                    Timber.d("Fetching data from database.");
                    final long fondStartTime = FondPerformance.API_DATE_FORMAT.parse("2017-04-03").getTime();
                    // Age in whole days since the start date; for 2500 days getSkip gives 6, so
                    // every sixth id in range is kept.
                    final int fondAge = (int) ((System.currentTimeMillis() - fondStartTime) / (86400 * 1000));
                    final Cursor cursor = selectWithSkip("2017-04-03", getSkip(fondAge));
                    Timber.d("Obtained cursor: %d", cursor.getCount());
                    publishAndCloseCursor(cursor);
                } catch (Exception e) {
                    publishFailure();
                    Timber.w(e);
                }
            }
        });
    }

    /**
     * Goes 3650 days back, and getSkip(3650) is 10, so every tenth id in range is kept besides the
     * recent and December rows.
     */
    public void fetch10YData() {
        Timber.d("Request 10Y data");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureDatabase();
                    Timber.d("Fetching data from database.");
                    final Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, -365 * 10);
                    final Cursor cursor = selectWithSkip(FondPerformance.API_DATE_FORMAT.format(cal.getTime()), getSkip(365 * 10));
                    Timber.d("Obtained cursor: %d", cursor.getCount());
                    publishAndCloseCursor(cursor);
                } catch (Exception e) {
                    publishFailure();
                    Timber.w(e);
                }
            }
        });
    }

    /**
     * Same as fetch10YData over 1825 days, so every fifth id is kept.
     */
    public void fetch5YData() {
        Timber.d("Request 5Y data");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureDatabase();
                    Timber.d("Fetching data from database.");
                    final Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, -365 * 5);
                    final Cursor cursor = selectWithSkip(FondPerformance.API_DATE_FORMAT.format(cal.getTime()), getSkip(365 * 5));
                    Timber.d("Obtained cursor: %d", cursor.getCount());
                    publishAndCloseCursor(cursor);
                } catch (Exception e) {
                    publishFailure();
                    Timber.w(e);
                }
            }
        });
    }

    /**
     * Same as fetch10YData over 1095 days, so every third id is kept.
     */
    public void fetch3YData() {
        Timber.d("Request 10Y data");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureDatabase();
                    Timber.d("Fetching data from database.");
                    final Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, -365 * 3);
                    final Cursor cursor = selectWithSkip(FondPerformance.API_DATE_FORMAT.format(cal.getTime()), getSkip(365 * 3));
                    Timber.d("Obtained cursor: %d", cursor.getCount());
                    publishAndCloseCursor(cursor);
                } catch (Exception e) {
                    publishFailure();
                    Timber.w(e);
                }
            }
        });
    }

    public void fetchYTDData() {
        Timber.d("Request YTD data");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureDatabase();
                    Timber.d("Fetching data from database.");
                    final Calendar cal = Calendar.getInstance();
                    final int days = cal.get(Calendar.DAY_OF_YEAR);
                    // Day 0 is resolved by the lenient calendar to the last day of the previous
                    // year, so the range covers all of this year; days is at most 366, so getSkip
                    // returns 1 and every row in range is kept.
                    cal.set(Calendar.DAY_OF_YEAR, 0);
                    final Cursor cursor = selectWithSkip(FondPerformance.API_DATE_FORMAT.format(cal.getTime()), getSkip(days));
                    Timber.d("Obtained cursor: %d", cursor.getCount());
                    publishAndCloseCursor(cursor);
                } catch (Exception e) {
                    publishFailure();
                    Timber.w(e);
                }
            }
        });
    }

    /**
     * AND binds tighter than OR, so a row qualifies if its id is a multiple of skip and it lies
     * between startData and today, or it is dated within the last seven days whatever startData
     * is, or it lies in the range and falls on 15, 16 or 17 December. The five placeholders are
     * bound in that order: start, today, week-ago, start, today.
     */
    private Cursor selectWithSkip(final String startData, final int skip) {
        final Calendar cal2 = Calendar.getInstance();
        final Calendar cal = (Calendar) cal2.clone();
        cal.add(Calendar.DAY_OF_YEAR, -7);
        final String endDate = FondPerformance.API_DATE_FORMAT.format(cal2.getTime());
        final String weekDate = FondPerformance.API_DATE_FORMAT.format(cal.getTime());
        return db.rawQuery("SELECT * FROM prices WHERE (id % " + skip + " = 0 AND " +
                "DATE(price_date) BETWEEN DATE(?) AND DATE(?) OR (DATE(price_date) >= DATE(?) OR " +
                "(DATE(price_date) BETWEEN DATE(?) AND DATE(?) AND (DATE(price_date) LIKE \"____-12-15\" OR DATE(price_date) LIKE \"____-12-16\" OR DATE(price_date) LIKE \"____-12-17\")))) " +
                "ORDER BY DATE(price_date) ASC", new String[]{startData, endDate, weekDate, startData, endDate});
    }

    /**
     * One sampled row per year of span, never below 1: 3650 days gives 10, 729 days gives 1, and
     * 300 days gives 0, which is raised to 1.
     */
    private int getSkip(final int days) {
        return Math.max(1, days / 365);
    }

    // Publish data from given cursor to UI
    private void publishAndCloseCursor(final Cursor cursor) {
        try {
            final int len = cursor.getCount();
            // Parallel arrays sized to the row count; an empty cursor yields two empty arrays,
            // which are still posted.
            final double[] prices = new double[len];
            final String[] dates = new String[len];

            Timber.d("Indices: %s", Arrays.toString(cursor.getColumnNames()));
            // getColumnIndex returns -1 for a missing column, which makes the reads below throw
            // into the catch.
            final int priceIdx = cursor.getColumnIndex("price");
            final int dateIdx = cursor.getColumnIndex("price_date");
            // Each iteration reads the current row and then advances, so exactly len rows are
            // read, starting from the first.
            cursor.moveToFirst();
            for (int i = 0; i < len; i++) {
                prices[i] = cursor.getDouble(priceIdx);
                dates[i] = cursor.getString(dateIdx);
                cursor.moveToNext();
            }
            Timber.d("Cursor processed: %d", len);
            // Posting hands the filled arrays to the main thread; the worker does not touch them
            // afterwards.
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPrices(prices, dates);
                }
            });
        } catch (Exception e) {
            // A failure while reading is only logged, and the callback gets no call at all for
            // this fetch.
            Timber.e(e, "Fuck");
        } finally {
            // The cursor is closed on both paths, after its data has been copied out.
            cursor.close();
        }
    }

    // Report missing data to the callback on the main thread
    private void publishFailure() {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Null for both arrays is the failure signal the callback has to check for.
                callback.onPrices(null, null);
            }
        });
    }

    // Make sure the database contains newest data
    private void ensureDatabase() {
        // The lock covers only opening, so concurrent tasks cannot open two handles; it also
        // reopens the file after the handle has been closed.
        synchronized (this) {
            if (this.db == null || !this.db.isOpen()) {
                // Copies the asset on first use; an IOException there surfaces as a
                // RuntimeException, which the calling fetch task catches and reports as failure.
                final String path = this.initFromAssets().getAbsolutePath();
                this.db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }

        // check for update
        if (settings.shouldUpdatePriceData()) {
            try {
                // check for a newest entry in the database
                final Cursor cursorLast = this.db.rawQuery("SELECT * FROM prices ORDER BY DATE(price_date) DESC LIMIT 1", new String[]{});
                // On an empty table moveToFirst finds no row and getString throws, which the catch
                // below turns into a skipped update.
                cursorLast.moveToFirst();
                final String lastDate = cursorLast.getString(cursorLast.getColumnIndex("price_date"));
                cursorLast.close();
                Timber.d("Last available: %s", lastDate);

                // need to download data from api
                final URL url = new URL(ApiTask.backendUrl("https://api.own360.app/depots/api/1.0/prices/?from=" + lastDate));
                final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                // Authenticated with the stored token; an error status makes getInputStream throw,
                // which skips the update.
                conn.setRequestProperty("Authorization", "Token " + settings.getToken());
                conn.setDoOutput(false);
                final String responseStr;
                { // read response
                    InputStreamReader streamReader = null;
                    try {
                        streamReader = new InputStreamReader(conn.getInputStream(), "UTF-8");
                        final char[] buff = new char[16 * 1024];
                        StringBuilder sb = new StringBuilder();
                        int l = 0;
                        // The first pass appends zero chars before the first read; each later pass
                        // appends what the previous read returned, stopping when read reports end
                        // of stream with -1.
                        do {
                            sb = sb.append(buff, 0, l);
                            l = streamReader.read(buff);
                        } while (l > -1);
                        responseStr = sb.toString();
                    } finally {
                        if (streamReader != null)
                            try {
                                streamReader.close();
                            } catch (Exception ignored) {

                            }
                    }
                }

                // parse the JSON data and unpack it
                final JSONArray jsonArray = new JSONArray(responseStr);
                // Reused for every insert; both keys are overwritten on each row, so no value
                // carries over from the previous one.
                final ContentValues vals = new ContentValues();
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // String comparison keeps only dates after the newest stored one, which orders
                    // correctly for date strings in the same format; a row equal to lastDate is
                    // skipped, so the boundary day is not stored twice.
                    if (jsonObject.getString("price_date").compareTo(lastDate) > 0) {
                        Timber.d("Inserting object %d for date %s", i, jsonObject.getString("price_date"));
                        vals.put("price", jsonObject.getDouble("price"));
                        vals.put("price_date", jsonObject.getString("price_date"));
                        // insert returns -1 on failure; such a row is logged and the rest still go
                        // in.
                        if (this.db.insert("prices", null, vals) == -1)
                            Timber.w("Cannot insert %s", jsonObject.getString("price_date"));
                    }
                }

                // set last updated
                settings.priceDataUpdated();
            } catch (Exception e) {
                // Any error here is logged and swallowed, priceDataUpdated is not reached, and the
                // fetch goes on with whatever the database already holds.
                Timber.w(e);
            }
        }
    }

    // Copy database from assets. If target file exists and it is readable
    // the function just returns the file object without actual data copying
    private File initFromAssets() {
        // Lives in the app data directory; a file that is present, readable and writable is reused
        // as it is, so downloaded rows persist between runs.
        final File f = new File(ContextCompat.getDataDir(context), "prices_" + this.countryCode + ".sqlite");
        if (f.exists() && f.canRead() && f.canWrite())
            return f;

        Timber.d("Database is not present - copy a new database.");
        final AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("prices_" + this.countryCode + ".sqlite");
            out = new FileOutputStream(f);

            // Copied in 1 KB chunks until read returns -1.
            final byte[] buff = new byte[1024];
            int read;
            while ((read = in.read(buff)) != -1)
                out.write(buff, 0, read);
        } catch (IOException e) {
            // Wrapped unchecked so that the fetch task's catch reports the failure to the
            // callback.
            throw new RuntimeException(e);
        } finally {
            // Each stream is closed separately, so a failure closing one does not leave the other
            // open.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Timber.w(e, "Cannot close input stream");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.w(e, "Cannot close output stream");
                }
            }
        }

        Timber.d("Database copied from assets.");
        return f;
    }
}
