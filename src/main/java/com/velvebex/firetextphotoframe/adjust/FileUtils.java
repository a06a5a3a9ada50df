package com.velvebex.firetextphotoframe.adjust;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Writes JPEGs, registers them with the media scanner and removes them from MediaStore
 */
public class FileUtils {
    private Context context;
    private MediaScannerConnection msConnCrop;

    public FileUtils(Context context, MediaScannerConnection msConnCrop) {
        this.context = context;
        this.msConnCrop = msConnCrop;
    }

    /**
     * Deletes the MediaStore row whose DATA column equals the file's absolute path. Nothing
     * happens when no row matches
     */
    public void deleteImage(File file) {

        String[] projection = {MediaStore.Images.Media._ID};

        // Match on the file path
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};

        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            // Delete the matching item through the content provider
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        }
        c.close();
    }

    /**
     * Writes into directory. The name joins the month (zero-based), day, year, hour, minute and
     * second, each padded to two digits, so two saves in the same second overwrite one file.
     * Returns null when the file could not be written
     */
    public File savePhotoCrop(Bitmap bmp, File directory) {
        Calendar c = Calendar.getInstance();
        String d = fromInt(c.get(Calendar.MONTH)) + fromInt(c.get(Calendar.DATE)) + fromInt(c.get(Calendar.YEAR)) + fromInt(c.get(Calendar.HOUR_OF_DAY)) + fromInt(c.get(Calendar.MINUTE)) + fromInt(c.get(Calendar.SECOND));
        File imageFile = new File(directory, d + ".jpg");

        // Any failure prints the stack trace and returns null
        try {
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // Use the compress method on the BitMap object to write image to the output stream
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
            }

            // Scanning runs only after the stream closed without error, so only written files are
            // registered
            scanPhotoCrop(imageFile.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return imageFile;
    }

    /**
     * Each call replaces msConnCrop. The scan starts once the service connects, and the connection
     * is dropped once that scan completes. The callbacks use their own connection, held in an
     * array because a local cannot be read in its own initializer
     */
    public void scanPhotoCrop(final String imageFileName) {
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        connection[0] = msConnCrop = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                connection[0].scanFile(imageFileName, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                connection[0].disconnect();
            }
        });
        msConnCrop.connect();
    }


    public String fromInt(int val) {
        return (val < 10 ? "0" : "") + val;
    }
}
