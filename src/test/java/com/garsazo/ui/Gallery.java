package com.garsazo.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The device's media store as the picture pickers answer it: the picked item's file path and type.
 */
public class Gallery extends ContentProvider {

    static Uri uri(File file, String mimeType) {
        return Uri.parse("content://media/external/file").buildUpon().appendQueryParameter("path", file.getPath())
            .appendQueryParameter("mime", mimeType).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor item = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
        item.addRow(new Object[] {uri.getQueryParameter("path"), uri.getQueryParameter("mime")});
        return item;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getQueryParameter("mime");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
