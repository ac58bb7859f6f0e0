// Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor: a cache size limit.
package com.google.android.exoplayer2.upstream.cache;

public class LeastRecentlyUsedCacheEvictor {
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
