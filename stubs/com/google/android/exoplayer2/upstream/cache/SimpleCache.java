// Stand-in for ExoPlayer 2's SimpleCache: a media cache in a folder (the stand-in stores nothing).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public class SimpleCache implements Cache {
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
