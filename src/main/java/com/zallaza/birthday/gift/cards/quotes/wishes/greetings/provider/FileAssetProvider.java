/*
 * Lets other apps read the app's bundled assets by content URI: the URI path, with its leading
 * slash removed, names the asset. openAssetFile opens that asset as a file descriptor, and getType
 * guesses its MIME type from the file name, giving null for an extension it does not know. Query,
 * insert, delete and update change nothing and return null or zero.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's assets to other apps: content://&lt;authority&gt;/&lt;asset path&gt; opens that asset.
 */
public class FileAssetProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = assetPath(uri);
        try {
            return getContext().getAssets().openFd(assetPath);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            // openAssetFile may throw only FileNotFoundException, so any other read error is
            // rethrown as one, with the asset path in its message.
            throw new FileNotFoundException(assetPath + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(assetPath(uri));
    }

    private static String assetPath(Uri uri) {
        String path = uri.getPath();
        return (path != null && path.startsWith("/")) ? path.substring(1) : path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
