/*
 * Loads voice clips into pcmData and hands them to one PlaybackTask, which streams them through an
 * AudioTrack set up for 22050 Hz mono 16-bit PCM. Each play request sets trackIndex, minuteIndex
 * or the pending intent, then runs the task only if the track is stopped and the task has never
 * run. An AsyncTask can execute only once, so stopPlayback builds a new track and task after each
 * clip. Hour and minute requests also replace the lip-sync data in the shared Live2DSceneManager.
 * Clips load only while the track is stopped; otherwise pcmData keeps the clip already loaded.
 */
package com.vellafen.tbl2d_g.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Plays one voice clip at a time through a single streaming AudioTrack. trackIndex records what is
 * playing so PlaybackTask can decide what follows: 0..23 is an hour clip, 24..83 is a minute
 * clip, and -1 is neither.
 */
public class AudioPlayer implements LayoutConstants {
    private KogArchive assetLoader;
    /**
     * Minimum buffer size reported by AudioTrack for the format, used as the stream buffer size.
     */
    private int bufferSize;
    private DecimalFormat numberFormat;
    private PlaybackTask playTask;

    GameSettings gameData;
    AudioTrack audioTrack;
    byte[] pcmData;
    /**
     * Set by queueIntent and read by PlaybackTask.finishPlayback, which starts this activity after
     * the clip ends.
     */
    Intent pendingIntent;
    Context context;
    int trackIndex;
    /**
     * Minute saved by playHour so finishPlayback can chain the matching minute clip after the hour
     * clip.
     */
    int minuteIndex;
    /**
     * True from queueIntent until finishPlayback handles the launch, so the launch happens once.
     */
    boolean launchPending;

    Live2DSceneManager gameState;

    public AudioPlayer(Context appContext) {
        // The "00" pattern pads file numbers to two digits: 5 becomes "05" and 23 stays "23".
        numberFormat = new DecimalFormat("00");
        context = null;
        pendingIntent = null;
        trackIndex = 0;
        minuteIndex = 0;
        launchPending = false;

        context = appContext;
        // Shared scene state, read and changed by PlaybackTask to lock and unlock the UI around
        // playback.
        gameState = Live2DSceneManager.getInstance();
        initAudio();
    }

    private void initAudio() {
        assetLoader = KogArchive.getInstance();
        gameData = GameSettings.getInstance();
        bufferSize = AudioTrack.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // A fresh task starts in PENDING status, which every play method checks before calling
        // execute.
        playTask = new PlaybackTask(this);
    }

    public void play() {
        playFrom(0);
    }

