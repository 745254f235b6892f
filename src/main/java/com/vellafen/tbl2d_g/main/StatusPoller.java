package com.vellafen.tbl2d_g.main;

class StatusPoller
        implements Runnable
{

    StatusPoller(Start_Activity start_activity)
    {
        activity = start_activity;
    }

    /**
     * Status 255 re-polls every 16 ms. counter rises on every second pass, and startStep runs only
     * while counter is still 0.
     */
    public void run()
    {
        activity.tick();
        if(activity.status == 255)
        {
            if(!activity.toggle)
            {
                if(activity.counter < 1)
                    activity.startStep(activity.counter);
                activity.counter++;
                activity.toggle = true;
            } else
            {
                activity.toggle = false;
            }
            activity.handler.postDelayed(this, 16L);
        } else
        if(activity.status == 0)
            if(activity.counter == 1)
            {
                // The startup task runs only when status is 0 and counter is exactly 1. Any other
                // counter at status 0 re-polls after 1.5 s.
                activity.handler.removeCallbacks(activity.statusPoller);
                activity.done = true;
                activity.startupTask.execute(new Void[0]);
            } else
            {
                activity.handler.postDelayed(this, 1500L);
            }
        else
        if(activity.status != 0)
            activity.handler.postDelayed(this, 16L);
    }

    final Start_Activity activity;
}
