/*
 * Serves two content authorities for the tests from one provider. Media store URIs built by uri
 * carry a file's path and MIME type as query parameters, and query answers them with a one-row
 * cursor of the data and MIME type columns. Contact rows that addContact writes go into an
 * in-memory SQLite table shaped like the contacts data table, and query reads it with the caller's
 * projection, selection and sort order. The provider must be created, as setupContentProvider
 * does, before addContact, since onCreate makes the database.
 */
package com.garsazo.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;

import java.io.File;

/**
 * The device's content as the app reads it: the media store answers a picked item with its file path and type
 * (uri(File, String)), the contacts provider a data table of names and e-mail addresses (addContact).
 */
public class DeviceContent extends ContentProvider {

    private SQLiteDatabase contacts;

    static Uri uri(File file, String mimeType) {
        return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/file").buildUpon()
            .appendQueryParameter("path", file.getPath()).appendQueryParameter("mime", mimeType).build();
    }

    /**
     * Each contact becomes two rows under the same contact_id, a structured name row and a home
     * e-mail row, told apart by mimetype.
     */
    void addContact(int contactId, String givenName, String familyName, String email) {
        ContentValues name = new ContentValues();
        name.put(Data.CONTACT_ID, contactId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, givenName);
        name.put(StructuredName.FAMILY_NAME, familyName);
        contacts.insert("data", null, name);
        ContentValues address = new ContentValues();
        address.put(Data.CONTACT_ID, contactId);
        address.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        address.put(Email.ADDRESS, email);
        address.put(Email.TYPE, Email.TYPE_HOME);
        contacts.insert("data", null, address);
    }

    @Override
    public boolean onCreate() {
        contacts = SQLiteDatabase.create(null);
        // Column names match the contract constants: given name and e-mail type land in data2,
        // family name in data3, the address in data1.
        contacts.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
        return true;
    }

    /** The picked media item; the contacts' data rows, or their e-mail rows only for the e-mail addresses' URI. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
            MatrixCursor item = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
            item.addRow(new Object[] {uri.getQueryParameter("path"), uri.getQueryParameter("mime")});
            return item;
        }
        // The e-mail URI narrows to e-mail rows; the caller's selection is parenthesized so an OR
        // in it stays under the mimetype condition.
        if (uri.equals(Email.CONTENT_URI)) {
            selection = Data.MIMETYPE + " = '" + Email.CONTENT_ITEM_TYPE + "' AND (" + selection + ")";
        }
        return contacts.query("data", projection, selection, selectionArgs, null, null, sortOrder);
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
