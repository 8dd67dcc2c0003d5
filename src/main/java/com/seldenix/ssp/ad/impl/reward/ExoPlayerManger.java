/*
 * Holds a context and a video URL set beforehand, and builds a fresh ExoPlayer from them on every
 * create call.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.seldenix.ssp.ad.impl.nativefeed.NMMeidaPlayer;

/**
 * Builds the ExoPlayer of an ad video. The player is prepared for the URL but does not start:
 * callers wait for Player.STATE_READY to report the ad as loaded and start playback later.
 * Call on the main thread.
 */
public class ExoPlayerManger {
    private Context mContext;
    private String mVideoUrl;

    public void setBuilderContext(Context context) {
        mContext = context;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    /**
     * Both setters must run first; each call builds a new player, which the caller owns and must
     * release.
     */
    public SimpleExoPlayer create() {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build();
        player.setMediaItem(MediaItem.fromUri(mVideoUrl));
        player.setPlayWhenReady(false);
        // prepare buffers in the background, so the ready state arrives later through the player's
        // listeners.
        player.prepare();
        return player;
    }

    public NMMeidaPlayer createPlayer() {
        // The same player, wrapped for code that should not depend on ExoPlayer types.
        return new NMMeidaPlayer(create());
    }
}
