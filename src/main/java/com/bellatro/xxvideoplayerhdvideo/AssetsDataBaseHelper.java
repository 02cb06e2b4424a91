/*
 * Wraps one read-write SQLite handle on the app's database file. The constructor creates that file
 * from the bundled asset only if it is absent, then opens it. The favourite methods and
 * addRecentData all write through that handle until close is called.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's database of favourite and recently played video ids. It ships in assets and is copied
 * to the app's database folder the first time it is opened.
 */
public class AssetsDataBaseHelper {

    private static final String DB_NAME = "videoplayer.db";
    private final SQLiteDatabase database;

    public AssetsDataBaseHelper(Context context) throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // Copies only when the file is missing, so later starts keep the favourites and recents
        // already saved instead of resetting to the asset.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            InputStream in = context.getAssets().open(DB_NAME);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // The stream returns -1 at its end, which stops the loop; each pass writes only the
            // bytes actually read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        }
        // An IOException from the copy leaves the constructor before this open, so no helper
        // exists without an open database.
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * One row per favourite; column 0 is the video id.
     */
    public Cursor getFavData() {
        return database.rawQuery("SELECT video_id FROM favourite", null);
    }

    public void addFavData(int id) {
        ContentValues values = new ContentValues();
        values.put("video_id", id);
        // On a constraint conflict the insert is skipped without an error instead of raising one.
        database.insertWithOnConflict("favourite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteFavData(int id) {
        // Deleting an id that has no row changes nothing and is not an error.
        database.delete("favourite", "video_id = ?", new String[]{"" + id});
    }

    public void addRecentData(int id) {
        ContentValues values = new ContentValues();
        values.put("video_id", id);
        values.put("played_at", System.currentTimeMillis());
        // On a constraint conflict the old row is removed and this one is inserted with the
        // current played_at time.
        database.insertWithOnConflict("recent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void close() {
        database.close();
    }
}
