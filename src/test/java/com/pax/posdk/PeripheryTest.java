package com.pax.posdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Looper;

import com.pax.dal.entity.EScannerType;
import com.pax.neptune.diamond.api.TerminalDevices;
import com.pax.posdk.peripheries.PaxPrinter;
import com.pax.posdk.peripheries.PaxScanner;
import com.pax.posdk.peripheries.ProcessResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The printer and scanner jobs, as an app calls them, on the terminal's device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeripheryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance, so each test starts from the device state that reset()
     * returns.
     */
    private final TerminalDevices terminal = TerminalDevices.reset();
    /**
     * Collects listener events; print clears it before each job so that index 0 is that job's
     * outcome.
     */
    private final List<Object> heard = new ArrayList<>();

    /** Prints on the worker and waits until the listener hears back on this looper. */
    private Object print(Bitmap bitmap) throws InterruptedException {
        heard.clear();
        PaxPrinter.getInstance(app).print(bitmap, new PaxPrinter.PrintListener() {
            @Override
            public void onSuccess() {
                // Records whether onSuccess ran on the main looper, which checks that the result
                // is handed back to the caller's looper.
                heard.add(Looper.myLooper() == Looper.getMainLooper() ? "success on caller" : "success elsewhere");
            }

            @Override
            public void onError(ProcessResult error) {
                heard.add(error);
            }
        });
        // At most 400 tries of 5 ms, about two seconds. Each try idles the main looper so that a
        // posted callback can run.
        for (int i = 0; i < 400 && heard.isEmpty(); i++) {
            Thread.sleep(5);
            Till.idle();
        }
        // Throws IndexOutOfBoundsException, failing the test, if nothing was heard in time.
        return heard.get(0);
    }

    @Test
    public void aPageBecomesABitmapAndPrints() throws Exception {
        PaxPrinter.PrintHelper page = new PaxPrinter.PrintHelper(app);
        page.adjustLineSpace(4);
        page.setTypeFaceObject(Typeface.MONOSPACE);
        // Two units share one line, each with weight 1f, one aligned left and the other right.
        page.addLine().addUnit("Total", 24, PaxPrinter.PrintHelper.Align.LEFT, PaxPrinter.PrintHelper.TextStyle.BOLD, 1f)
                .addUnit("12.00", 24, PaxPrinter.PrintHelper.Align.RIGHT, PaxPrinter.PrintHelper.TextStyle.NORMAL, 1f);
        // Taken with one line so that the later render can be compared for height.
        Bitmap oneLine = page.toBitmap(PaxPrinter.RecommendWidth.A920_RECOMMEND_WIDTH);
        page.addLine().addUnit(Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888), PaxPrinter.PrintHelper.Align.CENTER);
        page.addLine().addEmptyUnit(10);
        Bitmap receipt = page.toBitmap(PaxPrinter.RecommendWidth.A920_RECOMMEND_WIDTH);
        // The A920 recommended width gives a bitmap 384 pixels wide.
        assertEquals(384, receipt.getWidth());
        assertTrue(receipt.getHeight() > oneLine.getHeight());
        // Rendering does not clear the page: the earlier text line is still there along with the
        // image and empty lines.
        assertEquals(3, page.getLines().size());

        assertEquals("success on caller", print(receipt));
        // The printer receives the same bitmap instance that was rendered.
        assertSame(receipt, terminal.printer.printed.get(0));

        PaxPrinter.getInstance(app).setGray(PaxPrinter.GreyLevel.TWO_LAYER_THERMAL);
        // TWO_LAYER_THERMAL is stored on the device as grey level 3.
        assertEquals(3, terminal.printer.gray);
    }

    @Test
    public void printerStatusesArriveAsTheirResults() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Paired by index with codes: for example, status 2 gives CODE_OUT_OF_PAPER, whose message
        // "Out of paper" is checked below.
        int[] statuses = {1, 2, 3, 4, 8, 9, -16, -4, -2};
        String[] codes = {ProcessResult.CODE_PRINTER_IS_BUSY, ProcessResult.CODE_OUT_OF_PAPER,
                ProcessResult.CODE_FORMAT_OF_PRINT_DATA_ERROR, ProcessResult.CODE_PRINTER_MALFUNCTIONS,
                ProcessResult.CODE_PRINTER_OVER_HEATS, ProcessResult.CODE_PRINTER_VOLTAGE_TOO_LOW,
                ProcessResult.CODE_PRINTING_IS_UNFINISHED, ProcessResult.CODE_PRINTER_NOT_INSTALLED_FONT,
                ProcessResult.CODE_DATA_PACKAGE_TOO_LONG};
        for (int i = 0; i < statuses.length; i++) {
            terminal.printer.status = statuses[i];
            ProcessResult result = (ProcessResult) print(bitmap);
            assertEquals(codes[i], result.getCode());
            assertEquals(new ProcessResult(codes[i]).getMessage(), result.getMessage());
        }
        assertEquals("Out of paper", new ProcessResult(codes[1]).getMessage());

        // 7 is not in the table above, so it maps to "Unknown Error".
        terminal.printer.status = 7;
        assertEquals("Unknown Error", ((ProcessResult) print(bitmap)).getMessage());

        // With no printer available the job fails at init, before any status is read.
        terminal.printerAvailable = false;
        ProcessResult init = (ProcessResult) print(bitmap);
        assertEquals("Printer Init", init.getCode());
        assertEquals("Printer Init Fail", init.getMessage());
    }

    @Test
    public void scannersOpenScanAndClose() {
        PaxScanner.ScannerListener listener = new PaxScanner.ScannerListener() {
            @Override
            public void onRead(String content) {
                heard.add(content);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        };
        for (String type : new String[]{PaxScanner.ScannerType.FRONT, PaxScanner.ScannerType.REAR}) {
            // EScannerType.valueOf takes the type strings, so the constants match the enum names.
            terminal.scanners.get(EScannerType.valueOf(type)).codes.addAll(Arrays.asList(type + "-1", type + "-2"));
            PaxScanner scanner = PaxScanner.getScanner(app, type);
            assertEquals(ProcessResult.CODE_OK, scanner.open().getCode());
            heard.clear();
            scanner.start(listener);
            // start delivers each queued code and then finish before it returns, so no waiting is
            // needed.
            assertEquals(Arrays.<Object>asList(type + "-1", type + "-2", "finish"), heard);
            assertEquals(ProcessResult.CODE_OK, scanner.close().getCode());
        }

        terminal.scanners.remove(EScannerType.REAR);
        PaxScanner missing = PaxScanner.getScanner(app, PaxScanner.ScannerType.REAR);
        // Removing REAR makes open, close and start take the not-found path, and start only
        // reports finish.
        assertEquals("209900", missing.open().getCode());
        assertEquals("Not Found. May Not Supported", missing.close().getMessage());
        heard.clear();
        missing.start(listener);
        assertEquals(Arrays.<Object>asList("finish"), heard);
        try {
            // valueOf is case-sensitive, so the lowercase name is rejected with "Invalid
            // ScannerType".
            PaxScanner.getScanner(app, "front");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid ScannerType", expected.getMessage());
        }
    }
}
