/*
 * Wraps an ExoPlayer SimpleExoPlayer bound to a PlayerView and turns player state, controller
 * taps, video size changes and IMA ad events into calls on a PlayerControl listener. Callers build
 * it, optionally set isAdEnabled, adUri, startTime, endTime and the listener, then call setPlayer
 * with a path. An existing local file plays through a plain progressive source; any other path
 * goes through buildMediaSource over the shared disk cache, may be wrapped for ads, and may be
 * clipped. Static helpers build cache-backed data source factories and pre-cache the start of
 * upcoming videos on background threads, recording URLs in cacheMap. releasePlayer frees the
 * player and any ads loader.
 */
package com.sylenex.helloenglish.live.videos;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CANativeVideoPlayer {

    /**
     * URLs for which a background pre-cache has reported progress; synchronized because worker
     * threads add to it while other threads check it.
     */
    public static Set<String> cacheMap = Collections.synchronizedSet(new HashSet<>());

    public PlayerControl playerControl;
    public SimpleExoPlayer player;
    public long startTime, endTime;
    /**
     * isAdEnabled, adUri, startTime and endTime are read only inside setPlayer, so they must be
     * set before it is called; playWhenReady is applied at the end of setPlayer.
     */
    public boolean isAdEnabled, playWhenReady;

    public PlayerView playerView;
    public ImaAdsLoader adsLoader;
    public String adUri;
    public Context context;

    public CANativeVideoPlayer(Context context,  PlayerView playerView, boolean showController, boolean playWhenReady) {
        this.context = context;
        this.playWhenReady = playWhenReady;
        this.playerView = playerView;
        player = ExoPlayerFactory.newSimpleInstance(context);
        playerView.setUseController(showController);
        // Controller play and pause taps notify playerControl first and then fall through to the
        // default handling; startVideo and pauseVideo call the player directly, so they do not
        // reach this dispatcher.
        playerView.setControlDispatcher(new DefaultControlDispatcher(){
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                if(playerControl != null){
                    if(playWhenReady)
                        playerControl.resume();
                    else
                        playerControl.pause();
                }
                return super.dispatchSetPlayWhenReady(player, playWhenReady);
            }
        });
        playerView.setPlayer(player);
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if(playerControl != null){
                    // Forwards the decoded video size, for example so the listener can fit the
                    // view to the aspect ratio.
                    playerControl.videoSize(width, height);
                }
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object o, int i) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onLoadingChanged(boolean b) {

            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only buffering, ready and ended are forwarded, and idle is ignored. This
                // callback also fires when playWhenReady changes, so start can be called several
                // times for one video, for example after each buffering pause ends or each resume.
                switch (playbackState){
                    case Player.STATE_BUFFERING:
                        if(playerControl != null)
                            playerControl.buffering();
                        break;
                    case Player.STATE_READY:
                        if(playerControl != null){
                            playerControl.start();
                        }
                        break;
                    case Player.STATE_ENDED:
                        if(playerControl != null){
                            playerControl.complete();
                        }
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }
        });
    }

    public void startVideo(){
        // Guards on playWhenReady, so calling this while buffering with play already requested
        // does nothing.
        if(!isPlaying())
            player.setPlayWhenReady(true);
    }

    public void pauseVideo(){
        player.setPlayWhenReady(false);
    }

    /**
     * Reports the requested play state, not actual playback, so it returns true while buffering or
     * after the video ends.
     */
    public boolean isPlaying(){
        return player.getPlayWhenReady();
    }

    public long getCurrentPosition(){
        return player.getCurrentPosition();
    }

    public long getDuration(){
        // ExoPlayer returns C.TIME_UNSET here until the duration is known.
        return player.getDuration();
    }

    public long getBufferedPosition(){
        return player.getBufferedPosition();
    }

    public void seekTo(long position){
        player.seekTo(position);
    }

    /**
     * The player is not recreated afterwards, so this instance cannot play again once released.
     */
    public void releasePlayer(){
        player.release();
        if (adsLoader != null) {
            adsLoader.release();
        }
    }

    public void setPlayer(String vodVideoPath) {
        // The ads loader has to exist before the media source is built, because buildMediaSource
        // wraps the source for ads only when adsLoader is non-null. Both timeouts are 12000 ms,
        // that is 12 seconds, for VAST loading and ad media loading.
        if(isAdEnabled && CAUtility.isValidString(adUri)){
            ImaAdsLoader.Builder builder = new ImaAdsLoader.Builder(context).setMediaLoadTimeoutMs(12000).setVastLoadTimeoutMs(12000);
            adsLoader = builder.buildForAdTag(Uri.parse(adUri));
            adsLoader.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                @Override
                public void onPlay() {
                    if(playerControl != null)
                        playerControl.adPlaying();
                }

                @Override
                public void onVolumeChanged(int i) {

                }

                @Override
                public void onPause() {
                    Log.i("CAExoplayer", "Ads onPause");
                    if(playerControl != null)
                        playerControl.adPause();
                }

                @Override
                public void onResume() {
                    Log.i("CAExoplayer", "Ads onResume");
                    if(playerControl != null)
                        playerControl.adResume();
                }

                @Override
                public void onEnded() {
                    Log.i("CAExoplayer", "Ads onEnded");
                    if(playerControl != null)
                        playerControl.adEnded();
                }

                @Override
                public void onError() {
                    Log.i("CAExoplayer", "Ads onError");
                }

                @Override
                public void onBuffering() {

                }

                @Override
                public void onLoaded() {
                    Log.i("CAExoplayer", "Ads onLoaded");
                }
            });
            // Attaches the player to the ads loader before prepare, so ad playback runs on this
            // player.
            adsLoader.setPlayer(player);
        }
        Uri uri = Uri.parse(vodVideoPath);
        File file = new File(vodVideoPath);
        MediaSource mediaSource;
        // A path naming an existing file is played straight from disk, with no cache and no ad
        // wrapping; any other path is treated as a remote URI.
        if (file.exists()) {
            mediaSource = new ProgressiveMediaSource
                    .Factory(new DefaultDataSourceFactory(context, "Exoplayer-local"))
                    .createMediaSource(uri);
        } else {
            mediaSource = buildMediaSource(context, uri, null);
        }
        // ClippingMediaSource takes microseconds, so clipping 10 s to 25 s needs startTime
        // 10000000 and endTime 25000000. An endTime of 0 or less disables clipping, and startTime
        // is then ignored.
        if(endTime > 0)
            mediaSource = new ClippingMediaSource(mediaSource, startTime, endTime);
        player.prepare(mediaSource);
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Picks the source type from the URI's extension, or from overrideExtension when it is given.
     * All types read through the shared disk cache over HTTP. With isAdEnabled and a built ads loader, the source is
     * wrapped in an AdsMediaSource that shows ads in playerView.
     */
    public MediaSource buildMediaSource(Context context, Uri uri, @Nullable String overrideExtension) {
        // The type comes from the path extension unless overrideExtension is given; for example
        // ".m3u8" gives HLS, ".mpd" gives DASH, and an unmatched path such as ".mp4" gives
        // TYPE_OTHER, which plays as progressive.
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        // A new factory is made on each call, but it always reads and writes the single shared
        // cache from VideoCache.
        DataSource.Factory mediaDataSourceFactory = new CacheDataSourceFactory(getDownloadCache(context), new DefaultHttpDataSourceFactory("ExoplayerDemo"));
        switch (type) {
            case C.TYPE_DASH:
                if(isAdEnabled && adsLoader != null){
                    return new AdsMediaSource(new DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri), mediaDataSourceFactory, adsLoader, playerView);
                } else
                    return new DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                if(isAdEnabled && adsLoader != null){
                    return new AdsMediaSource(new SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri), mediaDataSourceFactory, adsLoader, playerView);
                } else
                    return new SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                if(isAdEnabled && adsLoader != null){
                    return new AdsMediaSource(new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri), mediaDataSourceFactory, adsLoader, playerView);
                } else
                    return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                if(isAdEnabled && adsLoader != null){
                    return new AdsMediaSource(new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri), mediaDataSourceFactory, adsLoader, playerView);
                } else
                    return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            default: {
                // Any content type outside the four handled above fails here instead of returning
                // a source.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    public void setResizeMode(int mode) {
        playerView.setResizeMode(mode);
    }

    public void setController(boolean showController) {
        playerView.setUseController(showController);
    }

    /**
     * Locks on the class while it delegates to the VideoCache singleton.
     */
    public synchronized static Cache getDownloadCache(Context context) {
        return VideoCache.getInstance(context);
    }

    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    /**
     * Listener for playback events: start, buffering and complete come from player state changes;
     * pause and resume come from controller taps; the ad methods come from the IMA callback;
     * videoSize comes from video size changes.
     */
    public interface PlayerControl{
        void start();
        void pause();
        void resume();
        void adEnded();
        void adResume();
        void adPlaying();
        void adPause();
        void complete();
        void videoSize(int width, int height);
        void buffering();
    }

    /**
     * Each createDataSource stacks a CacheDataSource on top of a source from
     * createCacheDataSourceFactory, and both layers use the same SimpleCache.
     */
    public static DataSource.Factory buildDataSourceFactory(Context context) {
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                SimpleCache downloadCache = VideoCache.getInstance(context);
                DataSource.Factory dataSourceFactory = getCacheDataSourceFactory(context);
                DataSource dataSource = dataSourceFactory.createDataSource();
                return new CacheDataSource(downloadCache, dataSource);
            }
        };
    }

    /**
     * Thin alias that returns the same cache-over-HTTP factory as createCacheDataSourceFactory.
     */
    public static DataSource.Factory getCacheDataSourceFactory(Context context) {
        return createCacheDataSourceFactory(context);
    }

    public static DataSource.Factory createCacheDataSourceFactory(Context context) {
        Cache downloadCache = VideoCache.getInstance(context);
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoplayerDemo");
        return new CacheDataSourceFactory(downloadCache, defaultHttpDataSourceFactory);
    }

    /**
     * The first check skips starting a thread for a URL already marked. The check inside run
     * repeats it, because another thread may have marked the URL between the call and the thread
     * starting.
     */
    public  static void cacheNextVideo(Context context, String url, String name){
        if(cacheMap.contains(url))
            return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(cacheMap.contains(url))
                    return;
                // Pre-caches only the first 1 MB of the video
                DataSpec dataSpec = new DataSpec(Uri.parse(url), 0, 1024 * 1024, null);
                SimpleCache simpleCache = VideoCache.getInstance(context);
                // Marks the URL on any progress report, so it can be marked before the whole 1 MB
                // range is stored.
                CacheUtil.ProgressListener progressListener  = new CacheUtil.ProgressListener() {
                    @Override
                    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
                        Log.i("VideoTesting","cache done "+name+" ,path = "+url);
                        cacheMap.add(url);
                    }
                };
                try {
                    CacheUtil.cache(dataSpec, simpleCache, new CacheKeyFactory() {
                        @Override
                        public String buildCacheKey(DataSpec dataSpec) {
                            // Uses the DataSpec key when set and otherwise a key generated from
                            // the URI, so entries are stored per URI.
                            return dataSpec.key != null ? dataSpec.key : CacheUtil.generateKey(dataSpec.uri);
                        }
                    }, CANativeVideoPlayer.buildDataSourceFactory(context).createDataSource(), progressListener, new AtomicBoolean(false));
                } catch (Exception e) {
                    // Failures are swallowed; the stack trace prints only in debug mode, and the
                    // URL stays unmarked unless progress was already reported.
                    if(CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
            }
        });
        // Each call that passes the first check starts its own unpooled thread.
        thread.start();
    }

}
