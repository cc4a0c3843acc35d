// Stand-in for the wrapper settings app's content provider (another app on the device): keeps an environment code (1 QA, 2 staging) per package at environment/<package>.
package com.ixdanix.wrappersettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class Provider extends ContentProvider {
    private final Map<String, Integer> environments = new HashMap<String, Integer>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        environments.put(uri.getLastPathSegment(), values.getAsInteger("environment"));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"environment"});
        Integer environment = environments.get(uri.getLastPathSegment());
        if (environment != null)
            cursor.addRow(new Object[] {environment});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
