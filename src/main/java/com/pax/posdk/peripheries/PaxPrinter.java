/*
 * Wraps the device printer reached through NeptuneDiamondUser's DAL. One app-wide instance sends
 * bitmaps to the printer on a ThreadUtil worker and reports the outcome through a PrintListener.
 * print() captures the caller's looper state first, so ThreadUtil.execute can deliver results back
 * to that thread when it has a looper. Device error numbers are turned into ProcessResult codes
 * through printerCodes. PrintHelper builds those bitmaps line by line, adding text, image and
 * blank units to a single page.
 */
package com.pax.posdk.peripheries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.pax.dal.IPrinter;
import com.pax.gl.page.IPage;
import com.pax.gl.page.PaxGLPage;
import com.pax.neptune.diamond.api.NeptuneDiamondUser;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.logging.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaxPrinter {
    /**
     * Created lazily under the class lock in getInstance; any later call ignores its Context
     * argument.
     */
    private static PaxPrinter instance;
    /**
     * Always the application context, so the singleton does not hold on to an Activity.
     */
    private final Context context;

    // printer status code -> result code
    private static final Map<Integer, String> printerCodes = new HashMap<Integer, String>(16) {{
        // Numbers without an entry here, such as 5, fall back to the plain message "Printer Error"
        // in onError.
        put(0, ProcessResult.CODE_OK);
        put(1, ProcessResult.CODE_PRINTER_IS_BUSY);
        put(2, ProcessResult.CODE_OUT_OF_PAPER);
        put(3, ProcessResult.CODE_FORMAT_OF_PRINT_DATA_ERROR);
        put(4, ProcessResult.CODE_PRINTER_MALFUNCTIONS);
        put(8, ProcessResult.CODE_PRINTER_OVER_HEATS);
        put(9, ProcessResult.CODE_PRINTER_VOLTAGE_TOO_LOW);
        put(-16, ProcessResult.CODE_PRINTING_IS_UNFINISHED);
        put(-4, ProcessResult.CODE_PRINTER_NOT_INSTALLED_FONT);
        put(-2, ProcessResult.CODE_DATA_PACKAGE_TOO_LONG);
    }};

    /**
     * Synchronized so two threads cannot both see null and build two instances; the first caller's
     * application context is kept for the life of the process.
     */
    public static synchronized PaxPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new PaxPrinter(context.getApplicationContext());
        }
        return instance;
    }

    private PaxPrinter(Context context) {
        this.context = context;
    }

    /**
     * Hands the job to ThreadUtil's executor, so the print itself does not run inside this method.
     * With a null listener, outcomes are only logged.
     */
    public void print(final Bitmap bitmap, final PrintListener listener) {
        // Captured on the calling thread, because Looper.myLooper() on the worker thread would
        // differ. With no looper the handler is null, and isWithThread is true for any looper
        // thread, not only the main one.
        final Handler handler = Looper.myLooper() == null ? null : new Handler();
        final boolean isWithThread = Looper.myLooper() != null;
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileLogger.verbose("", "Start Print:" + bitmap.getWidth() + ", " + bitmap.getHeight() + "; ");
                try {
                    IPrinter.IPinterListener printerListener = new IPrinter.IPinterListener() {
                        @Override
                        public void onSucc() {
                            FileLogger.verbose("", "Print Success...");
                            if (listener != null) {
                                ThreadUtil.execute(isWithThread, handler, new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final int error) {
                            FileLogger.verbose("", "Print Error:" + error);
                            String message = "Printer Error";
                            // A known number becomes a result code, for example 2 becomes
                            // CODE_OUT_OF_PAPER; an unknown number keeps "Printer Error".
                            if (printerCodes.containsKey(error)) {
                                message = printerCodes.get(error);
                            }
                            if (listener != null) {
                                // The anonymous Runnable may only capture effectively final
                                // locals, and message is reassigned above, so it is copied here.
                                final String finalMessage = message;
                                ThreadUtil.execute(isWithThread, handler, new Runnable() {
                                    @Override
                                    public void run() {
                                        // The one-argument constructor treats finalMessage as a
                                        // code and looks up its text. "209904" therefore yields
                                        // "Out of paper", while "Printer Error" has no entry and
                                        // yields "Unknown Error".
                                        listener.onError(new ProcessResult(finalMessage));
                                    }
                                });
                            }
                        }
                    };
                    // The printer is looked up again for each job. An exception from the lookup or
                    // from print() lands in the catch below, instead of in a printer callback.
                    getPrinter(context).print(bitmap, printerListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.logException(e);
                    if (listener != null) {
                        ThreadUtil.execute(isWithThread, handler, new Runnable() {
                            @Override
                            public void run() {
                                // Uses the two-argument constructor, so the code is the literal
                                // "Printer Init" and the message is "Printer Init Fail", with no
                                // table lookup.
                                listener.onError(new ProcessResult("Printer Init", "Printer Init Fail"));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The level goes to the printer unchanged. Failures are logged and swallowed, so the caller
     * cannot tell whether the level was applied.
     */
    public void setGray(int level) {
        FileLogger.verbose("", "Grey:" + level);
        try {
            getPrinter(context).setGray(level);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logException(e);
        }
    }

    /**
     * Fetches a fresh reference through NeptuneDiamondUser on each call rather than caching one.
     */
    private IPrinter getPrinter(Context context) {
        return NeptuneDiamondUser.getInstance().getDal(context).getPrinter();
    }

    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult error);
    }

    /**
     * Builds one page. Each Line writes straight into that page, so toBitmap renders every line
     * added so far, in the order addLine was called.
     */
    public static class PrintHelper {
        private final IPage page;
        private final Context context;

        /**
         * Holds the wrappers for the lines in step with the page; getLines returns this list
         * itself, not a copy.
         */
        private List<Line> lines = new ArrayList<>();

        public PrintHelper(Context context) {
            this.context = context.getApplicationContext();
            this.page = PaxGLPage.getInstance(this.context).createPage();
        }

        public void adjustLineSpace(int space) {
            page.adjustLineSpace(space);
        }

        public void setTypeFacePath(String path) {
            page.setTypeFace(path);
        }

        public void setTypeFaceObject(Typeface typefaceObj) {
            page.setTypefaceObj(typefaceObj);
        }

        public Line addLine() {
            Line line = new Line(page.addLine());
            lines.add(line);
            return line;
        }

        public List<Line> getLines() {
            return lines;
        }

        /**
         * Can be called again after more lines are added. maxWidth goes straight to pageToBitmap;
         * RecommendWidth offers 384 as one value.
         */
        public Bitmap toBitmap(int maxWidth) {
            return PaxGLPage.getInstance(context).pageToBitmap(page, maxWidth);
        }

        /**
         * Every add method returns this, so units can be chained on one line, as in
         * line.addUnit(text, 24, Align.LEFT, TextStyle.BOLD, 1f).addEmptyUnit(10).
         */
        public static class Line {
            private IPage.ILine pageLine;

            Line(IPage.ILine line) {
                pageLine = line;
            }

            public Line addEmptyUnit(int width) {
                pageLine.addUnit(width);
                return this;
            }

            public Line addUnit(Bitmap bitmap, int align) {
                pageLine.addUnit(bitmap, toAlign(align));
                return this;
            }

            /**
             * Only align is translated, through toAlign; content, fontSize, style and weight go to
             * the page unchanged.
             */
            public Line addUnit(String content, int fontSize, int align, int style, float weight) {
                pageLine.addUnit(content, fontSize, toAlign(align), style, weight);
                return this;
            }

            private static IPage.EAlign toAlign(int align) {
                // Any value other than -1 or 0 maps to RIGHT, so both 1 and 7 give right
                // alignment.
                return align == Align.LEFT ? IPage.EAlign.LEFT : align == Align.CENTER ? IPage.EAlign.CENTER : IPage.EAlign.RIGHT;
            }
        }

        public interface Align {
            int LEFT = -1;
            int CENTER = 0;
            int RIGHT = 1;
        }

        public interface TextStyle {
            int NORMAL = 0;
            int BOLD = 1;
            int UNDERLINE = 2;
        }
    }

    public interface RecommendWidth {
        int A920_RECOMMEND_WIDTH = 384;
    }

    public interface GreyLevel {
        int DEFAULT = 1;
        int TWO_LAYER_THERMAL = 3;
        int HIGHER_TWO_LAYER_THERMAL = 4;

        int LOWEST_PERCENTAGE = 50;
        int HIGHEST_PERCENTAGE = 500;
    }
}
