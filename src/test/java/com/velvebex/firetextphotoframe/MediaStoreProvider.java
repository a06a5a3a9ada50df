package com.velvebex.firetextphotoframe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Paths;

/**
 * The host's media scanner for the tests: a small SQLite provider for authority "media" (in place of
 * Robolectric's fake one, which rewrites _data). Each query first indexes the files the app handed to
 * MediaScannerConnection.scanFile (display name = file name, title = name without extension), then
 * answers the app's own selection and sort order over them.
 * Use: MediaStoreProvider.install() before starting the screen. It also keeps one external storage for all
 * tests, as a device has: Robolectric gives each test a new one, but StartActivity's folders and FileProvider's
 * roots are read once per run.
 */
public class MediaStoreProvider extends ContentProvider {
    // One in-memory index per test; install() closes the one of the test before
    private static SQLiteDatabase db;

    public static MediaStoreProvider install() {
        if (db != null) {
            db.close();
        }
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StartActivity.sdcardpath));
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT, title TEXT)");
        return true;
    }

    private synchronized void index() {
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            File file = new File(path);
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        index();
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
