/*
 * Gives app code a few ExoPlayer controls without exposing the player type, and forwards player
 * events through NMMediaPlayerEventListener. Each control goes straight to the wrapped player,
 * which NMPlayerView also reads to bind itself.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player of a native feed video as the app sees it: a thin wrapper of the ExoPlayer.
 */
public class NMMeidaPlayer {
    /**
     * Re-exported so callers can pass it to setRepeatMode without importing ExoPlayer.
     */
    public static final int REPEAT_MODE_ALL = Player.REPEAT_MODE_ALL;

    final SimpleExoPlayer player;

    public NMMeidaPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    /** Player errors reach the listener with ExoPlaybackException's type. */
    public void addListener(final NMMediaPlayerEventListener listener) {
        // Each call registers a new adapter, so adding the same listener twice delivers every
        // event twice; nothing here removes an adapter.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                listener.onNMMediaPlayerError(error.type);
            }
        });
    }

    public interface NMMediaPlayerEventListener {
        void onNMMediaPlayerError(int error);

        /**
         * Has a default body so implementers need only the error callback; playbackState carries
         * ExoPlayer's Player.STATE_* values.
         */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
