/*
 * Read-only content provider that maps a URI's path onto a file in the app's assets. onCreate
 * caches the AssetManager used by openAssetFile, openTypedAssetFile and query. Every lookup strips
 * the leading slash, so a path of /dir/a.jpg opens the asset dir/a.jpg. query returns a single
 * metadata row, every file is reported as image/jpeg whatever its contents, and the write
 * operations change nothing.
 */
package com.mivorio.dev623844.app666101;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider that serves files from the app's assets.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Builds a localized message from the application's string resource, with the URI as its
     * format argument.
     */
    private static String getOpenFailureMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,
                uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every URI.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The asset manager is fetched once here, and the open and query methods depend on it.
        assetManager = this.getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain file descriptors are never provided; only the asset methods open files.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); //Exclude root slash
        if(path == null) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
        else {
            try {
                // openFd works only on assets stored uncompressed in the package. Any IOException,
                // including one for a missing asset, is rethrown as FileNotFoundException.
                return assetManager.openFd(path);
            }
            catch (IOException e) {
                throw new FileNotFoundException(getOpenFailureMessage(uri));
            }
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); //Exclude root slash
        if(path == null) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
        else {
            try {
                // Ignores the MIME filter and the options and opens the asset exactly as
                // openAssetFile does.
                return assetManager.openFd(path);
            }
            catch (IOException e) {
                throw new FileNotFoundException(getOpenFailureMessage(uri));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The size stays 0 if the asset cannot be opened; the descriptor is opened only to read
        // its length and is closed straight away.
        long fileSize = 0;
        final String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        try {
            if(assetPath != null) {
                AssetFileDescriptor fd = assetManager.openFd(assetPath);
                if(fd != null) {
                    fileSize = fd.getLength();
                    fd.close();
                }
            }
        }
        catch (IOException e) {
            //File doesn't exist or isn't a file
        }
        // A size of 0 drops the _size column, so an empty or unopenable asset yields three columns
        // instead of four. The display name and _data both hold the URI's last path segment.
        final String[] fields = fileSize == 0 ? new String[] { "_display_name", "mime_type", "_data" } :
                new String[] { "_display_name", "_size", "mime_type", "_data" };
        MatrixCursor cursor = new MatrixCursor(fields);
        cursor.addRow(fileSize == 0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg" ,
                uri.getLastPathSegment() } :
                new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
