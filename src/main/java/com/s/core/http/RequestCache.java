/*
 * Stores HTTP requests in a SQLite table with a retry count per row so they can be sent again. The
 * process-wide instance needs init(context) first; until then queryAll returns null and the other
 * database methods return false. resendAll reads every row through queryAll and hands each to
 * resend, whose callback deletes the row on success or raises its retry count, deleting it once
 * the count reaches maxRetryCount.
 */
package com.s.core.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestCache {
    private static RequestCache instance;

    private SQLiteOpenHelper dbHelper;

    /**
     * Version 1 with an empty onUpgrade, so the table is only ever created by onCreate on first
     * open.
     */
    private final String dbName = "ht_game_proxy_request_cache.db";
    private final int dbVersion = 1;
    private final String tableName = "history";

    /**
     * Failed resends a row may accumulate before it is deleted.
     */
    private int maxRetryCount = 5;

    private List<HttpRequest> requests = new ArrayList<HttpRequest>();

    private RequestCache() {
    }

    public static RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }

    public void init(Context context) {
        // Building the helper opens nothing; the file and table are created on the first
        // getReadableDatabase call.
        dbHelper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                // queryAll reads columns by index 0 to 4 in this order. req_id has no key
                // constraint, so delete and update act on every row sharing an id.
                String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)";
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                  int newVersion) {

            }
        };
    }

    public List<CachedRequest> queryAll() {
        if (!isDatabaseReady()) {
            return null;
        }

        List<CachedRequest> requests = new ArrayList<CachedRequest>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CachedRequest request = new CachedRequest();
            request.reqId = cursor.getString(0).trim();
            request.method = cursor.getInt(1);
            request.url = cursor.getString(2).trim();
            // The params column holds a map in toString() form, turned back into a map by
            // parseParams.
            request.params = parseParams(cursor.getString(3).trim());
            request.retryCount = cursor.getInt(4);
            requests.add(request);
        }
        cursor.close();

        return requests;
    }

    public boolean deleteById(String rid) {
        if (!isDatabaseReady()) {
            return false;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Removes all rows with this id.
        long flag = db.delete(tableName, "req_id = ?", new String[]{rid});
        return (flag != -1);
    }

    public boolean updateRetryCount(String rid, int count) {
        if (!isDatabaseReady()) {
            return false;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("retry_count", count);
        long flag = db.update(tableName, values, "req_id = ?",
                new String[]{rid});

        return (flag != -1);
    }

    public void resend(final CachedRequest cachedRequest) {
        if (cachedRequest == null) {
            return;
        }

        cachedRequest.reset();
        cachedRequest.setCallback(new HttpCallback() {

            @Override
            public void onSuccess(String json) {
                deleteById(cachedRequest.reqId);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Example: a row at retry_count 3 that fails is set to 4; failing again gives 5,
                // which reaches maxRetryCount and deletes it. From 0, the fifth failed resend
                // removes the row.
                int count = cachedRequest.retryCount + 1;
                if (count >= maxRetryCount) {
                    deleteById(cachedRequest.reqId);
                } else {
                    updateRetryCount(cachedRequest.reqId, count);
                }
            }
        });
        cachedRequest.execute();
    }

    /**
     * All rows are sent at once; each result arrives asynchronously and updates or deletes its own
     * row.
     */
    public void resendAll() {
        List<CachedRequest> reqs = queryAll();
        if (reqs != null) {
            for (CachedRequest req : reqs) {
                resend(req);
            }
        }
    }

    private boolean isDatabaseReady() {
        // getReadableDatabase opens or creates the database, so the first check after init runs
        // onCreate.
        return dbHelper != null && dbHelper.getReadableDatabase() != null;
    }

    // Parses a map stored in its toString() form, e.g. "{a=1, b=2}"
    private Map<String, String> parseParams(String params) {
        Map<String, String> result = new HashMap<String, String>();

        // Only the outer braces go, and an entry ends only at a ", " followed by the next key's "=",
        // so commas, equals signs and braces inside a value are kept.
        String[] items = params.substring(1, params.length() - 1).trim()
                .split(", (?=[^,=]*=)");
        // Example: "{a=x, y, b=3}" gives a="x, y" and b="3", because after the first ", " a comma
        // comes before any "=".
        for (String item : items) {
            // Keys and values are trimmed.
            String[] pair = item.split("=", 2);
            // Items without "=" are dropped; "{}" leaves one empty item and so an empty map.
            if (pair.length == 2) {
                result.put(pair[0].trim(), pair[1].trim());
            }
        }

        return result;
    }
}
