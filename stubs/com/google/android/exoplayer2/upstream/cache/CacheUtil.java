// Stand-in for ExoPlayer 2's CacheUtil: pre-caching. The stand-in has no network to download
// from, so cache() fails with an IOException and reports no progress.
package com.google.android.exoplayer2.upstream.cache;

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

    public static void cache(DataSpec dataSpec, Cache cache, CacheKeyFactory cacheKeyFactory,
                             DataSource upstream, ProgressListener progressListener,
                             AtomicBoolean isCanceled) throws IOException, InterruptedException {
        throw new IOException("No network: nothing is downloaded into the cache");
    }
}
