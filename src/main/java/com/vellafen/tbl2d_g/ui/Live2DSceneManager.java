package com.vellafen.tbl2d_g.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Display;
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

public class Live2DSceneManager implements LayoutConstants
{
    private static Live2DSceneManager instance;
    private StartupTask updateTask;
    TouchGLView menuView = null;
    TiltSensor touchLayer;
    public float screenWidth;
    public float screenHeight;
    public Activity activity;
    private Context context;
    public boolean active = true;
    public boolean visible = false;
    public boolean paused = false;
    public int frameCount = 0;
    public int loadState;
    public byte[] saveData;
    public boolean hidden = false;
    public boolean ready = false;
    public boolean inCollection = false;
    public boolean flagS = false;
    public boolean refreshPending = true;
    public boolean idleReady = true;
    public boolean running = false;
    public boolean started = false;
    public boolean flagX = false;
    public boolean flagY = false;
    private boolean needsSetup = true;
    public boolean flagZ = false;
    public int progress = 0;
    public long startTime = 0;
    public int alpha = 85;
    public int tapCount = 0;
    public int flickCount = 0;
    public int pinchCount = 0;
    public boolean muted = false;
    public String currentKey = "";
    private boolean idleEnabled = true;
    private int idleCount = 0;
    public int subState = 0;
    public boolean snoozeSet = false;
    public boolean pendingAction = false;
    public boolean aloneFlag = false;
    public boolean alarmDialogEnabled = true;
    public boolean exitRequested = false;
    public boolean busy = false;
    public boolean scrollBack = false;
    public int stageCode = -410 + -5;
    private ImageView thumbnailView;
    public BatteryView modelView;
    public MainMenuView overlayView;
    public VoicePlayer motionManager;
    public ArrayList nameList;
    public ArrayList<byte[]> buttonList;
    public boolean motionFlag = false;
    private TextView messageView;
    private LinearLayout messageLayout;
    public int currentIndex = -1;
    private LinearLayout panelLayout;
    CharacterRenderer live2dModel = null;
    public byte[] buffer;
    GameSettings dataStore;
    private boolean modelLoading = false;
    private Context alarmContext;
    BatteryView alarmView;
    private AudioManager audioManager;
    private int currentVolume;
    private int maxVolume;
    private Handler handler;
    public String backgroundName = "BG_kirino_noon_256.png";
    public Context appContext;
    boolean alarmShown = false;
    Handler timeoutHandler;
    private Runnable timeoutTask;

    /**
     * Screen size and music-stream volume are read once. live2dModel is still null at this point,
     * so VoicePlayer gets null, and the play calls below pass the current model each time.
     */
    private Live2DSceneManager(Context context)
    {
        Live2D.init();
        if(!Live2D.L2D_RANGE_CHECK_POINT)
            UtDebug.error("RANGE_CHECK_POINT\u3092\u30AA\u30F3\u306B\u3057\u306A\u3044\u5834\u5408 \u30E2\u30C7\u30EB\u306F\u5D29\u308C\u308B\u5834\u5408\u304C\u3042\u308A\u307E\u3059");
        Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.context = context;
        dataStore = GameSettings.getInstance();
        motionManager = new VoicePlayer(live2dModel);
        nameList = new ArrayList();
        buttonList = new ArrayList();
        audioManager = (AudioManager)this.context.getSystemService("audio");
        // Stream 3 is AudioManager.STREAM_MUSIC. volumeUp and volumeDown step from this cached
        // value, so volume changes made outside this class are not seen.
        currentVolume = audioManager.getStreamVolume(3);
        maxVolume = audioManager.getStreamMaxVolume(3);
        handler = new Handler();
    }

