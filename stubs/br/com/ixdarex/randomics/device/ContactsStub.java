/*
 * Keeps the inserted rows in memory, grouped by URI, and returns them with the columns a query
 * asks for.
 */
package br.com.ixdarex.randomics.device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's contacts, which these machines lack: a ContentProvider under
 * ContactsContract's authority that keeps the phone and e-mail rows put into it and answers
 * queries of them with the columns asked for.
 */
public class ContactsStub extends ContentProvider {

    private final Map<Uri, List<ContentValues>> rows = new HashMap<>();

    public static void register() {
        Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact as a phone row and an e-mail row; an empty phone or e-mail adds no row. */
    public static void add(ContentResolver resolver, String name, String phone, String email) {
        if (!phone.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, name);
            values.put(Phone.NUMBER, phone);
            resolver.insert(Phone.CONTENT_URI, values);
        }
        if (!email.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put(Email.DISPLAY_NAME, name);
            values.put(Email.ADDRESS, email);
            resolver.insert(Email.CONTENT_URI, values);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> list = rows.get(uri);
        if (list == null) rows.put(uri, list = new ArrayList<>());
        list.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(list.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<ContentValues> list = rows.get(uri);
        if (list != null) {
            for (ContentValues row : list) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
