package com.vellafen.tbl2d_g.ui;

class PeriodicTask implements Runnable {
    final Live2DSceneManager activity;
    
    PeriodicTask(Live2DSceneManager activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.resumeIfIdle();
        // Reschedules itself every 30 seconds. Setting timeoutHandler to null ends the loop after
        // this run.
        if (activity.timeoutHandler != null) {
        	activity.timeoutHandler.postDelayed(this, 30000L);
        }
    }
}
