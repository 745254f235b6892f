package com.vellafen.tbl2d_g.ui;

import android.os.AsyncTask;

import com.vellafen.tbl2d_g.util.AppUtil;

class StartupTask extends AsyncTask<Void, Void, Void> {
    final Live2DSceneManager sceneManager;
    
    public StartupTask(Live2DSceneManager sceneManager) {
        super();
        this.sceneManager = sceneManager;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // A nonzero reloadMode means earlier state exists, so textures, model data and model are
        // released before tryInit runs.
        if (sceneManager.reloadMode != 0) {
            sceneManager.textureData.clear();
            sceneManager.modelData = null;
            System.gc();
            sceneManager.live2dModel.release();
            sceneManager.live2dModel = null;
        }
        // The new renderer's motion controller clears reloadMode, which onPostExecute reads.
        int reloadMode = sceneManager.reloadMode;
        sceneManager.tryInit();
        sceneManager.reloadMode = reloadMode;
        // Busy-wait until the renderer has drawn the model
        while (sceneManager.modelDrawn != true) {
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
        if (sceneManager.modelDrawn == true) {
        	sceneManager.setViewsVisible(true);
        }
        if (sceneManager.active == true) {
            if (sceneManager.checkBirthday() != true) {
                // Choose the motion by whole days elapsed since the stored time
                if ((AppUtil.getCurrentTimeMillis() - sceneManager.dataStore.lastTime) / 86400000L <= 1L) {
                	sceneManager.voicePlayer.playStartVoice(sceneManager.live2dModel);
                } else {
                	sceneManager.voicePlayer.playStartVoiceWithFlag(sceneManager.live2dModel);
                }
            }
        } else {
            if (sceneManager.inEvent == false) {
                if (sceneManager.reloadMode == 2) {
                	sceneManager.voicePlayer.playRandomVoice(sceneManager.live2dModel);
                }
            } else {
                sceneManager.advanceStage();
            }
        }
        // Reset last, so every branch above still sees the previous count.
        sceneManager.reloadMode = 0;
    }
}
