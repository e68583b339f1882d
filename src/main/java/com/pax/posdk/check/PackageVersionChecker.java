/*
 * Decides from the detected host package's installed version code whether transit is unsupported,
 * and compares version strings against a minimum.
 */
package com.pax.posdk.check;

import android.content.Context;

import com.pax.posdk.broadpos.BroadPosConnection;
import com.pax.posdk.broadpos.MultipleHostException;
import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.logging.PackageUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageVersionChecker {
    public static boolean isTransitUnsupported(Context context) {

        return checkPackageVersion(context, new HashMap<String, Integer>() {{
            put("com.pax.us.pay.std.transit", 10070);
            put("com.pax.us.pay.std.vantiv", 10013);
        }});
    }

    private static boolean checkPackageVersion(Context context, Map<String, Integer> minimumVersion) {

        String servicePackage = "";
        try {
            servicePackage = BroadPosConnection.findServicePackage(context);
        } catch (MultipleHostException e) {
            e.printStackTrace();
        }

        // Example: the transit host at version code 10070 gives 10070 <= 10070, which is true; at
        // 10071 it is false. A host not in the map, or none found because detection failed or
        // threw, gives null and so true.
        Integer minVersion = minimumVersion.get(servicePackage);
        return minVersion == null || PackageUtils.getVersionCode(context, servicePackage) <= minVersion;
    }

    public static boolean isPackageVersionBelow(String version, int minVersion) {
        return AmountFormatter.parseVersion(version) < minVersion;
    }
}
