package com.pelvofen.knockdown.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.GameActivity;
import com.unigames.shootout.R;

public class SoundManager {

    private static final String TAG = "SoundManager";

    public static final int SOUND_GROUP_COMMON = 1;
    public static final int SOUND_GROUP_OTHER = 2;
    public static final int SOUND_GROUP_PLAY = 3;

    public int menuBackgroundID;



    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private GL2GameSurfaceRenderer renderer;
    private int curBackgroundSoundID = -1;

    // Play group sound IDs
    public int ballThrowID;
    public int ballHitBoxID;
    public int ballHitPlatformID;
    public int boxHitBoxID;
    public int boxHitPlatformID;
    public int levelCompletedID;
    public int levelFailedID;


    public SoundManager(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    public synchronized void loadAndPlayBackgroundSound(final int resourceID) {
        if (renderer.dataSource.getIsSoundOn()) {
            if (curBackgroundSoundID != resourceID) {
                stopBackgroundSound();
                curBackgroundSoundID = resourceID;
                ((GameActivity)renderer.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SoundManager.this) {
                            // A stop or a switch since this was posted, or a player already made
                            // for this sound, leaves it unmade.
                            if (curBackgroundSoundID != resourceID || mediaPlayer != null) return;
                            mediaPlayer = MediaPlayer.create(renderer.context, resourceID);
                            if (mediaPlayer != null) {
                                setMediaPlayerLiseners();
                            }
                        }
                    }
                });
            }
        }
    }

    public synchronized void stopBackgroundSound() {
        curBackgroundSoundID = -1;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void loadSounds(int soundGroup) {

        switch (soundGroup) {
            case SOUND_GROUP_PLAY:
                Log.d(TAG, "SOUND_GROUP_PLAY");
                // Load play sounds
                ballThrowID = soundPool.load(renderer.context, R.raw.ball_throw_sound, 1);
                ballHitBoxID = soundPool.load(renderer.context, R.raw.ball_hit_box_sound, 1);
                ballHitPlatformID = soundPool.load(renderer.context, R.raw.ball_hit_platform_sound, 1);
                boxHitBoxID = soundPool.load(renderer.context, R.raw.box_hit_box_sound, 1);
                boxHitPlatformID = soundPool.load(renderer.context, R.raw.box_hit_platform_sound, 1);
                levelCompletedID = soundPool.load(renderer.context, R.raw.level_completed, 1);
                levelFailedID = soundPool.load(renderer.context, R.raw.level_lost, 1);
                break;

        }

    }

    public void unloadSounds(int soundGroup) {

        switch (soundGroup) {
            case SOUND_GROUP_PLAY:
                // Unload play sounds
                soundPool.unload(ballThrowID);
                soundPool.unload(ballHitBoxID);
                soundPool.unload(ballHitPlatformID);
                soundPool.unload(boxHitBoxID);
                soundPool.unload(boxHitPlatformID);
                soundPool.unload(levelCompletedID);
                soundPool.unload(levelFailedID);
                break;

        }
    }

    public void playSound(int soundId, boolean loop, float volume) {
        if (volume > 1) {
            volume = 1;
        }
        if (renderer.dataSource.getIsSoundOn()) {
            if (loop) {
                soundPool.play(soundId, volume, volume, 0, -1, 1);
            } else {
                soundPool.play(soundId, volume, volume, 0, 0, 1);
            }
        }
    }

    private void setMediaPlayerLiseners() {
        mediaPlayer.setOnPreparedListener(new PreparedListener());
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
            mp.start();
        }
    }


}
