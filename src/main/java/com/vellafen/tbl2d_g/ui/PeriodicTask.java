/*
 * Runnable that resumes the scene manager if it is idle, then reposts itself every 30 seconds on
 * timeoutHandler until that handler becomes null.
 */
package com.vellafen.tbl2d_g.ui;

class PeriodicTask implements Runnable {
    final Live2DSceneManager sceneManager;
    
    PeriodicTask(Live2DSceneManager sceneManager) {
        super();
        this.sceneManager = sceneManager;
    }
    
    @Override
    public void run() {
        sceneManager.resumeIfIdle();
        if (sceneManager.timeoutHandler != null) {
        	sceneManager.timeoutHandler.postDelayed(this, 30000L);
        }
    }
}
