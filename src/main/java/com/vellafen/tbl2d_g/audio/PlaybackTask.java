/*
 * Runs one voice clip for AudioPlayer as an AsyncTask. onPreExecute locks the scene: buttons and
 * battery touch disabled, scene hidden, voicePlaying and flagY set, timeout cancelled. The
 * background step writes pcmData to the track and waits 350 ms. On the UI thread, onPostExecute
 * rebuilds the player's track and task, then picks the next step from pictureVoice, trackIndex,
 * launchPending and inEvent: chain a minute clip, start the queued activity, replay the event
 * sequence or unlock the UI. A failure in the background step restores the scene flags.
 */
package com.vellafen.tbl2d_g.audio;

import android.os.AsyncTask;

class PlaybackTask extends AsyncTask<Void, Void, Void> {

    final AudioPlayer player;

    public PlaybackTask(AudioPlayer audioPlayer) {
        player = audioPlayer;
    }

    /**
     * synchronized is required because wait() must hold this object's monitor; without it wait
     * throws IllegalMonitorStateException.
     */
    protected synchronized Void playInBackground(Void... voidargs) {
        try {
            // The track must be playing before the write; in MODE_STREAM the write blocks until
            // all bytes are handed to the track.
            player.audioTrack.play();
            // Example: a 10000-byte clip gives 10000 - (100 + 1) * 2 = 9798 bytes written from
            // offset 44.
            int totalLength = (player.pcmData.length - ((player.pcmData.length / 100) + 1) * 2);
            // Samples are 2 bytes, so an odd count drops one byte: a 1001-byte clip gives 979,
            // then 978.
            if((totalLength % 2) != 0) {
                totalLength--;
            }
            // skip the 44-byte WAV header
            player.audioTrack.write(player.pcmData, 44, totalLength);
            // cancel(true) from stopPlayback interrupts this wait, which lands in the catch block
            // below.
            wait(350L);
        } catch (Exception e) {
            // The exception is caught, so onPostExecute still runs after these flags are restored.
            System.out.println("音声再生例外発生:" + e);
            player.gameState.visible = true;
            player.gameState.lipSync = false;
            player.gameState.active = false;
            player.gameState.voicePlaying = false;
            player.gameState.flagY = false;
        }
        return null;
    }

    protected void updateProgress(Void... voidargs) {
    }

    /**
     * Runs on the UI thread. Stopping first rebuilds the task, so playMinute below can execute
     * again. character 0 and the other ids run the same steps.
     */
    protected void finishPlayback(Void voidarg) {
        player.stopPlayback();
        player.gameState.busy = false;
        // Restarts the timeout that onPreExecute cancelled.
        player.gameState.scheduleTimeout();
        if(player.gameData.character == 0)
        {
            if(!player.gameState.pictureVoice)
            {
                // Check for dialogue to play
                if(player.trackIndex <= 23 && player.trackIndex >= 0)
                {
                    // A finished hour clip leads straight into the clip for minuteIndex.
                    player.playMinute(player.minuteIndex);
                }
                else if(player.trackIndex <= 83 && player.trackIndex >= 24)
                {
                    // A finished minute clip unlocks the UI and stops lip sync but, unlike the
                    // last branch, leaves active set.
                    player.gameState.menuView.enableButtons();
                    player.gameState.batteryView.enableTouch();
                    player.gameState.visible = true;
                    player.gameState.lipSync = false;
                }
                else if(player.launchPending)
                {
                    if(player.pendingIntent != null)
                    {
                        // In this branch the buttons and battery touch stay disabled.
                        player.context.startActivity(player.pendingIntent);
                    }
                    else
                    {
                        player.gameState.menuView.enableButtons();
                        player.gameState.batteryView.enableTouch();
                        player.gameState.visible = true;
                        player.gameState.lipSync = false;
                        player.gameState.menuView.showSiteDialog();
                    }
                    // Cleared so a later clip does not start the activity again.
                    player.launchPending = false;
                }
                else if(player.gameState.inEvent)
                {
                    // An event counts the finished clip and replays the sequence.
                    player.gameState.tapCount++;
                    player.gameState.replaySequence();
                }
                else
                {
                    player.gameState.menuView.enableButtons();
                    player.gameState.batteryView.enableTouch();
                    player.gameState.visible = true;
                    player.gameState.lipSync = false;
                    player.gameState.active = false;
                }
            } else
            {
                // Picture voices ignore trackIndex and go to the action voice for the current
                // picture.
                player.gameState.playActionVoice(player.gameState.pictureIndex);
            }
        }
        else
        {
            if(!player.gameState.pictureVoice)
            {
                // Check for dialogue to play
                if(player.trackIndex <= 23 && player.trackIndex >= 0)
                {
                    player.playMinute(player.minuteIndex);
                }
                else if(player.trackIndex <= 83 && player.trackIndex >= 24)
                {
                    player.gameState.menuView.enableButtons();
                    player.gameState.batteryView.enableTouch();
                    player.gameState.visible = true;
                    player.gameState.lipSync = false;
                }
                else if(player.launchPending)
                {
                    if(player.pendingIntent != null)
                    {
                        player.context.startActivity(player.pendingIntent);
                    }
                    else
                    {
                        player.gameState.menuView.enableButtons();
                        player.gameState.batteryView.enableTouch();
                        player.gameState.visible = true;
                        player.gameState.lipSync = false;
                        player.gameState.menuView.showSiteDialog();
                    }
                    player.launchPending = false;
                }
                else if(player.gameState.inEvent)
                {
                    player.gameState.tapCount++;
                    player.gameState.replaySequence();
                }
                else
                {
                    player.gameState.menuView.enableButtons();
                    player.gameState.batteryView.enableTouch();
                    player.gameState.visible = true;
                    player.gameState.lipSync = false;
                    player.gameState.active = false;
                }
            } else
            {
                player.gameState.playActionVoice(player.gameState.pictureIndex);
            }
        }
        player.gameState.voicePlaying = false;
        player.gameState.flagY = false;
    }

    protected Void doInBackground(Void... voidargs) {
        return playInBackground(voidargs);
    }

    /**
     * After cancel this runs instead of onPostExecute, so only flagY is cleared and the UI stays
     * locked.
     */
    protected void onCancelled() {
        player.gameState.flagY = false;
    }

    protected void onPostExecute(Void voidarg) {
        finishPlayback(voidarg);
    }

    /**
     * Runs inside execute on the calling thread, before the background step.
     */
    protected void onPreExecute() {
        player.gameState.menuView.disableButtons();
        player.gameState.batteryView.disableTouch();
        player.gameState.visible = false;
        player.gameState.flagY = true;
        player.gameState.voicePlaying = true;
        player.gameState.cancelTimeout();
    }

    protected void onProgressUpdate(Void... voidargs) {
        updateProgress(voidargs);
    }
}
