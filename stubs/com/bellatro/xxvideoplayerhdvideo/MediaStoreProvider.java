/*
 * Stand-in for the device's media database (MediaStore, authority "media"), used only by the host
 * under Robolectric. It keeps the video rows in SQLite with the MediaStore.Video.Media columns the
 * app reads, and answers query, insert, update and delete on content://media/external/video/media
 * and on one row's URI (…/media/ID). It is registered with Robolectric.setupContentProvider by the
 * start and by the tests, never by the app's manifest.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import java.io.File;

import org.robolectric.Robolectric;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "video";
    private SQLiteDatabase database;

    /** Registers a new, empty media database for the current test or run. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Puts a video file that is already on storage into the media database, as the media scanner would. */
    public static Uri addVideo(ContentResolver resolver, File file, long dateTaken, long duration, int width, int height) {
        ContentValues values = new ContentValues();
        File folder = file.getParentFile();
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.DISPLAY_NAME, file.getName());
        values.put(Media.SIZE, file.length());
        values.put(Media.DATE_TAKEN, dateTaken);
        values.put(Media.DURATION, duration);
        values.put(Media.WIDTH, width);
        values.put(Media.HEIGHT, height);
        values.put(Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        values.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        return resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // Null name: an in-memory database, emptied with each provider, unlike MediaStore's
        // on-disk one.
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Media.DATA + " TEXT, " + Media.DISPLAY_NAME + " TEXT, " + Media.SIZE + " INTEGER, "
                        + Media.DATE_TAKEN + " INTEGER, " + Media.DURATION + " INTEGER, " + Media.WIDTH + " INTEGER, "
                        + Media.HEIGHT + " INTEGER, " + Media.BUCKET_ID + " INTEGER, " + Media.BUCKET_DISPLAY_NAME + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI reads the video table; MediaStore routes images and audio elsewhere.
        return database.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // MediaStore would give a MIME type here.
        return null;
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, Media._ID + " = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }
}
