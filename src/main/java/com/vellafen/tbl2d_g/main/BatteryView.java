/*
 * Builds a right-aligned status row holding an alarm icon, a battery icon and a ClockView, and
 * keeps the battery frame and alarm image matched to settings.character and the scene manager's
 * alarmSet flag. The constructor builds every view through initViews. startListening registers a
 * battery receiver on the given context and starts the clock's minute updates, and stopListening
 * undoes both. updateBatteryIcon maps chargeState and level to one of seven frames. refresh
 * reloads all images after a character change, and recycle drops the bitmaps, after which refresh
 * must not run. Touches on the clock can play the hour chime.
 */
package com.vellafen.tbl2d_g.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import java.util.ArrayList;

/**
 * Status row holding the alarm icon, battery icon and clock, drawn with bitmaps chosen by
 * settings.character.
 */
public class BatteryView extends RelativeLayout
        implements View.OnTouchListener, LayoutConstants
{

    public BatteryView(Context context)
    {
        super(context);
        // Touch starts off. initViews also calls disableTouch, and only enableTouch turns it on.
        chargeState = 0;
        level = 0;
        touchEnabled = false;
        settings = GameSettings.getInstance();
        sceneManager = Live2DSceneManager.getInstance();
        // The receiver gets a reference to this view, but it is registered only in startListening.
        batteryReceiver = new BatteryReceiver(this);
        this.context = context;
        initViews();
    }

    /**
     * Must run after frames is filled, because it indexes that list. A charge state other than the
     * four BatteryManager values it checks falls to frame 0.
     */
    final void updateBatteryIcon()
    {
        // Frames 0-5 follow the level while discharging or not charging; frame 6 is the charging
        // image while charging or full
        int frame;
        if(chargeState == BatteryManager.BATTERY_STATUS_DISCHARGING || chargeState == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
        {
            int threshold = 90;
            // The threshold drops by 20 for each frame: 90 or more gives 5, 70 to 89 gives 4, 50
            // to 69 gives 3, 30 to 49 gives 2, 10 to 29 gives 1, and below 10 gives 0. For level
            // 75, 75 < 90 lowers the threshold to 70 and the frame to 4, then 75 < 70 fails, so
            // frame 4 is shown.
            for(frame = 5; frame > 0 && level < threshold; frame--)
                threshold -= 20;

        } else
        if(chargeState == BatteryManager.BATTERY_STATUS_CHARGING || chargeState == BatteryManager.BATTERY_STATUS_FULL)
            frame = 6;
        else
            frame = 0;
        // frames holds seven entries only for character 0 to 3. For any other type it is empty
        // and this get throws.
        batteryImage.setImageBitmap((Bitmap)frames.get(frame));
    }

    /**
     * Reloads the bitmaps for the current character. It calls clear on frames first, so it
     * must not run after recycle, which sets frames to null.
     */
    private void loadFrames()
    {
        // The old list is emptied and replaced before the branch below refills it with the same
        // seven files per character that initViews loads.
        frames.clear();
        frames = null;
        frames = new ArrayList();
        // The order of adds matters: indexes 0 to 5 are level frames and index 6 is the charging
        // frame that updateBatteryIcon picks.
        if(settings.character == 0)
        {
            frames.add(AppUtil.loadBitmap("battery_tiger_0.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_1.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_2.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_3.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_4.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_5.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_charging.png"));
        } else
        if(settings.character == 1)
        {
            frames.add(AppUtil.loadBitmap("battery_bunny_0.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_1.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_2.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_3.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_4.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_5.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_charging.png"));
        } else
        if(settings.character == 2)
        {
            frames.add(AppUtil.loadBitmap("battery_ivan_0.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_1.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_2.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_3.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_4.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_5.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_charging.png"));
        } else
        if(settings.character == 3)
        {
            frames.add(AppUtil.loadBitmap("battery_keith_0.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_1.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_2.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_3.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_4.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_5.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_charging.png"));
        }
    }

    private void initViews()
    {
        batteryImage = new ImageView(context);
        alarmImage = new ImageView(context);
        // The alarm icon width is 27% of screenWidth, so 216 px on an 800 px screen. The battery
        // icon gets 1/8 (100 px) and the clock 7/20 (280 px), so the three take 74.5% and the
        // right gravity leaves the rest empty on the left.
        alarmImage.setLayoutParams(new RelativeLayout.LayoutParams((int)((sceneManager.screenWidth * 27F) / 100F), RelativeLayout.LayoutParams.FILL_PARENT));
        layout = new LinearLayout(context);
        // The three views are right-aligned inside the full-size row.
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        layout.setGravity(Gravity.RIGHT);
        // loadFrames cannot be used here, because it calls clear on frames, which is still null at
        // this point.
        frames = new ArrayList();
        if(settings.character == 0)
        {
            frames.add(AppUtil.loadBitmap("battery_tiger_0.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_1.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_2.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_3.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_4.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_5.png"));
            frames.add(AppUtil.loadBitmap("battery_tiger_charging.png"));
        } else
        if(settings.character == 1)
        {
            frames.add(AppUtil.loadBitmap("battery_bunny_0.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_1.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_2.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_3.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_4.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_5.png"));
            frames.add(AppUtil.loadBitmap("battery_bunny_charging.png"));
        } else
        if(settings.character == 2)
        {
            frames.add(AppUtil.loadBitmap("battery_ivan_0.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_1.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_2.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_3.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_4.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_5.png"));
            frames.add(AppUtil.loadBitmap("battery_ivan_charging.png"));
        } else
        if(settings.character == 3)
        {
            frames.add(AppUtil.loadBitmap("battery_keith_0.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_1.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_2.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_3.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_4.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_5.png"));
            frames.add(AppUtil.loadBitmap("battery_keith_charging.png"));
        }
        // The alarm image is chosen from sceneManager.alarmSet as it is at construction. A later
        // change of that flag shows only after updateAlarmIcon or refresh.
        if(settings.character == 0)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_tiger_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_tiger_off.png"));
        } else
        if(settings.character == 1)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_bunny_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_bunny_off.png"));
        } else
        if(settings.character == 2)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_ivan_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_ivan_off.png"));
        } else
        if(settings.character == 3)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_keith_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_keith_off.png"));
        }
        batteryImage.setLayoutParams(new RelativeLayout.LayoutParams((int)(sceneManager.screenWidth / 8F), RelativeLayout.LayoutParams.FILL_PARENT));
        batteryImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        alarmImage.setScaleType(ImageView.ScaleType.FIT_END);
        batteryImage.setPadding(0, 2, 0, 1);
        alarmImage.setPadding(12, 0, 0, 7);
        clockView = new ClockView(context);
        // Only the clock gets this listener, and onTouch also checks which view was touched, so
        // taps on the two icons are not handled here.
        clockView.setOnTouchListener(this);
        clockView.setLayoutParams(new RelativeLayout.LayoutParams((int)((sceneManager.screenWidth * 7F) / 20F), RelativeLayout.LayoutParams.FILL_PARENT));
        clockView.setGravity(Gravity.CENTER_VERTICAL);
        clockView.setPadding(0, 2, 0, 0);
        layout.addView(alarmImage);
        layout.addView(batteryImage);
        layout.addView(clockView);
        layout.setId(1);
        // Touch stays off until enableTouch is called.
        disableTouch();
        // Fills the parent width with weight 1 and wraps the height; the row sits on the right,
        // centered vertically.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(layout);
    }

    /**
     * Clears both image views before emptying frames, so neither view still shows a bitmap from
     * the list. After this, refresh and updateBatteryIcon must not run, because frames is null,
     * and neither may the clock's updateDigits.
     */
    public void recycle()
    {
        alarmImage.setImageBitmap(null);
        batteryImage.setImageBitmap(null);
        frames.clear();
        frames = null;
        clockView.recycle();
    }

    public void startListening(Context appContext)
    {
        // Digits are drawn now because ACTION_TIME_TICK arrives only when the minute changes, so
        // without this the clock would show a stale time until the next tick.
        clockView.updateDigits();
        clockView.startListening();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after it registers. Each call needs exactly one matching stopListening with
        // the same context, since Android throws when asked to unregister a receiver that is not
        // registered.
        appContext.registerReceiver(batteryReceiver, intentfilter);
    }

    public void enableTouch()
    {
        touchEnabled = true;
        // Alpha 255 makes the alarm icon fully opaque. disableTouch leaves the alpha unchanged.
        alarmImage.setAlpha(255);
    }

    public void stopListening(Context appContext)
    {
        // Stops the receiver and the clock in the reverse order of startListening.
        appContext.unregisterReceiver(batteryReceiver);
        clockView.stopListening();
    }

    public void disableTouch()
    {
        touchEnabled = false;
    }

    public void refresh()
    {
        // frames must be reloaded first, because updateBatteryIcon indexes the new list for the
        // current character.
        loadFrames();
        updateBatteryIcon();
        updateAlarmIcon();
    }

    /**
     * Clears the image before loading the on or off variant chosen by sceneManager.alarmSet. For an unknown
     * character it stays empty.
     */
    public void updateAlarmIcon()
    {
        alarmImage.setImageBitmap(null);
        if(settings.character == 0)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_tiger_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_tiger_off.png"));
        } else
        if(settings.character == 1)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_bunny_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_bunny_off.png"));
        } else
        if(settings.character == 2)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_ivan_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_ivan_off.png"));
        } else
        if(settings.character == 3)
        {
            if(sceneManager.alarmSet)
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_keith_on.png"));
            else
                alarmImage.setImageBitmap(AppUtil.loadBitmap("alarm_keith_off.png"));
        }
    }

    /**
     * Consumes events only from clockView while the scene is visible and touch is enabled. Every
     * consumed event, not only the press, plays the hour chime when the scene is not 0 or flag 1
     * is set.
     */
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // true means the event is consumed. It stays true when the checks pass but no chime plays,
        // which happens in scene 0 when flag 1 is not 1.
        boolean flag = true;
        if(!sceneManager.visible || view != clockView || !touchEnabled)
        {
            flag = false;
        } else
        if(settings.scene != 0)
        {
            sceneManager.playHourChime();
        } else
        if(settings.getFlag(1) == 1)
        {
            sceneManager.playHourChime();
        }
        return flag;
    }

    private Context context;
    private BroadcastReceiver batteryReceiver;
    private LinearLayout layout;
    private ImageView alarmImage;
    private ImageView batteryImage;
    /**
     * Holds seven bitmaps per character: indexes 0 to 5 follow the battery level, and 6 is used
     * while charging or full. It is null after recycle.
     */
    private ArrayList frames;
    /**
     * Holds a BatteryManager status value, which updateBatteryIcon compares against DISCHARGING,
     * NOT_CHARGING, CHARGING and FULL.
     */
    int chargeState;
    /**
     * Read against the thresholds 90, 70, 50, 30 and 10, which split a 0 to 100 range into six
     * frames.
     */
    int level;
    public ClockView clockView;
    private boolean touchEnabled;
    private GameSettings settings;
    private Live2DSceneManager sceneManager;
}
