/*
 * Broadcast receiver that redraws its ClockView's digits on every broadcast it gets; ClockView
 * registers it only for ACTION_TIME_TICK.
 */
package com.vellafen.tbl2d_g.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeTickReceiver extends BroadcastReceiver
{

    TimeTickReceiver(ClockView clockview)
    {
        super();
        clock = clockview;
    }

    public void onReceive(Context context, Intent intent)
    {
        clock.updateDigits();
    }

    final ClockView clock;
}
