// Stand-in for ExoPlayer 2's IMA extension (an ad service): no ad is ever served, so its callbacks
// are never called and the content plays alone.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;

public class ImaAdsLoader {
    private ImaAdsLoader() {
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
    }

    public void setPlayer(Player player) {
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setMediaLoadTimeoutMs(int mediaLoadTimeoutMs) {
            return this;
        }

        public Builder setVastLoadTimeoutMs(int vastLoadTimeoutMs) {
            return this;
        }

        public ImaAdsLoader buildForAdTag(Uri adTagUri) {
            return new ImaAdsLoader();
        }
    }
}
