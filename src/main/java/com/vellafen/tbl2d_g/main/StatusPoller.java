package com.vellafen.tbl2d_g.main;

class StatusPoller
        implements Runnable
{

    StatusPoller(Start_Activity start_activity)
    {
        activity = start_activity;
    }

    /**
     * The full fade level, 255, re-polls every 16 ms. logosShown rises on every second pass, and
     * startStep runs only while logosShown is still 0.
     */
    public void run()
    {
        activity.stepFade();
        if(activity.fadeLevel == 255)
        {
            if(!activity.toggle)
            {
                if(activity.logosShown < 1)
                    activity.startStep(activity.logosShown);
                activity.logosShown++;
                activity.toggle = true;
            } else
            {
                activity.toggle = false;
            }
            activity.handler.postDelayed(this, 16L);
        } else
        if(activity.fadeLevel == 0)
            if(activity.logosShown == 1)
            {
                // The startup task runs only when the fade level is 0 and logosShown is exactly 1.
                // Any other logosShown at level 0 re-polls after 1.5 s.
                activity.handler.removeCallbacks(activity.statusPoller);
                activity.done = true;
                activity.startupTask.execute(new Void[0]);
            } else
            {
                activity.handler.postDelayed(this, 1500L);
            }
        else
        if(activity.fadeLevel != 0)
            activity.handler.postDelayed(this, 16L);
    }

    final Start_Activity activity;
}