    /**
     * index is not used; playback always covers all of pcmData. trackIndex -1 keeps PlaybackTask
     * from chaining into a minute clip.
     */
    public void playFrom(int index) {
        trackIndex = -1;
        // Both checks are needed: a running or finished task cannot execute again, so a request
        // made during playback is dropped.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED &&
                playTask.getStatus() == AsyncTask.Status.PENDING)
        {
            playTask.execute();
        }
    }

    /**
     * Only character 0..3 load a clip; any other id keeps the previous trackIndex and pcmData.
     * The file number is hour + 1 with two digits, so hour 0 loads "..._01.wav".
     */
    public void playHour(int hour, int minute) {
        minuteIndex = minute;
        if(gameData.character == 0)
        {
            // Example: hour 13 sets trackIndex 13 and loads "tig_all_time_14.wav"; trackIndex
            // 0..23 tells finishPlayback to chain a minute clip.
            trackIndex = hour;
            loadAudio("tig_all_time_" + numberFormat.format(hour + 1) + ".wav");
        }
        else if(gameData.character == 1)
        {
            trackIndex = hour;
            loadAudio("bun_all_time_" + numberFormat.format(hour + 1) + ".wav");
        }
        else if(gameData.character == 2)
        {
            trackIndex = hour;
            loadAudio("iva_all_time_" + numberFormat.format(hour + 1) + ".wav");
        }
        else if(gameData.character == 3)
        {
            trackIndex = hour;
            loadAudio("kei_all_time_" + numberFormat.format(hour + 1) + ".wav");
        }
        // Lip sync is reset and timed from now even when the character id loads no clip.
        gameState.lipSyncData = null;
        gameState.lipSyncData = gameData.getLipSync(hour);
        gameState.lipSyncStartTime = Calendar.getInstance().getTimeInMillis();
        gameState.lipSync = true;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED &&
                playTask.getStatus() == AsyncTask.Status.PENDING) {
            playTask.execute();
        }
    }

    public void queueIntent(Intent playbackIntent) {
        pendingIntent = playbackIntent;
        launchPending = true;
        // -1 skips the hour and minute branches in finishPlayback, so it reaches the launchPending
        // branch.
        trackIndex = -1;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED &&
                playTask.getStatus() == AsyncTask.Status.PENDING) {
            playTask.execute();
        }
    }

    public boolean loadAudio(String fileName) {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            ByteArrayInputStream inputStream = null;
            boolean success = true;
            try {
                // Bytes come from the archive for the current character; available() on a
                // ByteArrayInputStream is its full remaining length, so pcmData gets the whole
                // clip.
                inputStream = new ByteArrayInputStream(assetLoader.loadVoice(fileName, gameData.character));
                pcmData = new byte[inputStream.available()];
                inputStream.read(pcmData);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception exception) {
                        // pass
                    }
                }
            } catch (Exception exception) {
                // On failure the exception is printed and false is returned; if loadVoice itself
                // throws, pcmData keeps the previous clip.
                success = false;
                System.out.println(exception);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception exception) {
                        // pass
                    }
                }
            }
            return success;
        }
        // A clip that is still playing is never replaced; the call returns false without loading.
        return false;
    }

    /**
     * Does nothing unless the track is playing. Otherwise it cancels the task, releases the track
     * and builds a new track and task.
     */
    public void stopPlayback() {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            playTask.cancel(true);
            audioTrack.stop();
            audioTrack.release();
            // Rebuilds the track and a PENDING task, so the next play request passes the status
            // check.
            initAudio();
        }
    }

    /**
     * Minute clips use trackIndex 24 and up. Minute 0 gives trackIndex 24 and loads "..._25.wav".
     */
    public void playMinute(int minute) {
        if(gameData.character == 0)
        {
            // Example: minute 35 gives trackIndex 59 and loads "_60.wav"; minutes 0..59 map to
            // trackIndex 24..83.
            trackIndex = minute + 24;
            loadAudio("tig_all_time_" + numberFormat.format(trackIndex + 1) + ".wav");
        }
        else if(gameData.character == 1)
        {
            trackIndex = minute + 24;
            loadAudio("bun_all_time_" + numberFormat.format(trackIndex + 1) + ".wav");
        }
        else if(gameData.character == 2)
        {
            trackIndex = minute + 24;
            loadAudio("iva_all_time_" + numberFormat.format(trackIndex + 1) + ".wav");
        }
        else if(gameData.character == 3)
        {
            trackIndex = minute + 24;
            loadAudio("kei_all_time_" + numberFormat.format(trackIndex + 1) + ".wav");
        }
        gameState.lipSyncData = null;
        // Minute clips use the minute's lip-sync entry rather than the hour's.
        gameState.lipSyncData = gameData.getMinuteLipSync(minute);
        gameState.lipSyncStartTime = Calendar.getInstance().getTimeInMillis();
        gameState.lipSync = true;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED &&
                playTask.getStatus() == AsyncTask.Status.PENDING) {
            playTask.execute();
        }
    }

    /**
     * Loads by file name through loadCharacterAsset without the character id; failures are ignored
     * and pcmData stays unchanged.
     */
    public void preloadAudio(String fileName) {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            ByteArrayInputStream inputStream = null;
            try {
                inputStream = new ByteArrayInputStream(assetLoader.loadCharacterAsset(fileName));
                pcmData = new byte[inputStream.available()];
                inputStream.read(pcmData);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception exception) {
                        // pass
                    }
                }
            } catch (Exception exception) {
                // pass
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception exception) {
                        // pass
                    }
                }
            }
        }
    }

    /**
     * Stopping first releases the track when it was playing and builds a new one, which is
     * released here.
     */
    public void release() {
        stopPlayback();
        if (audioTrack != null) {
            audioTrack.release();
        }
    }
}