    /**
     * Restores per-session fields to the same values as their initializers; keep the two in sync.
     * live2dModel is nulled, so the next initModel builds a new renderer. Fields not listed here
     * survive a re-init, including currentKey, alarmShown, snoozeSet, flagZ, the bound views,
     * buttonList and the cached volume.
     */
    private static void resetState()
    {
        instance.active = true;
        instance.hidden = false;
        instance.live2dModel = null;
        instance.modelLoading = false;
        instance.visible = false;
        instance.paused = false;
        instance.frameCount = 0;
        instance.progress = 0;
        instance.startTime = 0L;
        instance.alpha = 85;
        instance.ready = false;
        instance.inCollection = false;
        instance.refreshPending = true;
        instance.flagS = false;
        instance.tapCount = 0;
        instance.flickCount = 0;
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
        instance.subState = 0;
        instance.needsSetup = true;
    }

    /**
     * Runs only while a session is running, no collection is shown and modelView.clockView.adjustBrightness() is
     * false. playRandomAction also requires visible.
     */
    final void resumeIfIdle()
    {
        if(running && !inCollection && !modelView.clockView.adjustBrightness())
            playRandomAction();
    }

    public static Live2DSceneManager getInstance()
    {
        return instance;
    }

    /**
     * Only the first call builds the instance. Later calls reuse it, so the Context passed then is
     * ignored, and screen size, audio manager and cached volume keep their first values.
     */
    public static void init(Context context)
    {
        if(instance == null)
            instance = new Live2DSceneManager(context);
        else
            resetState();
    }

    /**
     * Drops the static reference only. Nothing the old instance holds is released here, and
     * getInstance returns null until init runs again.
     */
    public static void release()
    {
        if(instance != null)
            instance = null;
    }

    /**
     * Touch voices play only while the model is visible and no collection sequence is shown.
     */
    public void playTouchVoice()
    {
        if(visible && !inCollection)
            motionManager.playTouchVoice(live2dModel);
    }

    public void playSlideVoice()
    {
        if(visible && !inCollection)
            motionManager.playSlideVoice(live2dModel);
    }

    public void replaySlideVoice()
    {
        if(visible && !inCollection)
            motionManager.replaySlideVoice(live2dModel);
    }

    public void playPinInVoice()
    {
        if(visible && !inCollection)
            motionManager.playPinInVoice(live2dModel);
    }

    public void playPinOutVoice()
    {
        if(visible && !inCollection)
            motionManager.playPinOutVoice(live2dModel);
    }

    public void playShakeVoice()
    {
        if(visible && !inCollection)
            motionManager.playShakeVoice(live2dModel);
    }

    /**
     * Unlike the touch voices this skips the inCollection check and passes active along.
     */
    public void playHourChime()
    {
        if(visible)
            motionManager.playHourChime(live2dModel, active);
    }

