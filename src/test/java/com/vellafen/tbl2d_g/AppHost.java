/*
 * Drives the app under Robolectric for the tests. boot prepares the device, and startToMain resets
 * the shared singletons and launches the app. run and runUntil advance the main looper in steps of
 * 50 ms, drawing the decor view and giving every visible TouchGLView's renderer a GL that does
 * nothing. startNext turns the app's last startActivity request into a built activity, reusing a
 * singleTask one that is already running. The other helpers press views, read private fields, wait
 * for the greeting or an event sequence, and collect dialogs and texts. The static state is shared
 * by every caller, so startToMain clears singleTask and voiceBytes.
 */
package com.vellafen.tbl2d_g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.vellafen.tbl2d_g.main.Main_Activity;
import com.vellafen.tbl2d_g.main.Start_Activity;
import com.vellafen.tbl2d_g.touch.TouchGLView;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.ShopUrls;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

/**
 * The parts of the Android host that Robolectric leaves out, for the start command and the
 * tests: a GL thread that draws the character view's frames on a GL that draws nothing, time
 * passing with background tasks running, and the start of the activities the app asks for.
 */
public final class AppHost {
    /** A GL10 whose calls do nothing and return zero. */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                // Proxy unboxes the result for a primitive return type, and null there would throw
                // NullPointerException. The zeros cover the primitive types handled here, and null
                // serves void and object returns.
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                if (type == long.class) return 0L;
                return null;
            });
    /**
     * A 1x1 bitmap canvas that the decor view draws into; only the draw calls matter, not the
     * pixels.
     */
    private static final android.graphics.Canvas SCREEN = new android.graphics.Canvas(
            android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
    /**
     * Views whose surface has been created. Weak keys let the views of finished activities be
     * collected, and the set makes the surface calls run once per view.
     */
    private static final Set<GLSurfaceView> surfaced = java.util.Collections.newSetFromMap(new WeakHashMap<>());

    /** The launcher activity of the last startToMain. */
    public static ActivityController<Start_Activity> start;
    /** The activity startNext started or brought back last. */
    public static ActivityController<? extends Activity> last;
    /** The running activities of the singleTask launch mode, by class. */
    private static final java.util.Map<Class<?>, ActivityController<? extends Activity>> singleTask = new java.util.HashMap<>();
    /** Bytes of sound the app has played since startToMain. */
    public static long voiceBytes;
    /**
     * Called for each write to a shadowed AudioTrack, adding the written buffer's length to
     * voiceBytes.
     */
    private static final ShadowAudioTrack.OnAudioDataWrittenListener COUNT_VOICE = (track, data, format) -> voiceBytes += data.length;

    private AppHost() { }

    /**
     * The device as the app finds it: the stand-in servers up, an accelerometer, the battery's
     * sticky status sent.
     */
    public static void boot() throws java.io.IOException {
        TestServers.start();
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        // The sensor is added only when none exists, so repeated boots do not register a second
        // accelerometer.
        if (sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        }
        // A sticky broadcast also reaches receivers registered later, here with status discharging
        // and level 80.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", android.os.BatteryManager.BATTERY_STATUS_DISCHARGING).putExtra("level", 80));
    }

    /**
     * Starts the app from its launcher activity, with the stand-in servers up, and returns the
     * main screen once the app opens it.
     */
    public static Main_Activity startToMain() throws java.io.IOException {
        boot();
        // a new process: no scene, save data or products from an earlier test
        Live2DSceneManager.release();
        com.vellafen.tbl2d_g.util.GameSettings.release();
        ShopUrls.reset();
        singleTask.clear();
        // Removing the listener first keeps it registered once, so repeated startToMain calls do
        // not count each write twice.
        ShadowAudioTrack.removeAudioDataListener(COUNT_VOICE);
        ShadowAudioTrack.addAudioDataListener(COUNT_VOICE);
        voiceBytes = 0;
        return launch();
    }

    /**
     * Starts the launcher activity in the process as it is, as a tap on the app's icon does, and
     * returns the main screen once the app opens it.
     */
    public static Main_Activity launch() {
        // setup takes the launcher through create, start, resume and visible.
        start = Robolectric.buildActivity(Start_Activity.class).setup();
        // Up to 100 rounds of 100 ms give the launcher 10 s of app time to ask for the next screen
        // before the AssertionError.
        for (int i = 0; i < 100; i++) {
            run(start.get(), 100);
            Activity next = startNext();
            if (next != null) {
                // lets the scene's start-up task see the first frames and end
                run(next, 500);
                return (Main_Activity) next;
            }
        }
        throw new AssertionError("the main screen did not open");
    }

    /** Draws one frame of every character view under root, creating its surface first. */
    public static void drawFrames(View root) {
        if (root instanceof TouchGLView && root.isShown()) {
            TouchGLView view = (TouchGLView) root;
            // add returns true only the first time a view is seen, so the surface is created and
            // sized once per view.
            if (surfaced.add(view)) {
                view.getRenderer().onSurfaceCreated(GL, null);
                // A view that has not been laid out has a width or height of 0, which is raised to
                // 1.
                view.getRenderer().onSurfaceChanged(GL, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            }
            view.getRenderer().onDrawFrame(GL);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) drawFrames(group.getChildAt(i));
        }
    }

    /** Lets ms of app time pass in steps of 50 ms, drawing the screen and a GL frame each step. */
    public static void run(Activity activity, long ms) {
        // ms is covered in whole steps of 50 ms, rounding up: 120 ms runs steps at 0, 50 and 100,
        // which is 150 ms in all.
        for (long t = 0; t < ms; t += 50) {
            View root = activity.getWindow().getDecorView();
            // as the display does: only what has changed since it was last drawn
            if (root.isDirty()) root.draw(SCREEN);
            drawFrames(root);
            // Advances the main looper's clock by 50 ms and runs the tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real-time pause lets background threads make progress between steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs anything the last step posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets app time pass until done holds, at most maxMs; background tasks such as a voice's
     * playback run in real time, so each step waits a little longer. Returns done's last answer.
     */
    public static boolean runUntil(Activity activity, java.util.function.BooleanSupplier done, long maxMs) {
        for (long t = 0; t < maxMs; t += 50) {
            // done is checked before each step of 50 ms; with a maxMs of 5000 that is up to 100
            // checks, plus the last one on return.
            if (done.getAsBoolean()) return true;
            run(activity, 50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Starts the activity the app asked for last, as Android would; null when it asked for none.
     * One of the singleTask launch mode that is running already comes back instead: stopped (as
     * under the screen that asked), then onNewIntent, restart, start and resume.
     */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component, such as an implicit one, is not started and gives null.
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> running = singleTask.get(type);
            if (running != null && !running.get().isFinishing() && !running.get().isDestroyed()) {
                // Only a resumed activity is paused and stopped first; one that is already stopped
                // goes straight to newIntent.
                if (running.get().isResumed()) running.pause().stop();
                last = running.newIntent(next).restart().resume();
                return last.get();
            }
            last = Robolectric.buildActivity(type, next).setup();
            // The launch mode is read from the manifest through the package manager, and only
            // singleTask activities are kept for reuse.
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                singleTask.put(type, last);
            }
            return last.get();
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of the app's own, private ones included. */
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the owner's own runtime class, so an inherited field
            // is not found and ends in IllegalStateException.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            T value = (T) field.get(owner);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap on a view: down, then up 50 ms later. */
    public static void press(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both events share the same down time and land at (5, 5) in the view's own coordinates,
        // near its top-left corner.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Lets the main screen run until its greeting is over and its buttons are back. */
    public static Live2DSceneManager waitForGreeting(Main_Activity main) {
        Live2DSceneManager scene = Live2DSceneManager.getInstance();
        // The greeting counts as over once the scene is no longer active and is visible again,
        // within 10 s of app time.
        if (!runUntil(main, () -> !scene.active && scene.visible, 10000)) throw new AssertionError("the greeting did not end");
        return scene;
    }

    /**
     * Runs an event sequence on the main screen, as the character does now and then when touched,
     * answering its choice with the first option; returns once the sequence has ended.
     */
    public static void playEventSequence(Main_Activity main) {
        Live2DSceneManager scene = waitForGreeting(main);
        // advanceStage is called in place of a touch to start the sequence; the loop below then
        // waits for its choice dialog.
        scene.advanceStage();
        if (!runUntil(main, () -> dialog() != null, 10000)) throw new AssertionError("no choice was offered");
        android.app.AlertDialog choice = (android.app.AlertDialog) dialog();
        // Position 0 of the dialog's list is the first option.
        choice.getListView().performItemClick(null, 0, 0);
        // The sequence gets up to 20 s of app time to end with inEvent cleared and the scene
        // visible.
        if (!runUntil(main, () -> !scene.inEvent && scene.visible, 20000)) throw new AssertionError("the sequence did not end");
    }

    /**
     * The main screen, its greeting over, in the first bought situation, whose pack was
     * downloaded before (the free version has no pinch, shake or clock voices).
     */
    public static Live2DSceneManager boughtSituationScene() throws Exception {
        // The pack goes into the directory named by the EXTERNAL_STORAGE variable, copied from
        // target/packs and deleted when the JVM exits.
        java.io.File pack = new java.io.File(System.getenv("EXTERNAL_STORAGE"), "Android/data/com.vellafen.tbl2d_g/tiger_apo.kog");
        pack.getParentFile().mkdirs();
        java.nio.file.Files.copy(java.nio.file.Paths.get("target/packs/tiger_apo.kog"), pack.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        pack.deleteOnExit();
        com.vellafen.tbl2d_g.util.GameSettings.init(org.robolectric.RuntimeEnvironment.getApplication());
        // setCharacter(1) selects situation 1, whose character is 0. startToMain then releases
        // this instance, so the choice reaches the app only through the file that save writes.
        com.vellafen.tbl2d_g.util.GameSettings.getInstance().setCharacter(1);
        com.vellafen.tbl2d_g.util.GameSettings.getInstance().save();
        return waitForGreeting(startToMain());
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing, so a dismissed dialog gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible text views under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are gathered depth first in child order, and null or empty texts are left out.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
