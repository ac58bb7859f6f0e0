/*
 * Lazily creates a single process-wide SimpleCache in the app's files directory and returns it to
 * every caller. Once the cache passes 200 MB (209,715,200 bytes), the least recently used entries
 * are evicted.
 */
package com.sylenex.helloenglish.live.videos;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class VideoCache {

    public static SimpleCache cache;

    public static SimpleCache getInstance(Context context) {
        if (cache == null) {
            final long maxCacheSize = 200 * 1024 * 1024;
            cache = new SimpleCache(new File(context.getFilesDir(), "TipVideoCache"), new LeastRecentlyUsedCacheEvictor(maxCacheSize));
        }
        return cache;
    }

}
