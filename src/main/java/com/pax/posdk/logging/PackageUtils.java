/*
 * Reads the installed-package list from the package manager to filter names by prefix, test
 * whether a package exists, or look up its version code. Each call fetches the list again. On
 * Android 11 and later, the list holds only packages visible to the app, so a host not declared as
 * visible can look absent.
 */
package com.pax.posdk.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    public static List<String> getPackagesWithPrefix(Context context, String prefix) {

        List<String> packages = getInstalledPackageNames(context);
        List<String> filtered = new ArrayList<>();
        for (String pkg : packages) {
            // Names ending in "test" are excluded even when they match the prefix.
            if (pkg.startsWith(prefix) && !pkg.endsWith("test")) {
                filtered.add(pkg);
            }
        }
        return filtered;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // Compares ignoring case, unlike the case-sensitive prefix match in
            // getPackagesWithPrefix.
            if (packageInfo.packageName.equalsIgnoreCase(packagename)) {
                return true;
            }
        }

        return false;
    }

    private static List<String> getInstalledPackageNames(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        List<String> packageNames = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfos) {
            packageNames.add(packageInfo.packageName);
        }
        return packageNames;
    }

    public static String getPackageName(Context context) {

        return context.getPackageName();
    }

    public static int getVersionCode(Context context, String packagename) {

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packagename)) {
                return packageInfo.versionCode;
            }
        }
        // Returns 0 when no installed package matches, which compares as at or below any positive
        // minimum.
        return 0;
    }
}
