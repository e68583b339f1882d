/*
 * Checks AmountFormatter's rules on edge inputs and where each ThreadUtil path runs its task. The
 * thread test relies on Robolectric's paused main looper, so a posted task waits until the looper
 * is idled by hand.
 */
package com.pax.posdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.logging.ThreadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The amount, version and segment rules, and where ThreadUtil runs a task. */
@RunWith(RobolectricTestRunner.class)
public class AmountFormatterTest {

    @Test
    public void amountsVersionsAndSegments() {
        assertEquals("12.34", AmountFormatter.format("1234"));
        assertEquals("0.05", AmountFormatter.format("5"));
        assertEquals(0, AmountFormatter.parseAmount(""));
        assertEquals(1234, AmountFormatter.parseAmount("1234"));
        assertEquals(3, AmountFormatter.parseVersion("3"));
        assertEquals(3, AmountFormatter.parseVersion("3.01"));
        assertEquals(0, AmountFormatter.parseVersion(null));
        // A leading non-digit leaves no digits to read, so "v3" gives 0 rather than 3.
        assertEquals(0, AmountFormatter.parseVersion("v3"));
        assertEquals(2, AmountFormatter.countSegments("a\u001fb\u001f", "\u001f"));
        // A string with no delimiter counts as zero segments, not one.
        assertEquals(0, AmountFormatter.countSegments("a", "\u001f"));
        assertTrue(AmountFormatter.isEmpty(null));
        assertTrue(AmountFormatter.isEmpty(""));
        // A single space has length 1, so it is not empty.
        assertFalse(AmountFormatter.isEmpty(" "));
    }

    @Test
    public void threadUtilRunsNowPostsOrHandsToTheWorker() throws Exception {
        final StringBuilder ran = new StringBuilder();
        // The handler is never read on the inline path, so null is passed.
        ThreadUtil.execute(false, null, new Runnable() {
            @Override
            public void run() {
                ran.append("now;");
            }
        });
        ThreadUtil.execute(true, new Handler(), new Runnable() {
            @Override
            public void run() {
                ran.append("posted;");
            }
        });
        // Only the inline task has run at this point; the posted one is still queued on the main
        // looper.
        assertEquals("now;", ran.toString());
        // Idling the main looper runs the posted task on this thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("now;posted;", ran.toString());

        final Thread[] worker = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                worker[0] = Thread.currentThread();
                done.countDown();
            }
        });
        // The latch both waits for the worker and makes its write of worker[0] visible to this
        // thread; five seconds bounds the wait.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), worker[0]);
    }
}
