/*
 * Static helpers for posting work to the main thread and for sizes taken from the display metrics
 * of ApplicationLoader's context, which must be set before dp or getScreenWidth runs.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.os.Handler;
import android.os.Looper;

public class AndroidUtilites {

    // Position of the video that the player was last opened on.
    public static int position;

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static int dp(int value) {
        // Rounds up, so at density 1.5 dp(1) gives 2 and dp(3) gives 5.
        return (int) Math.ceil(ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density * value);
    }

    public static int getScreenWidth() {
        return ApplicationLoader.applicationContext.getResources().getDisplayMetrics().widthPixels;
    }
}
