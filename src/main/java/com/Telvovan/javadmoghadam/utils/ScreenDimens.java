package com.Telvovan.javadmoghadam.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the first activity that asks; sizes in the layouts are
 * given as percentages of it.
 */
public class ScreenDimens {
    private static ScreenDimens instance;
    private int width;
    private int height;

    public static ScreenDimens getInstance(Activity activity) {
        // Kept for the whole process: later activities, after a rotation too, get the first
        // activity's size.
        if (instance == null) instance = new ScreenDimens(activity);
        return instance;
    }

    private ScreenDimens(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getPercentWidth(int percent) {
        // Multiplies before dividing so little is lost to integer truncation: 1080 px at 33
        // percent gives 35640 / 100 = 356.
        return width * percent / 100;
    }

    public int getPercentHeight(int percent) {
        return height * percent / 100;
    }
}
