/*
 * Keeps decoded bitmaps in memory, keyed by URL, for Volley's ImageLoader. Once the stored pixel
 * bytes exceed 8 MiB, the least recently used entries are evicted.
 */
package com.zx.longmaoapp.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        // Weighs each entry in bytes rather than counting entries. For example, 100 rows of 400
        // bytes cost 40,000 against the 8,388,608 limit.
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    @SuppressLint("NewApi")
	@Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @SuppressLint("NewApi")
	@Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
