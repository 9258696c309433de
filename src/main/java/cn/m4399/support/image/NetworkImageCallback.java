/*
 * A Volley ImageLoader that shares one lazily created request queue across all instances. Each
 * instance keeps its own memory cache of up to eight bitmaps, keyed by URL.
 */
package cn.m4399.support.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import cn.m4399.support.AppContext;

/**
 * Image loader for ad icons: one request queue for the SDK and a small memory cache each.
 */
public class NetworkImageCallback extends ImageLoader {
    private static RequestQueue queue;

    public NetworkImageCallback() {
        super(queue(), new ImageCache() {
            // LruCache with the default sizeOf counts entries, so 8 is a number of bitmaps, not of
            // bytes.
            private final LruCache<String, Bitmap> cache = new LruCache<>(8);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that loaders built at the same time on different threads still create only
     * one queue.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContext.get());
        }
        return queue;
    }
}
