package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VolumeKeyListener
        implements android.content.DialogInterface.OnKeyListener
{

    VolumeKeyListener(Start_Activity start_activity)
    {
        activity = start_activity;
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        boolean flag;
label0:
        {
            flag = true;
            // Search (84) and back (4) return true for every action, so the dialog never receives
            // them.
            if(84 != i && 4 != i)
            {
                switch(keyevent.getAction())
                {
                case 0:
                    break label0;

                default:
                    flag = false;
                    break;
                }
            }
            return flag;
        }
        // Reached only on key-down. Volume up (24) and down (25) are consumed, and any other key
        // returns false.
        if(keyevent.getKeyCode() == 24)
            activity.live2D.volumeUp();
        else
        if(keyevent.getKeyCode() == 25)
            activity.live2D.volumeDown();
        else
            flag = false;
        return flag;
    }

    final Start_Activity activity;
}
