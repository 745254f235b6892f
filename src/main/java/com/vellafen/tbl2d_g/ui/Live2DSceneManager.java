/*
 * Keeps one shared scene object for a Live2D character screen. It owns the renderer, its motion
 * controller and a voice player, and it gates the touch, slide, pinch, shake, chime and idle
 * voices on the visible and inEvent flags. The expected order is init, then bindViews and
 * getTouchView, then initModel or tryInit, after which the GL thread's getModel loads the model
 * once per setup request. startSession and stopSession bracket each foreground run, advanceStage
 * plays an event sequence chosen from the scene and character, and releaseResources frees the
 * model. Most state sits in public fields that other classes can read and change, and resetState
 * returns a reused instance to its starting values.
 */
package com.vellafen.tbl2d_g.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.tbl2d_g.audio.VoicePlayer;
import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.main.MainMenuView;
import com.vellafen.tbl2d_g.character.view.CharacterRenderer;
import com.vellafen.tbl2d_g.motion.IdleMotionController;
import com.vellafen.tbl2d_g.motion2.TiltSensor;
import com.vellafen.tbl2d_g.touch.TouchGLView;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.Live2D;
import jp.live2d.util.UtDebug;

/**
 * The constructor is private, so init is the only way to create the object, and getInstance
 * returns null before init runs or after release.
 */
public class Live2DSceneManager implements LayoutConstants
{
    /**
     * Set by init and cleared by release; advanceStage, replaySequence and playAlarmVoice hand
     * this reference to the voice player.
     */
    private static Live2DSceneManager instance;
    private StartupTask startupTask;
    /**
     * Created on the first getTouchView call; stopSession does nothing while it is still null.
     */
    TouchGLView touchView = null;
    /**
     * startSession and stopSession check it for null, so the scene runs without tilt input until
     * getTouchView creates it.
     */
    TiltSensor tiltSensor;
    public float screenWidth;
    public float screenHeight;
    public Activity activity;
    private Context context;
    /**
     * stopSession sets it to false; startSession reads it to decide whether to clear the model and
     * whether to make it visible again.
     */
    public boolean active = true;
    /**
     * Gate for most voice methods and for advanceStage; advanceStage sets it to false while a
     * sequence plays.
     */
    public boolean visible = false;
    public boolean lipSync = false;
    /**
     * A nonzero value makes startSession load the motion assets again; advanceStage's fallback
     * path and resetState set it back to 0.
     */
    public int reloadMode = 0;
    public int loadState;
    public byte[] lipSyncData;
    public boolean modelDrawn = false;
    public boolean alarmSet = false;
    /**
     * True while an event sequence runs; the touch voices, playAloneVoice and resumeIfIdle stay
     * silent during it.
     */
    public boolean inEvent = false;
    public boolean flagS = false;
    public boolean idleMotionEnabled = true;
    public boolean idleReady = true;
    public boolean running = false;
    public boolean started = false;
    public boolean flagX = false;
    public boolean flagY = false;
    /**
     * Marks that the renderer must be loaded on the GL thread. initModel sets it, and setupModel
     * clears it before loading, so one request leads to at most one load.
     */
    private boolean needsSetup = true;
    public boolean voicePlaying = false;
    public int mouthOpenStep = 0;
    public long lipSyncStartTime = 0;
    public int alpha = 85;
    public int tapCount = 0;
    public int sequenceIndex = 0;
    public int pinchCount = 0;
    public boolean muted = false;
    /**
     * Holds the last key chosen by advanceStage; it is used in the sequence name, in the event
     * list lookup and in the collection thumbnail name.
     */
    public String currentKey = "";
    private boolean idleEnabled = true;
    private int idleCount = 0;
    public int alarmState = 0;
    public boolean snoozeSet = false;
    public boolean pendingAction = false;
    public boolean aloneFlag = false;
    public boolean alarmDialogEnabled = true;
    public boolean exitRequested = false;
    public boolean busy = false;
    public boolean scrollBack = false;
    public int scrollOffset = -410 + -5;
    private ImageView thumbnailView;
    public BatteryView batteryView;
    public MainMenuView menuView;
    public VoicePlayer voicePlayer;
    /**
     * Raw list for the current event sequence; advanceStage replaces it from the settings store
     * and releaseResources sets it to null.
     */
    public ArrayList sequence;
    public ArrayList<byte[]> textureData;
    public boolean pictureVoice = false;
    private TextView messageView;
    private LinearLayout messageLayout;
    public int pictureIndex = -1;
    private LinearLayout panelLayout;
    CharacterRenderer live2dModel = null;
    public byte[] modelData;
    GameSettings dataStore;
    /**
     * Set while setupModel runs, so an overlapping call does not start a second load;
     * isModelLoading reports it.
     */
    private boolean modelLoading = false;
    private Context alarmContext;
    BatteryView alarmView;
    private AudioManager audioManager;
    private int currentVolume;
    private int maxVolume;
    private Handler handler;
    /**
     * Starting background file name; resetState and stopSession restore the same literal, so a
     * change must be made in all three places.
     */
    public String backgroundName = "BG_kirino_noon_256.png";
    public Context appContext;
    /**
     * Once true, showSnoozeAlarm builds no further dialog, and nothing in this class sets it back
     * to false.
     */
    boolean alarmShown = false;
    /**
     * Created again by each scheduleTimeout and set to null by cancelTimeout.
     */
    Handler timeoutHandler;
    private Runnable timeoutTask;

