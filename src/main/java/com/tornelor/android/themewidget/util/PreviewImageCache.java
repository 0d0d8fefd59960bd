/*
 * Holds preview bitmaps in one shared in-memory map, keyed first by a provider string and then by
 * a base Uri with a column number appended. Every read and write locks the single instance, and
 * put and the remove methods recycle the bitmaps they drop.
 */
package com.tornelor.android.themewidget.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Preview image cache
 */
public class PreviewImageCache {
    private static final String TAG = PreviewImageCache.class.getSimpleName();
    private static PreviewImageCache sInstance = null;
    /**
     * The outer key is the provider. The inner key is the base Uri plus "/column".
     */
    private Map<String, Map<Uri, Bitmap>> mCache;

    /**
     * The null check runs under the class lock, so two first calls at the same time still create
     * only one instance.
     */
    public static PreviewImageCache getInstance() {
        synchronized (PreviewImageCache.class) {
            if (sInstance == null) {
                sInstance = new PreviewImageCache();
            }
        }
        return sInstance;
    }

    private PreviewImageCache() {
        mCache = new HashMap<String, Map<Uri, Bitmap>>();
    }

    synchronized public Bitmap get(String provider, Uri uri, int column) {
        Bitmap bitmap = null;

        Map<Uri, Bitmap> providerCache = mCache.get(provider);
        if (providerCache == null) {
            return null;
        }

        // For example, column 3 turns a base Uri ending in /preview into one ending in /preview/3.
        // get and put must build their keys the same way to find each other's entries.
        Uri provideUri = Uri.withAppendedPath(uri, String.valueOf(column));
        bitmap = providerCache.get(provideUri);

        return bitmap;
    }

    synchronized public void put(String provider, Uri uri, int column, Bitmap bitmap) {
        Map<Uri, Bitmap> providerCache = mCache.get(provider);
        if (providerCache == null) {
            providerCache = new HashMap<Uri, Bitmap>();
            mCache.put(provider, providerCache);
        }

        Uri provideUri = Uri.withAppendedPath(uri, String.valueOf(column));
        // Replacing an entry with another bitmap recycles the old one, so a bitmap fetched earlier
        // for the same key must no longer be drawn. Putting the same bitmap again keeps it.
        if (providerCache.containsKey(provideUri)) {
            Bitmap old = providerCache.get(provideUri);
            if (old != null && old != bitmap && !old.isRecycled()) {
                Log.d(TAG, "old bitmap will recycle. packageName:%s, uri:%s, id:%d", provider, uri, column);
                old.recycle();
            }
        }

        providerCache.put(provideUri, bitmap);
    }

    synchronized public void removeAllOfPackage(String packageName) {
        if (mCache.containsKey(packageName)) {
            Map<Uri, Bitmap> value = mCache.get(packageName);
            for (Map.Entry<Uri, Bitmap> entry : value.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Only the inner map is cleared. The empty map stays under the package key and is
            // reused by the next put for that provider.
            value.clear();
        }
    }

    synchronized public void removeAll() {
        // removeAllOfPackage clears inner maps only, so keySet does not change during this loop.
        // The nested synchronized call re-enters the lock this thread already holds.
        for (String packageName : mCache.keySet()) {
            removeAllOfPackage(packageName);
        }
    }
}
