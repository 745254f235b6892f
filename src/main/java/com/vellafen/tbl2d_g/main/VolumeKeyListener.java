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

    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        boolean handled;
label0:
        {
            handled = true;
            // Search and back return true for every action, so the dialog never receives them.
            if(KeyEvent.KEYCODE_SEARCH != keyCode && KeyEvent.KEYCODE_BACK != keyCode)
            {
                switch(keyevent.getAction())
                {
                case KeyEvent.ACTION_DOWN:
                    break label0;

                default:
                    handled = false;
                    break;
                }
            }
            return handled;
        }
        // Reached only on key-down. Volume up and down are consumed, and any other key returns
        // false.
        if(keyevent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
            activity.sceneManager.volumeUp();
        else
        if(keyevent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
            activity.sceneManager.volumeDown();
        else
            handled = false;
        return handled;
    }

    final Start_Activity activity;
}