    private Live2DSceneManager(Context context)
    {
        // The library is initialized before any renderer is built. The check that follows only
        // logs an error when point range checking is off, and construction continues.
        Live2D.init();
        if(!Live2D.L2D_RANGE_CHECK_POINT)
            UtDebug.error("RANGE_CHECK_POINTをオンにしない場合 モデルは崩れる場合があります");
        // The screen size is read once, in pixels, from the default display, and this class never
        // reads it again.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.context = context;
        dataStore = GameSettings.getInstance();
        // live2dModel is still null at this point, so the player gets no model here; each voice
        // method below passes the current renderer on every call instead.
        voicePlayer = new VoicePlayer(live2dModel);
        sequence = new ArrayList();
        textureData = new ArrayList();
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        // volumeUp and volumeDown step from this cached
        // value, so volume changes made outside this class are not seen.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Handler() binds to the looper of the constructing thread, so init must run on a thread
        // that has one, such as the main thread.
        handler = new Handler();
    }

    /**
     * Restores per-session fields to the same values as their initializers; keep the two in sync.
     * live2dModel is nulled, so the next initModel builds a new renderer. Fields not listed here
     * survive a re-init, including currentKey, alarmShown, snoozeSet, voicePlaying, the bound views,
     * textureData and the cached volume.
     */
    private static void resetState()
    {
        instance.active = true;
        instance.modelDrawn = false;
        // After this, initModel must run again so that a new renderer gets its motion controller
        // and model files before the GL thread loads it.
        instance.live2dModel = null;
        instance.modelLoading = false;
        instance.visible = false;
        instance.lipSync = false;
        instance.reloadMode = 0;
        instance.mouthOpenStep = 0;
        instance.lipSyncStartTime = 0L;
        instance.alpha = 85;
        instance.alarmSet = false;
        instance.inEvent = false;
        instance.idleMotionEnabled = true;
        instance.flagS = false;
        instance.tapCount = 0;
        instance.sequenceIndex = 0;
        instance.pinchCount = 0;
        instance.muted = false;
        instance.idleEnabled = true;
        instance.idleCount = 0;
        instance.idleReady = true;
        instance.backgroundName = "BG_kirino_noon_256.png";
        instance.running = false;
        instance.started = false;
        instance.flagX = false;
        instance.flagY = false;
        instance.alarmState = 0;
        // Set so that the next getModel call on the GL thread runs setupModel again.
        instance.needsSetup = true;
    }

    /**
     * Runs only while a session is running, no event sequence is shown and batteryView.clockView.playHourSignal() is
     * false. playAloneVoice also requires visible.
     */
    final void resumeIfIdle()
    {
        // batteryView must already be bound. Because of short-circuit evaluation, the clock is
        // asked only when a session is running and no event is shown.
        if(running && !inEvent && !batteryView.clockView.playHourSignal())
            playAloneVoice();
    }

    public static Live2DSceneManager getInstance()
    {
        return instance;
    }

    /**
     * Calling init on a live instance keeps the first context and display size; the context passed
     * to later calls is ignored.
     */
    public static void init(Context context)
    {
        if(instance == null)
            instance = new Live2DSceneManager(context);
        else
            resetState();
    }

    /**
     * Only the static reference is dropped and nothing is freed here, so releaseResources is the
     * only place the model is released.
     */
    public static void release()
    {
        if(instance != null)
            instance = null;
    }

    /**
     * Touch voices play only while the model is visible and no event sequence is shown.
     */
    public void playTouchVoice()
    {
        if(visible && !inEvent)
            voicePlayer.playTouchVoice(live2dModel);
    }

    public void playSlideVoice()
    {
        if(visible && !inEvent)
            voicePlayer.playSlideVoice(live2dModel);
    }

