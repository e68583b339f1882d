/*
 * Controls a front or rear scanner taken from the DAL. getScanner maps a ScannerType string to the
 * device enum and returns a new wrapper on every call. Each wrapper looks its device up lazily and
 * caches it in the scanner field, which open, start and close all share. When there is no device,
 * open and close return CODE_NOT_SUPPORT, and start ends at once with onFinish.
 */
package com.pax.posdk.peripheries;

import android.content.Context;

import com.pax.dal.IScanner;
import com.pax.dal.entity.EScannerType;
import com.pax.neptune.diamond.api.NeptuneDiamondUser;
import com.pax.posdk.logging.FileLogger;

import java.util.HashMap;
import java.util.Map;

public class PaxScanner {
    private final Context context;
    private EScannerType scannerType;
    private IScanner scanner;

    /**
     * Only "FRONT" and "REAR" are keys, and lookup is case-sensitive, so "front" makes getScanner
     * throw.
     */
    private static final Map<String, EScannerType> typeMap = new HashMap<String, EScannerType>(4) {{
        put(ScannerType.FRONT, EScannerType.FRONT);
        put(ScannerType.REAR, EScannerType.REAR);
    }};

    /**
     * Each call builds a new object, so wrappers never share a cached device. A type outside
     * typeMap, null included, throws IllegalArgumentException.
     */
    public static synchronized PaxScanner getScanner(Context context, String scannerType) {
        EScannerType type = typeMap.get(scannerType);
        if (type == null) {
            throw new IllegalArgumentException("Invalid ScannerType");
        }
        return new PaxScanner(context.getApplicationContext(), type);
    }

    private PaxScanner(Context context, EScannerType scannerType) {
        this.context = context.getApplicationContext();
        this.scannerType = scannerType;
    }


    public ProcessResult open() {
        FileLogger.verbose("", "Open Scan...");

        // This local shadows the field; getScannerDevice fills the field on the first successful
        // lookup.
        IScanner scanner = getScannerDevice(context, scannerType);
        if (scanner == null) {
            return new ProcessResult(ProcessResult.CODE_NOT_SUPPORT, ProcessResult.MESSAGE_NOT_SUPPORT);
        }
        // A false return from the device maps to CODE_OPEN_SCANNER_FAIL, and true maps to CODE_OK.
        if (scanner.open()) {
            return new ProcessResult(ProcessResult.CODE_OK, ProcessResult.MESSAGE_OK);
        } else {
            return new ProcessResult(ProcessResult.CODE_OPEN_SCANNER_FAIL, ProcessResult.MESSAGE_OPEN_SCANNER_FAIL);
        }
    }

    public void start(final ScannerListener listener) {
        FileLogger.verbose("", "Start Scan...");
        IScanner scanner = getScannerDevice(context, scannerType);
        // With no device the scan ends at once: the log tells why and the listener hears onFinish.
        if (scanner == null) {
            FileLogger.verbose("", "Start Scan:" + ProcessResult.MESSAGE_NOT_SUPPORT);
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        scanner.start(new IScanner.IScanListener() {
            @Override
            public void onRead(String s) {
                // Only the length is logged, 0 for null, so scanned content stays out of the log.
                FileLogger.verbose("", "Scan Read:" + (s == null ? 0 : s.length()));
                if (listener != null) {
                    listener.onRead(s);
                }
            }

            @Override
            public void onFinish() { // same as onCancel(), which have no way to distinct 'finish' and 'cancel'
                FileLogger.verbose("", "Scan Finish ...");

                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onCancel() { // same as onFinish, which have no way to distinct 'finish' and 'cancel'
                FileLogger.verbose("", "Scan Cancel ...");

                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public ProcessResult close() {
        FileLogger.verbose("", "Close Scan...");
        IScanner scanner = getScannerDevice(context, scannerType);
        if (scanner == null) {
            return new ProcessResult(ProcessResult.CODE_NOT_SUPPORT, ProcessResult.MESSAGE_NOT_SUPPORT);
        }
        // The device's close result is not inspected, so CODE_OK comes back whenever a device
        // exists.
        scanner.close();
        return new ProcessResult(ProcessResult.CODE_OK, ProcessResult.MESSAGE_OK);
    }

    public interface ScannerListener {
        void onRead(String content);

        void onFinish();
    }

    public interface ScannerType {
        String FRONT = "FRONT";
        String REAR = "REAR";
    }

    /**
     * Only a non-null device is cached. A lookup that throws or returns null leaves the field
     * null, and the next call tries again.
     */
    private IScanner getScannerDevice(Context context, EScannerType type) {
        if (scanner == null) {
            try {
                scanner = NeptuneDiamondUser.getInstance().getDal(context).getScanner(type);
            } catch (Exception e) {
                FileLogger.logException(e);
                e.printStackTrace();
            }
        }
        return scanner;
    }
}
