/*
 * Runs the app headless under Robolectric for a fixed span and records each screen it reaches.
 * start() gets the launcher class from launcherActivity(), calls AppHost.boot(), and builds that
 * activity. It then loops in 500 ms steps, switching to any activity AppHost.startNext() returns
 * and reporting each new activity or newly shown dialog. report() keeps the screens counter across
 * calls, so picture files are numbered in the order the screens appeared. AppHost.boot() comes
 * before the first activity is built.
 */
package com.vellafen.tbl2d_g;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The README's start command: Robolectric plays the Android host. It starts the stand-in servers,
 * starts the manifest's MAIN/LAUNCHER activity, lets the app run by itself (main looper,
 * background tasks, frames of the character view), follows every activity the app starts, and
 * for each screen prints the activity's name and texts and writes a PNG under target/screens/.
 * It taps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Total run time in ms, read from the start.runMs system property and 60 000 when unset; with
     * 500 ms steps, 60 000 allows at most 120 steps.
     */
    private static final long RUN_MS = Long.getLong("start.runMs", 60_000);
    /**
     * Counts reports and is incremented before printing, so the first screen is 1 and its picture
     * is 01_<name>.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        String launcher = launcherActivity();
        Class<?> activityClass;
        try {
            // A missing class fails the test with a message instead of an exception; the return
            // after fail only lets the compiler see activityClass as assigned.
            activityClass = Class.forName(launcher);
        } catch (ClassNotFoundException e) {
            fail("The launcher activity " + launcher + " does not exist yet");
            return;
        }
        AppHost.boot();
        Activity current = Robolectric.buildActivity(activityClass.asSubclass(Activity.class)).setup().get();
        report(current, null);
        // Holds the dialog from the previous step, so a dialog that stays open over several steps
        // is reported once. It goes back to null when the dialog closes, so a later showing is
        // reported again.
        Dialog shown = null;
        // The loop also stops once the current activity is finishing; an activity started in the
        // same step replaces it before this check.
        for (long ms = 0; ms < RUN_MS && !current.isFinishing(); ms += 500) {
            AppHost.run(current, 500);
            Activity next = AppHost.startNext();
            if (next != null) {
                current = next;
                report(current, null);
            }
            Dialog dialog = AppHost.dialog();
            if (dialog != null && dialog != shown) report(current, dialog);
            shown = dialog;
        }
        System.out.println("== " + current.getClass().getName() + (current.isFinishing() ? " finished" : " still running"));
    }

    private static String launcherActivity() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        String pkg = manifest.getAttribute("package");
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList actions = activity.getElementsByTagName("action");
            for (int j = 0; j < actions.getLength(); j++) {
                // Only the MAIN action is checked, not the LAUNCHER category, and the first
                // activity in document order wins. The prefixed attribute name works because the
                // default parser factory is not namespace-aware.
                if ("android.intent.action.MAIN".equals(((Element) actions.item(j)).getAttribute("android:name"))) {
                    String name = activity.getAttribute("android:name");
                    // A relative name is joined to the package attribute, e.g. package com.a and
                    // name .B give com.a.B.
                    return name.startsWith(".") ? pkg + name : name;
                }
            }
        }
        throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
    }

    private void report(Activity activity, Dialog dialog) throws Exception {
        // For a dialog, its own window is drawn; the file name still comes from the activity, with
        // _dialog appended.
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        String name = activity.getClass().getSimpleName() + (dialog != null ? "_dialog" : "");
        System.out.println("== screen " + (++screens) + ": " + activity.getClass().getName() + (dialog != null ? " (dialog)" : ""));
        for (String text : AppHost.texts(root)) System.out.println("   " + text);
        // Width and height are at least 1 because createBitmap rejects zero, which a view that was
        // never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; it is false when the folder already exists.
        dir.mkdirs();
        File png = new File(dir, String.format("%02d_%s.png", screens, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + png.getPath() + ")");
    }
}