    public void replaySlideVoice()
    {
        if(visible && !inEvent)
            voicePlayer.replaySlideVoice(live2dModel);
    }

    public void playPinInVoice()
    {
        if(visible && !inEvent)
            voicePlayer.playPinInVoice(live2dModel);
    }

    public void playPinOutVoice()
    {
        if(visible && !inEvent)
            voicePlayer.playPinOutVoice(live2dModel);
    }

    public void playShakeVoice()
    {
        if(visible && !inEvent)
            voicePlayer.playShakeVoice(live2dModel);
    }

    /**
     * Unlike the touch voices this skips the inEvent check and passes active along.
     */
    public void playHourChime()
    {
        if(visible)
            voicePlayer.playHourChime(live2dModel, active);
    }

    /* toggles the scene key of the current stage, loads its motion list and plays the sequence */
    public void advanceStage()
    {
        // Calls made while hidden return at once. This includes calls made while a sequence is
        // already running, because visible is false then, so one sequence cannot start on top of
        // another.
        if(!visible)
            return;
        // The menu is hidden and the event flags are set before loading, so the voices gated on
        // visible and inEvent stay silent during the sequence.
        menuView.setVisibility(View.GONE);
        inEvent = true;
        visible = false;
        // Branches that do not assign stageIndex keep 19. An unlisted dataStore.scene uses 0 and
        // leaves currentKey unchanged.
        int stageIndex = 19;
        // Each case toggles currentKey between two keys. Any other current value selects the first
        // key, and the first key selects the second. Example for scene 0: "" becomes "a" with index
        // 22, then "b" with 19, then "a" again. Several scene values share a key pair (0, 1, 5 and
        // 15 use "a"/"b"), so changing the scene continues from whatever key was last chosen.
        switch(dataStore.scene) {
        case 0:
        case 1:
            if(currentKey != "a") {
                currentKey = "a";
                stageIndex = 22;
            } else
            {
                currentKey = "b";
            }
            break;
        // Both keys of this scene use index 17, so only the key changes.
        case 3:
            if(currentKey != "c") {
                currentKey = "c";
                stageIndex = 17;
            } else
            {
                currentKey = "d";
                stageIndex = 17;
            }
            break;

        case 2:
            if(currentKey != "e") {
                currentKey = "e";
                stageIndex = 18;
            } else
            {
                currentKey = "f";
                stageIndex = 20;
            }
            break;
        // The first key of this scene keeps the default index 19.
        case 4:
            if(currentKey != "g") {
                currentKey = "g";
            } else
            {
                currentKey = "h";
                stageIndex = 18;
            }
            break;
        case 5:
            if(currentKey != "a") {
                currentKey = "a";
                stageIndex = 18;
            } else
            {
                currentKey = "b";
            }
            break;
        case 7:
            if(currentKey != "c") {
                currentKey = "c";
                stageIndex = 20;
            } else
            {
                currentKey = "d";
                stageIndex = 16;
            }

            break;
        case 6:
            if(currentKey != "e") {
                currentKey = "e";
            } else
            {
                currentKey = "f";
                stageIndex = 18;
            }
            break;
        case 8:
            if(currentKey != "g") {
                currentKey = "g";
                stageIndex = 17;
            } else
            {
                currentKey = "h";
                stageIndex = 15;
            }
            break;
        case 13:
            if(currentKey != "i") {
                currentKey = "i";
                stageIndex = 18;
            } else
            {
                currentKey = "j";
                stageIndex = 20;
            }
            break;
        case 14:
            if(currentKey != "k") {
                currentKey = "k";
                stageIndex = 18;
            } else
            {
                currentKey = "l";
                stageIndex = 20;
            }
            break;

        case 11:
            if(currentKey != "i") {
                currentKey = "i";
                stageIndex = 20;
            } else
            {
                currentKey = "j";
            }
            break;
        // Neither branch sets an index, so both keys load with 19.
        case 12:
            if(currentKey != "k") {
                currentKey = "k";
            } else
            {
                currentKey = "l";
            }
            break;
        case 15:
            if(currentKey != "a") {
                currentKey = "a";
                stageIndex = 22;
            } else
            {
                currentKey = "b";
            }
            break;
        case 18:
            if(currentKey != "c") {
                currentKey = "c";
            } else
            {
                currentKey = "d";
                stageIndex = 20;
            }
            break;
        // Both keys of this scene use index 20.
        case 17:
            if(currentKey != "a") {
                currentKey = "a";
                stageIndex = 20;
            } else
            {
                currentKey = "b";
                stageIndex = 20;
            }
            break;
        case 16:
            if(currentKey != "c") {
                currentKey = "c";
            } else
            {
                currentKey = "d";
                stageIndex = 16;
            }
            break;
        // Scene values such as 9 and 10 have no case of their own and end up here.
        default:
            stageIndex = 0;
            break;
        }
        // With an unlisted scene, currentKey is unchanged, so the previous key's list is looked up
        // again.
        sequence = dataStore.getEventSequence(currentKey);
        voicePlayer.sequence = new ArrayList();
        // From here on, voicePlayer.sequence and sequence are the same list object. Clearing
        // sequence in releaseResources therefore empties the sequence as well.
        voicePlayer.sequence = sequence;
        // loadSequence loads the motions and sets the keep-screen-on flag before the check below
        // reads the sequence list.
        loadSequence(stageIndex);
        // The first sequence motion decides the path. A non-null entry starts playback from step
        // 0, and a null entry undoes the event setup. get(0) needs the list to hold at least one
        // entry.
        if(live2dModel.getMotionController().sequenceMotions.get(0) != null) {
            idleMotionEnabled = true;
            sequenceIndex = 0;
            tapCount = 0;
            pinchCount = 0;
            // The counters are zeroed first, so playback starts with fresh tap, pinch and step
            // counts.
            voicePlayer.playSequence(instance, live2dModel);
        } else
        {
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            menuView.enableButtons();
            batteryView.enableTouch();
            visible = true;
            reloadMode = 0;
            menuView.setVisibility(View.VISIBLE);
            batteryView.setVisibility(View.VISIBLE);
            inEvent = false;
            idleMotionEnabled = true;
            // The motion list is emptied and then dropped, so code that reads sequenceMotions
            // afterwards sees null.
            live2dModel.getMotionController().sequenceMotions.clear();
            live2dModel.getMotionController().sequenceMotions = null;
            tapCount = 0;
            sequenceIndex = 0;
            pinchCount = 0;
        }
    }

