/*
 * Stand-in for Google's APK-expansion zip library (APKExpansionSupport), which is not on Maven
 * Central: finds the app's main expansion file, <external storage>/Android/obb/<package>/
 * main.<version>.<package>.obb, and opens it as a zip (see ZipResourceFile).
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    public static String getAPKExpansionFolder(Context context) {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + context.getPackageName()).getPath();
    }

    /**
     * The main expansion file, or null when there is none or it is no zip. The app ships no patch
     * file, so patchVersion names none to read.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) {
        File main = new File(getAPKExpansionFolder(context),
                "main." + mainVersion + "." + context.getPackageName() + ".obb");
        if (!main.isFile()) {
            return null;
        }
        try {
            return new ZipResourceFile(main);
        } catch (IOException e) {
            Log.w("APKExpansionSupport", "Unreadable expansion file " + main, e);
            return null;
        }
    }
}
