/*
 * Owns one MediaPlayer for the guide's voice clips, together with a mute icon. play loads a raw
 * resource, prepares it asynchronously and starts it at full or zero volume depending on the saved
 * sound setting. It then hands completion to the caller's listener, which is how steps chain
 * clips. pause blocks later play calls until resume, stop halts the current clip and drops its
 * listener, and release frees the player.
 */
package com.seltarel.light2345.main.guide2;

import android.content.Context;
import com.orhanobut.logger.Logger;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.guide.GuideCache;

/**
 * 声音开关
 */
public class VoiceToggle implements View.OnClickListener {
    private final String TAG = "Audio";

    private Context context;
    private ImageView icon;

    private MediaPlayer player;
    private boolean soundOn;
    private boolean paused;
    private PlayCompleteListener completeListener;

    public VoiceToggle(ImageView ivVoice) {
        context = ivVoice.getContext();
        this.icon = ivVoice;
        // The initial on/off state comes from GuideCache, and the icon is set to match it.
        soundOn = GuideCache.isNewGuideSound();
        this.icon.setImageResource(soundOn ? R.drawable.voice_on : R.drawable.voice_off);
        this.icon.setOnClickListener(this);
        createPlayer();
    }

    private void applyVolume(boolean voiceOn) {
        // setVolume can throw in some player states, so failures are only printed.
        try {
            if (voiceOn) {
                player.setVolume(1.0f, 1.0f);
            } else {
                player.setVolume(0.0f, 0.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建MediaPlayer实例
     */
    private void createPlayer() {
        player = new MediaPlayer();
    }

    /**
     * 停止播放声音
     */
    public void stop() {
        Logger.t(TAG).d("stop play audio");
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the listener keeps a stopped clip from triggering the next chained clip.
        completeListener = null;
    }

    /** 播放引导声音 */
    public void play(int rawId, PlayCompleteListener completeListener) {
        // While paused, requests are dropped, not queued, and resume does not replay them.
        if (paused) {
            return;
        }
        if (rawId != 0) {
            try {
                this.completeListener = completeListener;
                // reset returns the player to idle, so a new data source can be set even while a
                // clip is playing.
                player.reset();
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
                try {
                    // The raw resource lives inside the package file, so the offset and length
                    // select its bytes. The descriptor can be closed once setDataSource returns.
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Muted playback still runs at zero volume, so completion still fires and
                        // chained clips keep their timing.
                        applyVolume(soundOn);
                        player.start();
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (VoiceToggle.this.completeListener != null) {
                            VoiceToggle.this.completeListener.onComplete(mp);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放MediaPlayer实例
     */
    public void release() {
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        paused = true;
        stop();
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void onClick(View v) {
        final boolean voiceOn;
        if (soundOn) {
            icon.setImageResource(R.drawable.voice_off);
            voiceOn = false;
            soundOn = false;
            GuideCache.setNewGuideSound(false);
        } else {
            icon.setImageResource(R.drawable.voice_on);
            voiceOn = true;
            soundOn = true;
            GuideCache.setNewGuideSound(true);
        }
        // The new volume applies to the clip that is already playing.
        applyVolume(voiceOn);
    }

    public interface PlayCompleteListener {
        void onComplete(MediaPlayer mp);
    }
}