    public void replaySequence()
    {
        // Restarts the player on the current sequence and renderer, without changing currentKey,
        // the counters or the views.
        voicePlayer.playSequence(instance, live2dModel);
    }

    public void hideCollectionPanel()
    {
        // Undoes showCollectionItem; passing null drops the view's reference to the thumbnail
        // bitmap.
        messageLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        thumbnailView.setImageBitmap(null);
    }

    public void showSnoozeAlarm()
    {
        // Both alarm values default to 0 when they are missing from the private preferences file,
        // and they are passed unchanged to the reset listener.
        SharedPreferences preferences = context.getSharedPreferences("ALARM_PARAM", Context.MODE_PRIVATE);
        int snooze = preferences.getInt("snooze", 0);
        int count = preferences.getInt("count", 0);
        // snoozeSet is only ever switched on here; a zero snooze leaves an earlier true value as
        // it was.
        if(snooze != 0)
            snoozeSet = true;
        // The dialog needs a context from attach or detach. Without one, or once a dialog has been
        // shown, only the snooze flag is updated.
        if(!alarmShown && alarmContext != null)
        {
            TextView textView = new TextView(alarmContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(5, 5, 5, 5);
            textView.setText("時間になりました");
            AlertDialog.Builder builder = new AlertDialog.Builder(alarmContext);
            // The dialog is not cancelable, so the back key and outside taps do not dismiss it;
            // key events go to VolumeKeyListener and the button goes to ResetClickListener.
            builder.setTitle("TIGER & BUNNY My Private HERO").setCancelable(false).setView(textView);
            builder.setOnKeyListener(new VolumeKeyListener(this));
            builder.setPositiveButton("アラームを停止します", new ResetClickListener(this, preferences, snooze, count));
            builder.create().show();
            alarmShown = true;
        }
    }

    /**
     * Uses the stored month and day for character 0 to 3; any other character returns false. On the day
     * itself the intro plays and the year is recorded under the per-character key. Earlier in the
     * same month the greeting plays. Once the month matches and the year check passes, the method
     * returns true even if the day has already passed and nothing played. Example: stored 5/20 and
     * today 5/10 plays the greeting and returns true.
     */
    public boolean checkBirthday()
    {
        // check is never reassigned, so each early return gives true.
        boolean check = true;
        // Month and day are parsed through their string form, so a missing entry becomes the text
        // null and parseInt throws NumberFormatException.
        int month = Integer.parseInt(String.valueOf(dataStore.getBirthday().get("month")));
        int day = Integer.parseInt(String.valueOf(dataStore.getBirthday().get("day")));
        if(dataStore.character == 0)
        {
            // Once the intro has stored the current year under this key, the year test fails for
            // the rest of that year. The greeting stores its year under a different key, which
            // this method never reads.
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_birthday_year_tiger"))) && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    voicePlayer.playBirthdayIntro(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthday_year_tiger", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    voicePlayer.playBirthdayGreeting(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthmonth_year_tiger", AppUtil.getYear());
                }
                return check;
            } else
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_bunny_birth_year_tiger"))) && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                voicePlayer.playBirthdayWish(live2dModel);
                return check;
            }
        } else
        if(dataStore.character == 1)
        {
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_birthday_year_bunny"))) && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    voicePlayer.playBirthdayIntro(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthday_year_bunny", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    voicePlayer.playBirthdayGreeting(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthmonth_year_bunny", AppUtil.getYear());
                }
                return check;
            }
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_bunny_birth_year_bunny"))) && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                voicePlayer.playBirthdayWish(live2dModel);
                return check;
            }
        } else
        if(dataStore.character == 2)
        {
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_birthday_year_ivan"))) && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    voicePlayer.playBirthdayIntro(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthday_year_ivan", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    voicePlayer.playBirthdayGreeting(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthmonth_year_ivan", AppUtil.getYear());
                }
                return check;
            }
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_bunny_birth_year_ivan"))) && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                voicePlayer.playBirthdayWish(live2dModel);
                return check;
            }
        } else
        if(dataStore.character == 3)
        {
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_birthday_year_keith"))) && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    voicePlayer.playBirthdayIntro(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthday_year_keith", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    voicePlayer.playBirthdayGreeting(live2dModel);
                    dataStore.getBirthdayYears().put("last_birthmonth_year_keith", AppUtil.getYear());
                }
                return check;
            }
            if(AppUtil.getYear() > Integer.parseInt(String.valueOf(dataStore.getBirthdayYears().get("last_bunny_birth_year_keith"))) && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                voicePlayer.playBirthdayWish(live2dModel);
                return check;
            }
        }
        // Reached when no check passed, or when the character is outside 0 to 3.
        return false;
    }

    public CharacterRenderer getModel(GL10 gl)
        throws IOException
    {
        // needsSetup is the only trigger. Otherwise the current renderer, which may be null, is
        // returned as it is.
        if(needsSetup)
            setupModel(gl);
        return live2dModel;
    }

    /**
     * touchView and tiltSensor are created once and keep the activity from the first call. Only the
     * activity field is updated on later calls.
     */
    public TouchGLView getTouchView(Activity activity, Rect rect)
    {
        this.activity = activity;
        if(touchView == null)
            touchView = new TouchGLView(activity);
        if(tiltSensor == null)
        {
            tiltSensor = new TiltSensor(activity);
            // The sensor reports to a RendererBridge built around this manager.
            tiltSensor.setListener(new RendererBridge(this));
        }
        return touchView;
    }

    /**
     * The sequence name is a character prefix plus currentKey. Example: character 1 with key "c" gives
     * "bun_c". For a character outside 0 to 3 no sequence loads, but the screen flag is still set. touchView
     * must exist and its context must be an Activity.
     */
    public void loadSequence(int index)
    {
        // live2dModel must already exist; advanceStage calls this only after the model has been
        // used.
        if(dataStore.character == 0)
            live2dModel.getMotionController().loadSequence("tig_" + currentKey, index);
        else
        if(dataStore.character == 1)
            live2dModel.getMotionController().loadSequence("bun_" + currentKey, index);
        else
        if(dataStore.character == 2)
            live2dModel.getMotionController().loadSequence("iva_" + currentKey, index);
        else
        if(dataStore.character == 3)
            live2dModel.getMotionController().loadSequence("kei_" + currentKey, index);
        ((Activity)touchView.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void playMenuVoice(int id, Intent intent)
    {
        voicePlayer.playMenuVoice(id, intent, live2dModel);
    }

    /**
     * Stores the context and BatteryView that the alarm dialog path uses. detach keeps a context
     * but drops the view.
     */
    public void attach(Context context, BatteryView batteryView)
    {
        alarmContext = context;
        alarmView = batteryView;
    }

    /**
     * Must run before startSession, advanceStage and the collection panel calls, which use these
     * views without null checks. It also hands the context to the voice player.
     */
    public void bindViews(Context context, BatteryView statusRow, MainMenuView mainMenuView, LinearLayout overlayLayout, ImageView imageView, TextView textView, LinearLayout panel)
    {
        batteryView = statusRow;
        menuView = mainMenuView;
        panelLayout = overlayLayout;
        thumbnailView = imageView;
        appContext = context;
        messageView = textView;
        messageLayout = panel;
        voicePlayer.setContext(appContext);
    }

    /**
     * The argument is ignored; any call sets loadState to 1, and nothing in this class sets it
     * back.
     */
    public void markLoaded(String s)
    {
        loadState = 1;
    }

    /**
     * INVISIBLE keeps the layout space, unlike GONE. modelDrawn is
     * cleared in both cases.
     */
    public void setViewsVisible(boolean activate)
    {
        if(activate)
        {
            batteryView.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.VISIBLE);
        } else
        {
            batteryView.setVisibility(View.INVISIBLE);
            menuView.setVisibility(View.INVISIBLE);
        }
        modelDrawn = false;
    }

    /**
     * Each listed character gets the same three values, and a character outside 0 to 3 leaves
     * params untouched. The array needs room for three entries.
     */
    public void getCameraParams(float[] params)
    {
        switch(GameSettings.getInstance().character)
        {
        case 0:
            params[0] = 0.0F;
            params[1] = -60F;
            params[2] = 1.0F;
            break;

        case 1:
            params[0] = 0.0F;
            params[1] = -60F;
            params[2] = 1.0F;
            break;

        case 2:
            params[0] = 0.0F;
            params[1] = -60F;
            params[2] = 1.0F;
            break;

        case 3:
            params[0] = 0.0F;
            params[1] = -60F;
            params[2] = 1.0F;
            break;
        }
    }

    /**
     * visible is passed along instead of being checked here, so the player decides what happens
     * while the model is hidden.
     */
    public void playSignalVoice(int newParam)
    {
        voicePlayer.playSignalVoice(live2dModel, visible, newParam);
    }

    public void detach(Context context)
    {
        alarmContext = context;
        alarmView = null;
    }

    public void setupModel(GL10 gl)
        throws IOException
    {
        UtDebug.start("LAppLive2DManager#setupModel()");
        // The loading flag keeps an overlapping call from starting a second load.
        if(!modelLoading)
        {
            modelLoading = true;
            if(needsSetup)
            {
                // The flag is cleared before loadModel. If the load throws IOException, it is not
                // retried until initModel sets the flag again, and the exception goes to
                // getModel's caller.
                needsSetup = false;
                if(live2dModel == null)
                    live2dModel = new CharacterRenderer();
                live2dModel.loadModel(gl);
                modelLoading = false;
                UtDebug.dump("LAppLive2DManager#setupModel()");
            }
        }
    }

    public void clearModel()
    {
        // live2dModel must be non-null; startSession also calls this when restarting.
        live2dModel.setModel(null);
    }

    public void playActionVoice(int id)
    {
        // Unlike the other voice calls, this one passes no renderer, only the picture flag.
        voicePlayer.playActionVoice(id, pictureVoice);
    }

    public void playAlarmVoice(Context context)
    {
        // The player receives the shared instance itself along with the context.
        voicePlayer.playAlarmVoice(instance, context, live2dModel);
    }

    /**
     * Release order is motions, then the model, then the renderer. textureData is set to null
     * without a check and resetState does not recreate it, so call this at most once per instance.
     * It also cancels the pending timeout.
     */
    public void releaseResources()
    {
        // With alarmContext cleared, showSnoozeAlarm builds no dialog after release.
        alarmContext = null;
        live2dModel.getMotionController().release();
        clearModel();
        live2dModel.release();
        // The texture and model byte arrays are dropped so they can be collected.
        textureData.clear();
        textureData = null;
        modelData = null;
        if(sequence != null)
        {
            sequence.clear();
            sequence = null;
        }
        // Removes a pending timeout so it does not run after the model is released.
        cancelTimeout();
    }

    /**
     * Thumbnail file name example: character 2 with key "e" loads "ivan_collection_e_thum.png". The text
     * is chosen by index 0 to 12. Index 8 or an unlisted index leaves the previous text but still
     * shows the panel.
     */
    public void showCollectionItem(int index)
    {
        // A character outside 0 to 3 keeps the previous thumbnail.
        if(dataStore.character == 0)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap("tiger_collection_" + currentKey + "_thum.png"));
        else
        if(dataStore.character == 1)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap("bunny_collection_" + currentKey + "_thum.png"));
        else
        if(dataStore.character == 2)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap("ivan_collection_" + currentKey + "_thum.png"));
        else
        if(dataStore.character == 3)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap("keith_collection_" + currentKey + "_thum.png"));
        String suffix = "";
        // The extra line is appended when dataStore.getCollectedCount() returns 16.
        if(dataStore.getCollectedCount() == 16)
            suffix = "\nシークレットイラスト";
        // Cases 0 to 3 hold a text for each of the four characters, so a character outside 0 to 3
        // keeps the previous text for those indexes.
        switch(index)
        {
        case 0:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.01 アポロンメディア" + suffix);
            else
            if(dataStore.character == 1)
                messageView.setText("イベントイラストGET!!\n No.09 アポロンメディア" + suffix);
            else
            if(dataStore.character == 2)
                messageView.setText("イベントイラストGET!!\n No.26 ヒーローアカデミー" + suffix);
            else
            if(dataStore.character == 3)
                messageView.setText("イベントイラストGET!!\n No.30 公園" + suffix);
            break;

        case 1:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.02 アポロンメディア" + suffix);
            else
            if(dataStore.character == 1)
                messageView.setText("イベントイラストGET!!\n No.10 アポロンメディア" + suffix);
            else
            if(dataStore.character == 2)
                messageView.setText("イベントイラストGET!!\n No.27 ヒーローアカデミー" + suffix);
            else
            if(dataStore.character == 3)
                messageView.setText("イベントイラストGET!!\n No.31 公園" + suffix);
            break;

        case 2:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.03 自宅" + suffix);
            else
            if(dataStore.character == 1)
                messageView.setText("イベントイラストGET!!\n No.11 自宅" + suffix);
            else
            if(dataStore.character == 2)
                messageView.setText("イベントイラストGET!!\n No.28 トレーニングセンター" + suffix);
            else
            if(dataStore.character == 3)
                messageView.setText("イベントイラストGET!!\n No.32 トレーニングセンター" + suffix);
            break;

        case 3:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.04 自宅" + suffix);
            else
            if(dataStore.character == 1)
                messageView.setText("イベントイラストGET!!\n No.12 自宅" + suffix);
            else
            if(dataStore.character == 2)
                messageView.setText("イベントイラストGET!!\n No.29 トレーニングセンター" + suffix);
            else
            if(dataStore.character == 3)
                messageView.setText("イベントイラストGET!!\n No.33 トレーニングセンター" + suffix);
            break;

        // From index 4 on, every character other than 0 gets the second text.
        case 4:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.05 トレーニングセンター" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.13 トレーニングセンター" + suffix);
            break;

        case 5:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.06 トレーニングセンター" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.14 トレーニングセンター" + suffix);
            break;

        case 6:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.07 ヒーローズバー" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.15 展望台" + suffix);
            break;

        case 7:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.08 ヒーローズバー" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.16 展望台" + suffix);
            break;

        case 9:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.18 フォートレスタワー" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.22 スケート場" + suffix);
            break;

        case 10:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.19 フォートレスタワー" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.23 スケート場" + suffix);
            break;

        case 11:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.20 オリエンタルタウン" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.24 街頭ビジョン" + suffix);
            break;

        case 12:
            if(dataStore.character == 0)
                messageView.setText("イベントイラストGET!!\n No.21 オリエンタルタウン" + suffix);
            else
                messageView.setText("イベントイラストGET!!\n No.25 街頭ビジョン" + suffix);
            break;

        // Index 8 has no text of its own and goes the same way as the default.
        case 8:
        default:
            break;
        }
        // The layout and the text are shown even when no text was set; hideCollectionPanel hides
        // them again.
        messageLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * The cached volume is clamped to 0 through max. FLAG_SHOW_UI shows the system volume panel.
     */
    public void volumeUp()
    {
        if(currentVolume < maxVolume)
            currentVolume++;
        // The call runs even at the limit, so pressing at maximum only shows the volume panel
        // without changing the level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
    }

    public void volumeDown()
    {
        if(currentVolume > 0)
            currentVolume--;
        // At 0 the call still runs, so it only shows the panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Requires bindViews, getTouchView and a model with a motion controller to have run first. stopSession
     * sets active false, so any start after a stop takes the callback-clearing path. A new
     * StartupTask is created on every call.
     */
    public void startSession()
    {
        // The sound player is set up before anything can play. touchView and the renderer must
        // already exist, because they are used without checks.
        voicePlayer.initSoundPlayer();
        touchView.resume();
        if(tiltSensor != null)
            tiltSensor.start();
        // On the very first start, started is false, so the model is cleared then as well.
        if(!active || !started)
        {
            clearModel();
            // System.gc only requests a collection, and the runtime may ignore it.
            System.gc();
        }
        // running lets resumeIfIdle act from here until stopSession.
        running = true;
        started = true;
        // A nonzero reloadMode means the model was chosen again, so motions are loaded again
        // before idling.
        if(reloadMode != 0)
            live2dModel.getMotionController().loadAssets();
        live2dModel.getMotionController().playRandomIdle();
        // Started after the model's use above, as the task releases and rebuilds the model on
        // its own thread.
        startupTask = new StartupTask(this);
        startupTask.execute();
        // The menu is shown in every case, while visible changes only in the case below.
        menuView.setVisibility(View.VISIBLE);
        idleMotionEnabled = true;
        // After a stop, active is false, so with alarmState 0 the model becomes visible; while
        // active is still true, visible keeps its current value.
        if(alarmState == 0 && !active)
            visible = true;
        tapCount = 0;
        sequenceIndex = 0;
    }

    /**
     * Does nothing if getTouchView never ran. An interrupted event sequence is closed here
     * so the views reappear. Setting active false makes the next startSession clear the model
     * callbacks.
     */
    public void stopSession()
    {
        if(touchView != null)
        {
            // started is cleared first, so the next startSession clears the model.
            started = false;
            // The voice player is released before the view pauses.
            voicePlayer.release();
            touchView.pause();
            if(inEvent)
            {
                menuView.setVisibility(View.VISIBLE);
                batteryView.setVisibility(View.VISIBLE);
                inEvent = false;
                idleMotionEnabled = true;
                tapCount = 0;
                sequenceIndex = 0;
            }
            if(tiltSensor != null)
                tiltSensor.stop();
            // Restores the default background, the idle counters and the touch gates to the same
            // values that resetState uses.
            backgroundName = "BG_kirino_noon_256.png";
            idleCount = 0;
            idleEnabled = true;
            idleReady = true;
            inEvent = false;
            menuView.enableButtons();
            batteryView.enableTouch();
            visible = true;
            lipSync = false;
            active = false;
            voicePlaying = false;
            flagY = false;
            // The next start chooses its greeting by the time since this one.
            dataStore.lastTime = AppUtil.getCurrentTimeMillis();
            // save runs on every stop, after lastTime has been set.
            dataStore.save();
        }
    }

    /**
     * A null-safe way to reach the motion controller for callers that may run before the renderer
     * exists.
     */
    public IdleMotionController getMotionController()
    {
        if(live2dModel == null)
            return null;
        else
            return live2dModel.getMotionController();
    }

    public boolean isModelLoading()
    {
        return modelLoading;
    }

    public void scheduleTimeout()
    {
        // The handler binds to the calling thread's looper, and the task is posted once to run
        // after 30000 ms, that is 30 seconds. Each call replaces the handler and the task, so
        // cancelTimeout removes only the latest one.
        timeoutHandler = new Handler();
        timeoutTask = new PeriodicTask(this);
        timeoutHandler.postDelayed(timeoutTask, 30000);
    }

    public void cancelTimeout()
    {
        // The null check lets cancelTimeout run when nothing is scheduled, as in releaseResources.
        if(timeoutHandler != null)
        {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
    }

    public boolean tryInit()
    {
        // Any Exception from initModel becomes false and is not logged, while an Error still
        // propagates.
        try
        {
            initModel();
            return true;
        }
        catch(Exception ignored)
        {
            return false;
        }
    }

    /**
     * Always marks setup as needed, once a new renderer has its motions and model files, so that
     * the GL thread's getModel does not load it half made. An existing renderer is kept and loaded
     * again by the next getModel call.
     */
    public void initModel()
    {
        if(live2dModel == null)
        {
            live2dModel = new CharacterRenderer();
            live2dModel.initMotionController();
            live2dModel.selectModelFiles();
        }
        needsSetup = true;
    }

    public float getScreenWidth()
    {
        // Pixel width as read once in the constructor.
        return screenWidth;
    }

    public float getScreenHeight()
    {
        return screenHeight;
    }

    public ArrayList getEtcList()
    {
        // Each of the nine list getters looks up a named motion list through
        // GameSettings.getInstance rather than dataStore, and casts it without a type check, so a
        // value of another type throws ClassCastException.
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("etc_list");
    }

    public ArrayList getTapList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("tap_list");
    }

    public ArrayList getFlickList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("flick_list");
    }

    public ArrayList getPinchList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("pinch_list");
    }

    public ArrayList getShakeList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("shake_list");
    }

    public ArrayList getUniversalList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("universal_list");
    }

    public ArrayList getLeaveList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("leave_list");
    }

    public ArrayList getNoticeList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("notice_list");
    }

    public ArrayList getActList()
    {
        return (ArrayList)GameSettings.getInstance().getMotionLists().get("act_list");
    }

    public void playAloneVoice()
    {
        // Uses the same gate as the touch voices, and aloneFlag is passed along to the player.
        if(visible && !inEvent)
            voicePlayer.playAloneVoice(live2dModel, aloneFlag);
    }
}
