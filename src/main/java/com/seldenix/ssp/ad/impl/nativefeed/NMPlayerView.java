/*
 * ExoPlayer's PlayerView, made to accept the SDK's player wrapper instead of a raw ExoPlayer.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.content.Context;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The view that shows a native feed video.
 */
public class NMPlayerView extends PlayerView {

    public NMPlayerView(Context context) {
        super(context);
    }

    public void setMediaPlayer(NMMeidaPlayer mediaPlayer) {
        // Passing null unbinds the current player from the view.
        setPlayer(mediaPlayer == null ? null : mediaPlayer.player);
    }
}
