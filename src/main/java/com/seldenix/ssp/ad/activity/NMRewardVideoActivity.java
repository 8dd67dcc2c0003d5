/*
 * The callback arrives through the static controlCallback, which must be set before the screen
 * starts. The player is looked up in NMRewardVideoAdImpl.videoMap by the ad's video URL, so it
 * must have been stored there under that exact URL. The shown and ended flags make the show and
 * complete reports one-shot, whether the listener or onResume sees playback start. Pause and
 * resume only toggle playWhenReady. onDestroy removes the listener, releases the player and
 * deletes its map entry, so each stored player serves one screen.
 */
package com.seldenix.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.common.AdRestypeUtil;
import com.seldenix.ssp.ad.impl.reward.INMRewardVideoControlCallback;
import com.seldenix.ssp.ad.impl.reward.NMRewardVideoAdImpl;

/**
 * Full-screen reward video. Plays the player NMRewardVideoAdImpl preloaded for the ad's video URL
 * and reports to controlCallback: show and render success when playback starts, verify and
 * complete at the end, click on a tap, close on the close button or back key, error on a player
 * error (close and error finish this screen).
 */
public class NMRewardVideoActivity extends Activity {
    /**
     * Read once in onCreate into callback; a value set afterwards does not reach a screen that was
     * already created.
     */
    public static INMRewardVideoControlCallback controlCallback;

    private INMRewardVideoControlCallback callback;
    private SimpleExoPlayer player;
    private String videoUrl;
    /**
     * Also decides whether a player error counts as a render failure, which is true only before
     * the first start.
     */
    private boolean shown = false;
    /**
     * Set on the first end of playback, so verify and complete fire once and onResume does not
     * start playback again.
     */
    private boolean ended = false;
    private boolean soundOn = false;
    private ImageView audioSwitch;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Start is counted only when the player is ready and set to play; being ready while
            // paused reports nothing.
            if (playbackState == Player.STATE_READY && playWhenReady) {
                onPlaybackStarted();
            } else if (playbackState == Player.STATE_ENDED && !ended) {
                ended = true;
                callback.onNMRewardVideoVerify();
                callback.onNMRewardVideoComplete(NMRewardVideoActivity.this);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // An error before any start is reported as a render failure first and then as an
            // error; after a start, only the error is sent.
            if (!shown) {
                callback.onNMRewardVideoAdRenderFail();
            }
            callback.onNMRewardVideoError(NMRewardVideoActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = controlCallback;
        // Uses the same extra key as the landing page screen; a missing extra or material leaves
        // player null.
        SAAllianceAdData adData = (SAAllianceAdData) getIntent().getSerializableExtra("extra_name_land_page_ad_data");
        if (adData != null && adData.getMaterial() != null) {
            videoUrl = adData.getMaterial().getVideourl();
            player = NMRewardVideoAdImpl.videoMap.get(videoUrl);
        }
        // Without a callback the screen just finishes. With a callback but no player, it reports
        // render failure and then error, passing itself, and returns before any layout without
        // calling finish here.
        if (callback == null || player == null) {
            if (callback != null) {
                callback.onNMRewardVideoAdRenderFail();
                callback.onNMRewardVideoError(this);
            } else {
                finish();
            }
            return;
        }
        setContentView(R.layout.layout_nmssp_reward_video);
        PlayerView playerView = findViewById(R.id.videoview);
        // Render id "1": the whole video fits on black; otherwise it fills the screen.
        playerView.setResizeMode("1".equals(adData.getRenderId())
                ? AspectRatioFrameLayout.RESIZE_MODE_FIT : AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setPlayer(player);
        // On the root: a PlayerView without its controller leaves touches to its parent.
        ((View) playerView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNMRewardVideoAdClick(NMRewardVideoActivity.this);
            }
        });
        ImageView logo = findViewById(R.id.iv_nm_logo);
        if (AdRestypeUtil.isLogoLabel(adData.getRestype())) {
            logo.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        audioSwitch = findViewById(R.id.iv_nm_splash_audio_switch);
        // Sound starts on unless the callback is an NMRewardVideoAdImpl whose isMute is "1"; e.g.
        // isMute "1" gives volume 0 and the audio-off icon.
        soundOn = !(callback instanceof NMRewardVideoAdImpl) || !"1".equals(((NMRewardVideoAdImpl) callback).isMute);
        setSound(soundOn);
        audioSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSound(!soundOn);
            }
        });
        findViewById(R.id.iv_nm_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNMRewardVideoAdClose(NMRewardVideoActivity.this);
            }
        });
        player.addListener(playerListener);
    }

    /**
     * Keeps soundOn, the player volume and the icon in step; tapping the switch flips all three.
     */
    private void setSound(boolean on) {
        soundOn = on;
        player.setVolume(on ? 1f : 0f);
        audioSwitch.setImageResource(on ? R.drawable.nmadssp_audio_on : R.drawable.nmadssp_audio_off);
    }

    private void onPlaybackStarted() {
        if (!shown) {
            shown = true;
            callback.onNMRewardVideoAdShow();
            callback.onNMRewardVideoAdRenderSuccess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored player may already be ready, so start is checked here too; the shown flag stops
        // a second report if the listener also fires.
        if (player != null && !ended) {
            player.setPlayWhenReady(true);
            if (player.getPlaybackState() == Player.STATE_READY) {
                onPlaybackStarted();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Only pauses: the player is kept, so onResume continues from the same position.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Once a video is set up, back reports close instead of finishing; only a screen that
        // failed setup uses the default back.
        if (callback != null && player != null) {
            callback.onNMRewardVideoAdClose(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the map entry keeps the released player from being found by its URL again.
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            NMRewardVideoAdImpl.videoMap.remove(videoUrl);
            player = null;
        }
    }
}
