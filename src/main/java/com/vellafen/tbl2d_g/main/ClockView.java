/*
 * Draws the current hour and minute as four digit images around a colon, using ten number bitmaps
 * that are loaded once. initViews loads the bitmaps, builds the views and draws the time.
 * startListening registers a TimeTickReceiver for ACTION_TIME_TICK on the constructor's context,
 * which redraws the digits each minute until stopListening. playHourSignal asks the scene manager
 * for a time-of-day voice, but only at minute 0. recycle drops all bitmaps, after which
 * updateDigits must not run.
 */
package com.vellafen.tbl2d_g.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.util.AppUtil;

import java.util.ArrayList;

public class ClockView extends LinearLayout
        implements LayoutConstants
{

    public ClockView(Context context)
    {
        super(context);
        stateIdle = 0;
        stateOne = 1;
        stateTwo = 2;
        stateThree = 3;
        stateFour = 4;
        this.context = context;
        sceneManager = Live2DSceneManager.getInstance();
        initViews();
    }

    /**
     * Relies on initViews having created timeReceiver and filter. Pair each call with one
     * stopListening.
     */
    public void startListening()
    {
        context.registerReceiver(timeReceiver, filter);
    }

    public void stopListening()
    {
        context.unregisterReceiver(timeReceiver);
    }

    public void recycle()
    {
        hourTens.setImageBitmap(null);
        hourOnes.setImageBitmap(null);
        minuteTens.setImageBitmap(null);
        minuteOnes.setImageBitmap(null);
        colon.setImageBitmap(null);
        digits.clear();
        digits = null;
    }

    /**
     * Returns true only when the minute is 0. Hours 5 to 11 give slot 0, 12 to 15 give 1, 16 to 18
     * give 2, 19 to 22 give 3, and hours up to 4 or at 23 give 4. So 17:00 plays slot 2, while
     * 17:01 plays nothing and returns false.
     */
    public boolean playHourSignal()
    {
        // On the full hour, passes the time-of-day slot for the current hour to the scene
        boolean onTheHour = true;
        int hour = AppUtil.getHourOfDay();
        if(AppUtil.getMinute() == 0)
        {
            if(hour <= 4)
                sceneManager.playSignalVoice(4);
            else
            if(hour <= 11)
                sceneManager.playSignalVoice(0);
            else
            if(hour <= 15)
                sceneManager.playSignalVoice(1);
            else
            if(hour <= 18)
                sceneManager.playSignalVoice(2);
            else
            if(hour <= 22)
                sceneManager.playSignalVoice(3);
            else
                sceneManager.playSignalVoice(4);
        } else
        {
            onTheHour = false;
        }
        return onTheHour;
    }

    public void updateDigits()
    {
        // At 14:07 the four views get digits 1, 4, 0 and 7. Each index is 0 to 9, so digits must
        // hold ten bitmaps in numeric order.
        int i = AppUtil.getHourOfDay();
        int j = AppUtil.getMinute();
        hourTens.setImageBitmap((Bitmap)digits.get(i / 10));
        hourOnes.setImageBitmap((Bitmap)digits.get(i % 10));
        minuteTens.setImageBitmap((Bitmap)digits.get(j / 10));
        minuteOnes.setImageBitmap((Bitmap)digits.get(j % 10));
    }

    public void initViews()
    {
        hourTens = new ImageView(context);
        hourOnes = new ImageView(context);
        minuteTens = new ImageView(context);
        minuteOnes = new ImageView(context);
        colon = new ImageView(context);
        // The list index equals the digit value, which updateDigits relies on.
        digits = new ArrayList();
        digits.add(AppUtil.loadBitmap("num_0.png"));
        digits.add(AppUtil.loadBitmap("num_1.png"));
        digits.add(AppUtil.loadBitmap("num_2.png"));
        digits.add(AppUtil.loadBitmap("num_3.png"));
        digits.add(AppUtil.loadBitmap("num_4.png"));
        digits.add(AppUtil.loadBitmap("num_5.png"));
        digits.add(AppUtil.loadBitmap("num_6.png"));
        digits.add(AppUtil.loadBitmap("num_7.png"));
        digits.add(AppUtil.loadBitmap("num_8.png"));
        digits.add(AppUtil.loadBitmap("num_9.png"));
        colon.setImageBitmap(AppUtil.loadBitmap("koron.png"));
        hourTens.setPadding(0, 5, 0, 5);
        hourOnes.setPadding(0, 5, 0, 5);
        minuteTens.setPadding(0, 5, 0, 5);
        minuteOnes.setPadding(0, 5, 0, 5);
        colon.setPadding(0, 10, 0, 10);
        setPadding(5, 0, 10, 0);
        hourTens.setScaleType(ImageView.ScaleType.FIT_CENTER);
        hourOnes.setScaleType(ImageView.ScaleType.FIT_CENTER);
        minuteTens.setScaleType(ImageView.ScaleType.FIT_CENTER);
        minuteOnes.setScaleType(ImageView.ScaleType.FIT_CENTER);
        colon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Runs only after digits is filled, because it indexes that list.
        updateDigits();
        setGravity(Gravity.BOTTOM);
        // The weights 2, 2, 1, 2 and 2 split the width into ninths. For a clock 280 px wide, 265
        // px remain after the 5 and 10 px side padding, so each digit gets about 59 px and the
        // colon about 29 px.
        addView(hourTens, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 2.0F));
        addView(hourOnes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 2.0F));
        addView(colon, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0F));
        addView(minuteTens, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 2.0F));
        addView(minuteOnes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 2.0F));
        // The filter and receiver are built here, so they exist before any startListening call,
        // which needs both.
        filter = new IntentFilter();
        timeReceiver = new TimeTickReceiver(this);
        filter.addAction(Intent.ACTION_TIME_TICK);
    }

    private Context context;
    private BroadcastReceiver timeReceiver;
    private ArrayList digits;
    private ImageView hourTens;
    private ImageView hourOnes;
    private ImageView minuteTens;
    private ImageView minuteOnes;
    private ImageView colon;
    private IntentFilter filter;
    private Live2DSceneManager sceneManager;
    private final int stateIdle;
    private final int stateOne;
    private final int stateTwo;
    private final int stateThree;
    private final int stateFour;
}
