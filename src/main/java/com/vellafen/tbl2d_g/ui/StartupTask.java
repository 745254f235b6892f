package com.vellafen.tbl2d_g.ui;

import android.os.AsyncTask;

import com.vellafen.tbl2d_g.util.AppUtil;

class StartupTask extends AsyncTask<Void, Void, Void> {
    final Live2DSceneManager activity;
    
    public StartupTask(Live2DSceneManager activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // A nonzero frameCount means earlier state exists, so buttons, buffer and model are
        // released before tryInit runs.
        if (activity.frameCount != 0) {
            activity.buttonList.clear();
            activity.buffer = null;
            System.gc();
            activity.live2dModel.release();
            activity.live2dModel = null;
        }
        // The new renderer's motion controller clears frameCount, which onPostExecute reads.
        int frameCount = activity.frameCount;
        activity.tryInit();
        activity.frameCount = frameCount;
        // Busy-wait until the flag is set elsewhere
        while (activity.hidden != true) {
            System.out.println("");
        }
        return null;
    }
    
    @Override
    protected void onProgressUpdate(Void... values) {
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread, so views are shown here rather than in doInBackground.
        if (activity.hidden == true) {
        	activity.setViewsVisible(true);
        }
        if (activity.active == true) {
            if (activity.checkBirthday() != true) {
                // Choose the motion by whole days elapsed since the stored time
                if ((AppUtil.getCurrentTimeMillis() - Long.valueOf(activity.dataStore.lastTime)) / 86400000L <= 1L) {
                	activity.motionManager.playStartVoice(activity.live2dModel);
                } else {
                	activity.motionManager.playStartVoiceWithFlag(activity.live2dModel);
                }
            }
        } else {
            if (activity.inCollection == false) {
                if (activity.frameCount == 2) {
                	activity.motionManager.playRandomVoice(activity.live2dModel);
                }
            } else {
                activity.advanceStage();
            }
        }
        // Reset last, so every branch above still sees the previous count.
        activity.frameCount = 0;
    }
}
