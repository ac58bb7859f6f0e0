// Stand-in for ExoPlayer 2's CacheDataSource: a data source read through a cache.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public class CacheDataSource implements DataSource {
    public CacheDataSource(Cache cache, DataSource upstream) {
    }
}
