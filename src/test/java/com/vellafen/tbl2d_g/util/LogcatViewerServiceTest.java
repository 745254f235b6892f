/*
 * Starts LogcatViewerService through Robolectric and reaches its local ILogcatViewerService by way
 * of onBind and queryLocalInterface. The service reads the log on its own thread, so the first
 * test polls getLogs until its marked lines arrive. It then checks the line format, that info
 * lines are left out, the line count saveLogs returns and that a name leaving the folder is
 * refused. The second test destroys the service once it has read a line and waits for readerThread
 * to be cleared.
 */
package com.vellafen.tbl2d_g.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LogcatViewerServiceTest {
    @Test
    public void theServiceKeepsTheAppsErrorsAndWarningsAndSavesThem() throws Exception {
        // A nanoTime mark tells this run's lines apart from anything already in the log buffer.
        String mark = "mark-" + System.nanoTime();
        // These lines are logged before the service starts, so the reader is expected to pick up
        // output that was already in the log.
        Log.e("LogTest", "an error " + mark);
        Log.w("LogTest", "a warning " + mark);
        Log.i("LogTest", "some news " + mark);

        ServiceController<LogcatViewerService> controller = Robolectric.buildService(LogcatViewerService.class).create().startCommand(0, 1);
        // queryLocalInterface returns the in-process object only when the descriptor matches the
        // one the binder was set up with; otherwise it returns null and the next call fails.
        ILogcatViewerService logs = (ILogcatViewerService) controller.get().onBind(new Intent())
                .queryLocalInterface("com.vellafen.tbl2d_g.util.ILogcatViewerService");
        List<?> lines = logs.getLogs();
        // Polls up to 100 times at 100 ms, about 10 s in all, until two marked lines arrive: the
        // error and the warning. The info line is not expected, so waiting for a third would
        // always time out.
        for (int i = 0; i < 100 && lines.stream().filter(line -> String.valueOf(line).contains(mark)).count() < 2; i++) {
            Thread.sleep(100);
            lines = logs.getLogs();
        }
        // If the error never arrived, get() on the empty Optional throws, and the test fails here.
        String error = lines.stream().map(String::valueOf).filter(line -> line.contains("an error " + mark)).findFirst().get();
        // Expects month-day, a time with milliseconds, the level letter and tag, and the pid in
        // parentheses, which may be padded with spaces. The line itself is the failure message.
        assertTrue(error, error.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} E/LogTest\\( *\\d+\\): an error " + mark));
        assertTrue(lines.stream().anyMatch(line -> String.valueOf(line).contains("W/LogTest")));
        assertFalse(lines.stream().anyMatch(line -> String.valueOf(line).contains("some news " + mark)));

        String name = "log-" + mark + ".txt";
        int saved = logs.saveLogs(name);
        File file = new File("/sdcard/" + name);
        // The count saveLogs returns has to match the lines actually written to /sdcard.
        assertEquals(saved, Files.readAllLines(file.toPath()).size());
        assertTrue(Files.readString(file.toPath()).contains("an error " + mark));
        file.delete();
        // -1 is expected for a name that climbs out of the folder with "..".
        assertEquals(-1, logs.saveLogs("../outside.txt"));
        // Stops the reader so that its thread does not outlive the test.
        logs.stopReading();
    }

    @Test
    public void aDestroyedServiceStopsReading() throws Exception {
        ServiceController<LogcatViewerService> controller = Robolectric.buildService(LogcatViewerService.class).create().startCommand(0, 1);
        LogcatViewerService service = controller.get();
        Log.e("LogTest", "before the end");
        // Waits until the reader has stored a line, so destroy hits a thread that is known to be
        // running.
        for (int i = 0; i < 100 && service.logLines.isEmpty(); i++) Thread.sleep(100);
        controller.destroy();
        // Logs a line on each pass while waiting up to 10 s for destroy to clear readerThread.
        for (int i = 0; i < 100 && service.readerThread != null; i++) {
            Log.e("LogTest", "after the end " + i);
            Thread.sleep(100);
        }
        assertEquals(null, service.readerThread);
    }
}
