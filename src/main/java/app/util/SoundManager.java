/*
 * Plays short effects from one SoundPool and loops background music on a MediaPlayer. getInstance
 * builds the single instance on first call, loading the effects and storing their pool ids in
 * static fields, which stay 0 until then. playSound and resumeMusic check the GamePreferences
 * sound and music switches on every call. playSound also checks a silent-ringer flag that
 * getInstance can set but nothing here clears. startMusic must run before resumeMusic or
 * pauseMusic has a player to act on.
 */
package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import app.resources.RawIds;

import utility.GamePreferences;

/**
 * Centralizes audio playback using SoundPool for effects and MediaPlayer for background music.
 * Manages silent mode detection and user preference-based sound control.
 */
public class SoundManager {

    private static SoundManager instance;
    private SoundPool soundPool;
    public static int tapSoundId, cardSoundId, shuffleSoundId, winSoundId, discardSoundId, chipSoundId, alertSoundId, loseSoundId, buttonSoundId, dealSoundId;
    private static boolean isSilent;
    private MediaPlayer musicPlayer;

    private SoundManager(Context context) {
        // Build the SoundPool with game audio attributes
        AudioAttributes audioAttrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)         // Sound is for games
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION) // UI/game sounds
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttrs)
                .setMaxStreams(10)   // Allow up to 10 simultaneous sounds
                .build();

        // Preload the commonly used sounds
        tapSoundId = soundPool.load(context, RawIds.tapSound, 1);
        // Loading is asynchronous, so an id exists before its sample can play.
        cardSoundId = soundPool.load(context, RawIds.cardSound, 1);
        shuffleSoundId = soundPool.load(context, RawIds.shuffleSound, 1);
        winSoundId = soundPool.load(context, RawIds.winSound, 1);
        discardSoundId= soundPool.load(context, RawIds.discardSound, 1);
        chipSoundId = soundPool.load(context, RawIds.chipSound, 1);
        alertSoundId = soundPool.load(context, RawIds.alertSound, 1);
        loseSoundId = soundPool.load(context, RawIds.loseSound, 1);
        buttonSoundId = soundPool.load(context, RawIds.buttonSound, 1);
        dealSoundId = soundPool.load(context, RawIds.buttonSound, 1);
    }

    public static SoundManager getInstance(Context context) {
        //  Check silent mode
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Checked on every getInstance call; once silent is seen, effects stay muted for the life
        // of the process even if the ringer changes.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            isSilent = true;
        }
        // Only the first caller's context loads sounds; later contexts serve only the ringer
        // check.
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    public void startMusic(Context context) {
        // Prepares a quiet looping player but does not start it; resumeMusic starts it when music
        // is enabled. create returns null on failure, which the other music methods check.
        musicPlayer = MediaPlayer.create(context, RawIds.backgroundMusic);
        if (musicPlayer != null) {
            musicPlayer.setVolume(0.1f, 0.1f); // Adjust volume (0.0 = mute, 1.0 = full)
            musicPlayer.setLooping(true);      // Loop background music
        }
    }

    public void pauseMusic() {
        try {
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSound(int soundId) {
        try{
            // Full volume on both channels, priority 1, no loop, normal rate.
            if (GamePreferences.isSoundOn() && !isSilent) {
                soundPool.play(soundId, 1, 1, 1, 0, 1f);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void resumeMusic() {
        try {
            if (musicPlayer != null && GamePreferences.isMusicOn() && !musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
