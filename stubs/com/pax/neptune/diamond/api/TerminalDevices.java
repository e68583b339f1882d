// Stand-in for the terminal's printer and scanners (a device this repo cannot hold). Its caller,
// playing the terminal, sets the printer's status and the codes placed before each scanner.
package com.pax.neptune.diamond.api;

import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.IScanner;
import com.pax.dal.entity.EScannerType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class TerminalDevices implements IDAL {
    private static TerminalDevices instance = reset();

    public final Printer printer = new Printer();
    public final Map<EScannerType, Scanner> scanners = new EnumMap<>(EScannerType.class);
    /** False makes getPrinter fail, as on a terminal with no printer service. */
    public boolean printerAvailable = true;

    public static TerminalDevices get() {
        return instance;
    }

    /** Puts back a terminal with a ready printer and both scanners. */
    public static TerminalDevices reset() {
        instance = new TerminalDevices();
        for (EScannerType type : EScannerType.values()) {
            instance.scanners.put(type, new Scanner());
        }
        return instance;
    }

    @Override
    public IPrinter getPrinter() {
        if (!printerAvailable) {
            throw new IllegalStateException("printer service not available");
        }
        return printer;
    }

    @Override
    public IScanner getScanner(EScannerType type) {
        return scanners.get(type);
    }

    public static class Printer implements IPrinter {
        /** 0 prints; any other value is the status reported by onError (2 is out of paper). */
        public int status;
        public int gray;
        public final List<Bitmap> printed = new ArrayList<>();

        @Override
        public void print(Bitmap bitmap, IPinterListener listener) {
            if (status != 0) {
                listener.onError(status);
                return;
            }
            printed.add(bitmap);
            listener.onSucc();
        }

        @Override
        public void setGray(int level) {
            gray = level;
        }
    }

    public static class Scanner implements IScanner {
        public final List<String> codes = new ArrayList<>();
        public boolean opened;

        @Override
        public boolean open() {
            opened = true;
            return true;
        }

        @Override
        public void start(IScanListener listener) {
            // Instead of reading from a device, hands over the codes queued by the caller, all on
            // the calling thread. A closed scanner reads none but still reports onFinish.
            while (opened && !codes.isEmpty()) {
                listener.onRead(codes.remove(0));
            }
            listener.onFinish();
        }

        @Override
        public void close() {
            opened = false;
        }
    }
}