    /* toggles the scene key of the current stage, loads its motion list and plays the sequence */
    public void advanceStage()
    {
        // visible is cleared just below, so calls that arrive while a sequence is running return
        // here until visibility is restored.
        if(!visible)
            return;
        overlayView.setVisibility(View.GONE);
        inCollection = true;
        visible = false;
        // Branches that do not assign stageIndex keep 19. An unlisted dataStore.scene uses 0 and
        // leaves currentKey unchanged.
        int stageIndex = 19;
        // Each case toggles currentKey between two keys. Any other current value selects the first
        // key, and the first key selects the second. Example for scene 0: "" becomes "a" with index
        // 0x16, then "b" with 19, then "a" again. Several scene values share a key pair (0, 1, 5 and
        // 15 use "a"/"b"), so changing the scene continues from whatever key was last chosen.
        switch(dataStore.scene) {
        case 0:
        case 1:
            if(currentKey != "a") {
                currentKey = "a";
                stageIndex = 0x16;
            } else
            {
                currentKey = "b";
            }
            break;
        case 3:
            if(currentKey != "c") {
                currentKey = "c";
                stageIndex = 0x11;
            } else
            {
                currentKey = "d";
                stageIndex = 0x11;
            }
            break;

        case 2:
            if(currentKey != "e") {
                currentKey = "e";
                stageIndex = 0x12;
            } else
            {
                currentKey = "f";
                stageIndex = 0x14;
            }
            break;
        case 4:
            if(currentKey != "g") {
                currentKey = "g";
            } else
            {
                currentKey = "h";
                stageIndex = 0x12;
            }
            break;
        case 5:
            if(currentKey != "a") {
                currentKey = "a";
                stageIndex = 0x12;
            } else
            {
                currentKey = "b";
            }
            break;
        case 7:
            if(currentKey != "c") {
                currentKey = "c";
                stageIndex = 0x14;
            } else
            {
                currentKey = "d";
                stageIndex = 0x10;
            }

            break;
        case 6:
            if(currentKey != "e") {
                currentKey = "e";
            } else
            {
                currentKey = "f";
                stageIndex = 0x12;
            }
            break;
        case 8:
            if(currentKey != "g") {
                currentKey = "g";
                stageIndex = 0x11;
            } else
            {
                currentKey = "h";
                stageIndex = 0xf;
            }
            break;
        case 13:
            if(currentKey != "i") {
                currentKey = "i";
                stageIndex = 0x12;
            } else
            {
                currentKey = "j";
                stageIndex = 0x14;
            }
            break;
        case 14:
            if(currentKey != "k") {
                currentKey = "k";
                stageIndex = 0x12;
            } else
            {
                currentKey = "l";
                stageIndex = 0x14;
            }
            break;

        case 11:
            if(currentKey != "i") {
                currentKey = "i";
                stageIndex = 0x14;
            } else
            {
                currentKey = "j";
            }
            break;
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
                stageIndex = 0x16;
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
                stageIndex = 0x14;
            }
            break;
        case 17:
            if(currentKey != "a") {
                currentKey = "a";
                stageIndex = 0x14;
            } else
            {
                currentKey = "b";
                stageIndex = 0x14;
            }
            break;
        case 16:
            if(currentKey != "c") {
                currentKey = "c";
            } else
            {
                currentKey = "d";
                stageIndex = 0x10;
            }
            break;
        default:
            stageIndex = 0;
            break;
        }
        nameList = dataStore.a(currentKey);
        motionManager.sequence = new ArrayList();
        // From here on, motionManager.sequence and nameList are the same list object. Clearing
        // nameList in releaseResources therefore empties the sequence as well.
        motionManager.sequence = nameList;
        // saveProgress runs loadSequence and sets the keep-screen-on flag before the check below
        // reads the sequence list.
        saveProgress(stageIndex);
        // sequenceMotions must be non-null and hold at least one entry here. A null first entry
        // takes the fallback branch, which undoes the hiding done above.
        if(live2dModel.getMotionController().sequenceMotions.get(0) != null) {
            refreshPending = true;
            flickCount = 0;
            tapCount = 0;
            pinchCount = 0;
            motionManager.playSequence(instance, live2dModel);
        } else
        {
            // 0x80: keep the screen on
            ((Activity)context).getWindow().clearFlags(0x80);
            overlayView.enableButtons();
            modelView.enableTouch();
            visible = true;
            frameCount = 0;
            overlayView.setVisibility(View.VISIBLE);
            modelView.setVisibility(View.VISIBLE);
            inCollection = false;
            refreshPending = true;
            live2dModel.getMotionController().sequenceMotions.clear();
            // Once this is null, sequenceMotions has to be assigned again before the next
            // advanceStage reaches the get(0) check.
            live2dModel.getMotionController().sequenceMotions = null;
            tapCount = 0;
            flickCount = 0;
            pinchCount = 0;
        }
    }

    /**
     * Replays the sequence without changing visibility, counters or flags.
     */
    public void reloadModel()
    {
        motionManager.playSequence(instance, live2dModel);
    }

    public void hideCollectionPanel()
    {
        messageLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        thumbnailView.setImageBitmap(null);
    }

    /**
     * snoozeSet only ever becomes true here, and it is set even when no dialog is shown. The
     * dialog appears at most once while alarmShown stays true, and resetState leaves alarmShown
     * unchanged. It also needs alarmContext, which detach does not clear.
     */
    public void showSnoozeAlarm()
    {
        SharedPreferences preferences = context.getSharedPreferences("ALARM_PARAM", 0);
        int snooze = preferences.getInt("snooze", 0);
        int count = preferences.getInt("count", 0);
        if(snooze != 0)
            snoozeSet = true;
        if(!alarmShown && alarmContext != null)
        {
            TextView textView = new TextView(alarmContext);
            // Unit 1 is DIP, gravity 17 is CENTER, and color -1 is opaque white.
            textView.setTextSize(1, 16F);
            textView.setGravity(17);
            textView.setTextColor(-1);
            textView.setPadding(5, 5, 5, 5);
            textView.setText("\u6642\u9593\u306B\u306A\u308A\u307E\u3057\u305F");
            AlertDialog.Builder builder = new AlertDialog.Builder(alarmContext);
            // Not cancelable, so the dialog closes only through the positive button. The key
            // listener sees key presses while it is open.
            builder.setTitle("TIGER & BUNNY My Private HERO").setCancelable(false).setView(textView);
            builder.setOnKeyListener(new VolumeKeyListener(this));
            // The listener receives snooze and count as read above, not values read later.
            builder.setPositiveButton("\u30A2\u30E9\u30FC\u30E0\u3092\u505C\u6B62\u3057\u307E\u3059", new ResetClickListener(this, preferences, snooze, count));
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
        boolean check = true;
        // Stored values are parsed through their string form, so they must be numeric or valueOf
        // throws NumberFormatException.
        int month = Integer.valueOf(String.valueOf(dataStore.f().get("month"))).intValue();
        int day = Integer.valueOf(String.valueOf(dataStore.f().get("day"))).intValue();
        if(dataStore.character == 0)
        {
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_birthday_year_tiger"))).intValue() && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    motionManager.playBirthdayIntro(live2dModel);
                    dataStore.e().put("last_birthday_year_tiger", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    motionManager.playBirthdayGreeting(live2dModel);
                    dataStore.e().put("last_birthmonth_year_tiger", AppUtil.getYear());
                }
                return check;
            } else
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_bunny_birth_year_tiger"))).intValue() && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                motionManager.playBirthdayWish(live2dModel);
                return check;
            }
        } else
        if(dataStore.character == 1)
        {
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_birthday_year_bunny"))).intValue() && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    motionManager.playBirthdayIntro(live2dModel);
                    dataStore.e().put("last_birthday_year_bunny", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    motionManager.playBirthdayGreeting(live2dModel);
                    dataStore.e().put("last_birthmonth_year_bunny", AppUtil.getYear());
                }
                return check;
            }
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_bunny_birth_year_bunny"))).intValue() && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                motionManager.playBirthdayWish(live2dModel);
                return check;
            }
        } else
        if(dataStore.character == 2)
        {
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_birthday_year_ivan"))).intValue() && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    motionManager.playBirthdayIntro(live2dModel);
                    dataStore.e().put("last_birthday_year_ivan", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    motionManager.playBirthdayGreeting(live2dModel);
                    dataStore.e().put("last_birthmonth_year_ivan", AppUtil.getYear());
                }
                return check;
            }
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_bunny_birth_year_ivan"))).intValue() && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                motionManager.playBirthdayWish(live2dModel);
                return check;
            }
        } else
        if(dataStore.character == 3)
        {
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_birthday_year_keith"))).intValue() && AppUtil.getMonth() == month)
            {
                if(AppUtil.getDayOfMonth() == day)
                {
                    motionManager.playBirthdayIntro(live2dModel);
                    dataStore.e().put("last_birthday_year_keith", AppUtil.getYear());
                } else
                if(AppUtil.getDayOfMonth() < day)
                {
                    motionManager.playBirthdayGreeting(live2dModel);
                    dataStore.e().put("last_birthmonth_year_keith", AppUtil.getYear());
                }
                return check;
            }
            if(AppUtil.getYear() > Integer.valueOf(String.valueOf(dataStore.e().get("last_bunny_birth_year_keith"))).intValue() && AppUtil.getMonth() == 9 && AppUtil.getDayOfMonth() == 31)
            {
                motionManager.playBirthdayWish(live2dModel);
                return check;
            }
        }
        return false;
    }

    /**
     * Loads on the first call made with a GL context. IOException comes from the model load.
     */
    public CharacterRenderer getModel(GL10 gl)
        throws IOException
    {
        if(needsSetup)
            setupModel(gl);
        return live2dModel;
    }

    /**
     * menuView and touchLayer are created once and keep the activity from the first call. Only the
     * activity field is updated on later calls.
     */
    public TouchGLView getOverlayView(Activity activity, Rect rect)
    {
        this.activity = activity;
        if(menuView == null)
            menuView = new TouchGLView(activity);
        if(touchLayer == null)
        {
            touchLayer = new TiltSensor(activity);
            touchLayer.setListener(new RendererBridge(this));
        }
        return menuView;
    }

    /**
     * The sequence name is a character prefix plus currentKey. Example: character 1 with key "c" gives
     * "bun_c". For a character outside 0 to 3 no sequence loads, but the screen flag is still set. menuView
     * must exist and its context must be an Activity.
     */
    public void saveProgress(int index)
    {
        if(dataStore.character == 0)
            live2dModel.getMotionController().loadSequence((new StringBuilder()).append("tig_").append(currentKey).toString(), index);
        else
        if(dataStore.character == 1)
            live2dModel.getMotionController().loadSequence((new StringBuilder()).append("bun_").append(currentKey).toString(), index);
        else
        if(dataStore.character == 2)
            live2dModel.getMotionController().loadSequence((new StringBuilder()).append("iva_").append(currentKey).toString(), index);
        else
        if(dataStore.character == 3)
            live2dModel.getMotionController().loadSequence((new StringBuilder()).append("kei_").append(currentKey).toString(), index);
        // 0x80: keep the screen on
        ((Activity)menuView.getContext()).getWindow().addFlags(0x80);
    }

    public void onActivityResult(int requestCode, Intent data)
    {
        motionManager.playMenuVoice(requestCode, data, live2dModel);
    }

    /**
     * showSnoozeAlarm reads the context set here.
     */
    public void attach(Context context, BatteryView batteryView)
    {
        alarmContext = context;
        alarmView = batteryView;
    }

    /**
     * Must run before any method that touches the views or the message panel. Until then they are
     * null.
     */
    public void bindViews(Context context, BatteryView batteryView, MainMenuView mainMenuView, LinearLayout linearLayout, ImageView imageView, TextView textView, LinearLayout linearLayout1)
    {
        modelView = batteryView;
        overlayView = mainMenuView;
        panelLayout = linearLayout;
        thumbnailView = imageView;
        appContext = context;
        messageView = textView;
        messageLayout = linearLayout1;
        motionManager.setContext(appContext);
    }

    /**
     * The argument is ignored; only loadState changes.
     */
    public void markLoaded(String s)
    {
        loadState = 1;
    }

    /**
     * 0 is VISIBLE and 4 is INVISIBLE, which keeps the layout space, unlike GONE. hidden is
     * cleared in both cases.
     */
    public void setViewsVisible(boolean activate)
    {
        if(activate)
        {
            modelView.setVisibility(0);
            overlayView.setVisibility(0);
        } else
        {
            modelView.setVisibility(4);
            overlayView.setVisibility(4);
        }
        hidden = false;
    }

    /**
     * params needs at least three entries. All four characters get the same values, and any other
     * k leaves the array unchanged.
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

    public void setParam(int newParam)
    {
        motionManager.playSignalVoice(live2dModel, visible, newParam);
    }

    /**
     * Keeps the new context but drops the view, so showSnoozeAlarm can still show a dialog
     * afterwards.
     */
    public void detach(Context context)
    {
        alarmContext = context;
        alarmView = null;
    }

    /**
     * Reentry is blocked by modelLoading. needsSetup is cleared before loadModel runs. If
     * loadModel throws, needsSetup stays false and modelLoading stays true, so later getModel
     * calls return the model without loading it and isModelLoading keeps reporting true.
     */
    public void setupModel(GL10 gl)
        throws IOException
    {
        UtDebug.start("LAppLive2DManager#setupModel()");
        if(!modelLoading)
        {
            modelLoading = true;
            if(needsSetup)
            {
                needsSetup = false;
                if(live2dModel == null)
                    live2dModel = new CharacterRenderer();
                live2dModel.loadModel(gl);
                modelLoading = false;
                UtDebug.dump("LAppLive2DManager#setupModel()");
            }
        }
    }

    public void clearModelCallbacks()
    {
        live2dModel.setModel(null);
    }

    public void setAnimation(int position)
    {
        motionManager.playActionVoice(position, motionFlag);
    }

    public void resetTouch(Context context)
    {
        motionManager.playAlarmVoice(instance, context, live2dModel);
    }

    /**
     * Release order is physics, then model callbacks, then the renderer. buttonList is set to null
     * without a check and resetState does not recreate it, so call this at most once per instance.
     * It also cancels the pending timeout.
     */
    public void releaseResources()
    {
        alarmContext = null;
        live2dModel.getMotionController().release();
        clearModelCallbacks();
        live2dModel.release();
        buttonList.clear();
        buttonList = null;
        buffer = null;
        if(nameList != null)
        {
            nameList.clear();
            nameList = null;
        }
        cancelTimeout();
    }

    /**
     * Thumbnail file name example: character 2 with key "e" loads "ivan_collection_e_thum.png". The text
     * is chosen by index 0 to 12. Index 8 or an unlisted index leaves the previous text but still
     * shows the panel.
     */
    public void showCollectionItem(int index)
    {
        if(dataStore.character == 0)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap((new StringBuilder()).append("tiger_collection_").append(currentKey).append("_thum.png").toString()));
        else
        if(dataStore.character == 1)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap((new StringBuilder()).append("bunny_collection_").append(currentKey).append("_thum.png").toString()));
        else
        if(dataStore.character == 2)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap((new StringBuilder()).append("ivan_collection_").append(currentKey).append("_thum.png").toString()));
        else
        if(dataStore.character == 3)
            thumbnailView.setImageBitmap(AppUtil.loadBitmap((new StringBuilder()).append("keith_collection_").append(currentKey).append("_thum.png").toString()));
        String suffix = "";
        // The extra line is appended when dataStore.getCollectedCount() returns 16.
        if(dataStore.getCollectedCount() == 16)
            suffix = "\n\u30B7\u30FC\u30AF\u30EC\u30C3\u30C8\u30A4\u30E9\u30B9\u30C8";
        switch(index)
        {
        case 0:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.01 \u30A2\u30DD\u30ED\u30F3\u30E1\u30C7\u30A3\u30A2").append(suffix).toString());
            else
            if(dataStore.character == 1)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.09 \u30A2\u30DD\u30ED\u30F3\u30E1\u30C7\u30A3\u30A2").append(suffix).toString());
            else
            if(dataStore.character == 2)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.26 \u30D2\u30FC\u30ED\u30FC\u30A2\u30AB\u30C7\u30DF\u30FC").append(suffix).toString());
            else
            if(dataStore.character == 3)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.30 \u516C\u5712").append(suffix).toString());
            break;

        case 1:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.02 \u30A2\u30DD\u30ED\u30F3\u30E1\u30C7\u30A3\u30A2").append(suffix).toString());
            else
            if(dataStore.character == 1)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.10 \u30A2\u30DD\u30ED\u30F3\u30E1\u30C7\u30A3\u30A2").append(suffix).toString());
            else
            if(dataStore.character == 2)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.27 \u30D2\u30FC\u30ED\u30FC\u30A2\u30AB\u30C7\u30DF\u30FC").append(suffix).toString());
            else
            if(dataStore.character == 3)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.31 \u516C\u5712").append(suffix).toString());
            break;

        case 2:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.03 \u81EA\u5B85").append(suffix).toString());
            else
            if(dataStore.character == 1)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.11 \u81EA\u5B85").append(suffix).toString());
            else
            if(dataStore.character == 2)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.28 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            else
            if(dataStore.character == 3)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.32 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            break;

        case 3:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.04 \u81EA\u5B85").append(suffix).toString());
            else
            if(dataStore.character == 1)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.12 \u81EA\u5B85").append(suffix).toString());
            else
            if(dataStore.character == 2)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.29 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            else
            if(dataStore.character == 3)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.33 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            break;

        // From index 4 on, every character other than 0 gets the second text.
        case 4:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.05 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.13 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            break;

        case 5:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.06 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.14 \u30C8\u30EC\u30FC\u30CB\u30F3\u30B0\u30BB\u30F3\u30BF\u30FC").append(suffix).toString());
            break;

        case 6:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.07 \u30D2\u30FC\u30ED\u30FC\u30BA\u30D0\u30FC").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.15 \u5C55\u671B\u53F0").append(suffix).toString());
            break;

        case 7:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.08 \u30D2\u30FC\u30ED\u30FC\u30BA\u30D0\u30FC").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.16 \u5C55\u671B\u53F0").append(suffix).toString());
            break;

        case 9:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.18 \u30D5\u30A9\u30FC\u30C8\u30EC\u30B9\u30BF\u30EF\u30FC").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.22 \u30B9\u30B1\u30FC\u30C8\u5834").append(suffix).toString());
            break;

        case 10:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.19 \u30D5\u30A9\u30FC\u30C8\u30EC\u30B9\u30BF\u30EF\u30FC").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.23 \u30B9\u30B1\u30FC\u30C8\u5834").append(suffix).toString());
            break;

        case 11:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.20 \u30AA\u30EA\u30A8\u30F3\u30BF\u30EB\u30BF\u30A6\u30F3").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.24 \u8857\u982D\u30D3\u30B8\u30E7\u30F3").append(suffix).toString());
            break;

        case 12:
            if(dataStore.character == 0)
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.21 \u30AA\u30EA\u30A8\u30F3\u30BF\u30EB\u30BF\u30A6\u30F3").append(suffix).toString());
            else
                messageView.setText((new StringBuilder()).append("\u30A4\u30D9\u30F3\u30C8\u30A4\u30E9\u30B9\u30C8GET!!\n No.25 \u8857\u982D\u30D3\u30B8\u30E7\u30F3").append(suffix).toString());
            break;

        case 8:
        default:
            break;
        }
        messageLayout.setVisibility(0);
        messageView.setVisibility(0);
    }

    /**
     * The cached volume is clamped to 0 through max. Flag 1 is FLAG_SHOW_UI, which shows the
     * system volume panel.
     */
    public void volumeUp()
    {
        if(currentVolume < maxVolume)
            currentVolume++;
        audioManager.setStreamVolume(3, currentVolume, 1);
    }

    public void volumeDown()
    {
        if(currentVolume > 0)
            currentVolume--;
        audioManager.setStreamVolume(3, currentVolume, 1);
    }

    /**
     * Requires bindViews, getOverlayView and a model with physics to have run first. stopSession
     * sets active false, so any start after a stop takes the callback-clearing path. A new
     * StartupTask is created on every call.
     */
    public void startSession()
    {
        motionManager.initSoundPlayer();
        menuView.resume();
        if(touchLayer != null)
            touchLayer.start();
        if(!active || !started)
        {
            clearModelCallbacks();
            System.gc();
        }
        running = true;
        started = true;
        // A nonzero frameCount means a previous session drew frames, so assets are loaded again
        // before idling.
        if(frameCount != 0)
            live2dModel.getMotionController().loadAssets();
        live2dModel.getMotionController().playRandomIdle();
        // Started after the model's use above, as the task releases and rebuilds the model on
        // its own thread.
        updateTask = new StartupTask(this);
        updateTask.execute(new Void[0]);
        overlayView.setVisibility(View.VISIBLE);
        refreshPending = true;
        // visible turns true only on the first sub-state of an inactive session.
        if(subState == 0 && !active)
            visible = true;
        tapCount = 0;
        flickCount = 0;
    }

    /**
     * Does nothing if getOverlayView never ran. An interrupted collection sequence is closed here
     * so the views reappear. Setting active false makes the next startSession clear the model
     * callbacks.
     */
    public void stopSession()
    {
        if(menuView != null)
        {
            started = false;
            motionManager.release();
            menuView.pause();
            if(inCollection)
            {
                overlayView.setVisibility(View.VISIBLE);
                modelView.setVisibility(View.VISIBLE);
                inCollection = false;
                refreshPending = true;
                tapCount = 0;
                flickCount = 0;
            }
            if(touchLayer != null)
                touchLayer.stop();
            backgroundName = "BG_kirino_noon_256.png";
            idleCount = 0;
            idleEnabled = true;
            idleReady = true;
            inCollection = false;
            overlayView.enableButtons();
            modelView.enableTouch();
            visible = true;
            paused = false;
            active = false;
            flagZ = false;
            flagY = false;
            // The next start chooses its greeting by the time since this one.
            dataStore.lastTime = AppUtil.getCurrentTimeMillis();
            dataStore.save();
        }
    }

    /**
     * Returns null until a renderer exists.
     */
    public IdleMotionController getLive2DModel()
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

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     * Each call replaces timeoutHandler and timeoutTask. A task posted by an earlier call stays
     * queued on the old handler, and cancelTimeout removes only the latest one.
     */
    public void scheduleTimeout()
    {
        timeoutHandler = new Handler();
        timeoutTask = new PeriodicTask(this);
        // The delay is 30000 ms, which is 30 seconds.
        timeoutHandler.postDelayed(timeoutTask, 30000);
    }

    public void cancelTimeout()
    {
        if(timeoutHandler != null)
        {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
    }

    /**
     * Any exception from initModel becomes false. needsSetup is already true by then.
     */
    public boolean tryInit()
    {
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
        return screenWidth;
    }

    public float getScreenHeight()
    {
        return screenHeight;
    }

    /**
     * Each cast throws ClassCastException if the stored value is not an ArrayList.
     */
    public ArrayList getEtcList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("etc_list");
    }

    public ArrayList getTapList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("tap_list");
    }

    public ArrayList getFlickList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("flick_list");
    }

    public ArrayList getPinchList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("pinch_list");
    }

    public ArrayList getShakeList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("shake_list");
    }

    public ArrayList getUniversalList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("universal_list");
    }

    public ArrayList getLeaveList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("leave_list");
    }

    public ArrayList getNoticeList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("notice_list");
    }

    public ArrayList getActList()
    {
        return (ArrayList)GameSettings.getInstance().g().get("act_list");
    }

    /**
     * Same guard as the touch voices. aloneFlag is forwarded unchanged.
     */
    public void playRandomAction()
    {
        if(visible && !inCollection)
            motionManager.playAloneVoice(live2dModel, aloneFlag);
    }
}
