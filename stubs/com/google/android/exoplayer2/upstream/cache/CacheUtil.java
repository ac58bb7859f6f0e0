// Stand-in for ExoPlayer 2's CacheUtil: cache keys and pre-caching. The stand-in has no network to download
// from, so cache() fails with an IOException and reports no progress.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {
    private CacheUtil() {
    }

    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    /** The key that a cache entry for this URI has by default: the URI itself. */
    public static String generateKey(Uri uri) {
        return uri.toString();
    }

    public static void cache(DataSpec dataSpec, Cache cache, CacheKeyFactory cacheKeyFactory,
                             DataSource upstream, ProgressListener progressListener,
                             AtomicBoolean isCanceled) throws IOException, InterruptedException {
        throw new IOException("No network: nothing is downloaded into the cache");
    }
}
