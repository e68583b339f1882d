// Stand-in for the terminal's service that hands out the device access library.
package com.pax.neptune.diamond.api;

import android.content.Context;

import com.pax.dal.IDAL;

public class NeptuneDiamondUser {
    private static final NeptuneDiamondUser instance = new NeptuneDiamondUser();

    public static NeptuneDiamondUser getInstance() {
        return instance;
    }

    public IDAL getDal(Context context) {
        return TerminalDevices.get();
    }
}
