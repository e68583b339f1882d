/*
 * Checks PaxLogSetting's file-name rule, the daily log file's line format and trimming, and the
 * crash logger writing a crash and then handing it on. The log writer runs apart from the test, so
 * the read helper polls a file until the expected words appear instead of reading it once.
 */
package com.pax.posdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.pax.posdk.logging.CrashLogger;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.util.PaxLogSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The daily log files, their trimming, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The file's text, once the log writer has put the wanted words in it. */
    static String read(File file, String wanted) throws Exception {
        String text = "";
        // Polls up to 200 times at 10 ms, about two seconds. It returns whatever text it last read
        // even if the words never appeared, leaving the caller's assert to fail, and a missing
        // file reads as "".
        for (int i = 0; i < 200 && !text.contains(wanted); i++) {
            Thread.sleep(10);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        return text;
    }

    @Test
    public void anEmptyLogNameIsRefused() {
        try {
            PaxLogSetting.init(app, true, false, app.getFilesDir().getPath(), "");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("log file name not valid", expected.getMessage());
        }
    }

    @Test
    public void oneFileADayInTheDocumentedFormatTrimmedToTheCount() throws Exception {
        PaxTransLink.init(app);
        PaxLogSetting setting = PaxLogSetting.getInstance();
        File dir = new File(setting.getPath());
        dir.mkdirs();
        // Two earlier files are dated by name and by modification time, 1000 and 2000 ms. With
        // today's file there are then three, and a count of 2 must remove the oldest.
        File oldest = new File(dir, "log_20200101.log"), older = new File(dir, "log_20200102.log");
        assertTrue(oldest.createNewFile() && older.createNewFile());
        assertTrue(oldest.setLastModified(1000) && older.setLastModified(2000));
        PaxLogSetting.init(app, true, true, dir.getPath(), "log_", 2);
        try {
            FileLogger.info("LogTag", "hello log");
            File today = new File(dir, "log_" + FileLogger.DATE_FORMAT.format(new Date()) + ".log");
            String text = read(today, "hello log");
            // The line must hold a timestamp, level I, the calling file and line, the calling
            // method, the tag and the message.
            assertTrue(text, text.matches("(?s).*\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.\\d{3} I LoggingTest\\.java\\[\\d+\\]"
                    + "\\(oneFileADayInTheDocumentedFormatTrimmedToTheCount\\) LogTag hello log\n.*"));
            // Trimming may finish after the write, so the check waits up to about two seconds for
            // the oldest file to go.
            for (int i = 0; i < 200 && oldest.exists(); i++) {
                Thread.sleep(10);
            }
            assertFalse(oldest.exists());
            assertTrue(older.exists());
        } finally {
            // Restores a count of 30 so later tests in the process do not lose files to the limit
            // of 2.
            PaxLogSetting.init(app, true, true, dir.getPath(), "log_", 30);
        }
    }

    @Test
    public void aCrashIsWrittenThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // A recording handler is set first, so the crash logger has a previous handler to pass the
        // crash on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File dir = new File(app.getFilesDir(), "crashes");
            CrashLogger.getInstance().init(app, true, dir.getPath(), "crash_");
            RuntimeException crash = new IllegalStateException("till drawer jammed");
            // Calling the default handler directly logs the crash and hands it on without the test
            // thread dying.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            String text = read(new File(dir, "crash_" + FileLogger.DATE_FORMAT.format(new Date()) + ".log"), "jammed");
            assertTrue(text.contains("IllegalStateException: till drawer jammed") && text.contains("OS Version: "));
            assertEquals(crash, handedOn.get(0));
        } finally {
            // Puts back the handler from before the test so the replacement does not outlive it.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
