// Stand-in for ExoPlayer 2's AdsMediaSource: content with ads from an ads loader (the IMA stand-in serves none).
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;

public class AdsMediaSource implements MediaSource {
    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory,
                          ImaAdsLoader adsLoader, PlayerView adViewProvider) {
    }
}
