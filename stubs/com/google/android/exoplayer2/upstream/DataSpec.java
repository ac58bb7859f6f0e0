// Stand-in for ExoPlayer 2's DataSpec: a request for a byte range of a URI, with its cache key.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public class DataSpec {
    public final Uri uri;
    public final String key;

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.key = key;
    }
}
