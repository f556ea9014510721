/*
 * Content provider that serves files packed in the app's assets, using the URI path without its
 * leading slash as the asset name. The assets manager is fetched in onCreate, and every later
 * lookup goes through it. query reports a display name, an optional size and a MIME type. The open
 * methods return a descriptor into the asset. Insert, update and delete change nothing.
 */
package com.mivorio.dev518376.app490903;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Formats the localized "unable to open" string with the URI, fetched through the application
     * singleton.
     */
    private static String openErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    private AssetManager assets;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    /**
     * Every URI is reported as JPEG, whatever the asset actually contains.
     */
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Returns the file size and MIME type.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A path of "/photo.jpg" becomes the asset name "photo.jpg".
        String fileName = uri.getPath().substring(1);
        AssetFileDescriptor afd = null;
        long size = 0;
        if (fileName != null) {
            try {
                // openFd throws for assets stored compressed or missing; the exception is
                // swallowed and size stays 0.
                afd = assets.openFd(fileName);
                if (afd != null)
                    size = afd.getLength();
            } catch (IOException e) {
            }
            if (afd != null) {
                try {
                    // The descriptor is opened only to read its length, so it is closed straight
                    // away.
                    afd.close();
                } catch (IOException e) {
                }
            }
        }
        MatrixCursor cursor;
        // A size of 0 means unknown, either from a failed open or a genuinely empty asset, so the
        // _size column is left out rather than reporting zero.
        if (size == 0)
            cursor = new MatrixCursor(new String[]{"_display_name", "mime_type", "_data"});
        else
            cursor = new MatrixCursor(new String[]{"_display_name", "_size", "mime_type", "_data"});
        // Each row's values must follow the column order chosen just above.
        if (size == 0)
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    /**
     * Looks up the asset the same way as openAssetFile; mimeTypeFilter and opts are not consulted.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        AssetFileDescriptor result = null;
        if (fileName != null) {
            try {
                result = assets.openFd(fileName);
            } catch (IOException e) {
                // The IOException is rethrown as FileNotFoundException, the only checked exception
                // this method may throw.
                throw new FileNotFoundException(openErrorMessage(uri));
            }
        } else
            throw new FileNotFoundException(openErrorMessage(uri));
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * The mode is not checked; the returned descriptor points into the read-only asset data.
     */
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        AssetFileDescriptor result = null;
        if (fileName != null) {
            try {
                result = assets.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(openErrorMessage(uri));
            }
        } else
            throw new FileNotFoundException(openErrorMessage(uri));
        return result;
    }

    /**
     * Inserts, updates and deletes are not supported: null and zero rows are returned.
     */
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
