/*
 * A dialog click handler that releases the KogArchive, GameSettings and Live2DSceneManager
 * singletons and then finishes the start activity, whatever button index it receives.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;

class ExitDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    ExitDialogListener(Start_Activity start_activity)
    {
        activity = start_activity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        KogArchive.release();
        GameSettings.release();
        Live2DSceneManager.release();
        activity.finish();
    }

    final Start_Activity activity;
}
