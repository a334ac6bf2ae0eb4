/*
 * Static helpers for a music app: shared preference key names and asset path prefixes, a popup
 * whose rate and privacy entries open a store page or a link, TapsellPlus banner setup, and
 * conversions between playback positions, percentages and "mm:ss" text. A track's duration is read
 * by opening the asset's file descriptor, passing it to MediaMetadataRetriever, and formatting the
 * result through split_time.
 */
package com.Telvovan.javadmoghadam.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.Telvovan.javadmoghadam.R;
import com.Telvovan.javadmoghadam.interfaces.IFalgBanner;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.io.IOException;
import java.util.List;

public class Utils {

    private final static String TAG = Utils.class.getSimpleName();

    /**
     * These are the key names under which SharedPref stores values; key_music, key_music_index and
     * key_musics_arraylist are the ones SharedPref itself reads.
     */
    public final static String key_db_version = "dbVersion";
    public final static String key_repeat = "repeat";
    public final static String key_random = "random";
    public final static String key_counter_show_interstial_ad = "counterShowInterstialAd";
    public final static String key_music = "music";
    public final static String key_music_index = "musicIndex";
    public final static String key_musics_arraylist = "musicslist";
    /**
     * This is an Android asset URI for the covers folder. musicsFilePath, by contrast, is relative
     * to the asset root, which is the form openFd expects.
     */
    public static final String coversFilePath = "file:///android_asset/covers/";
    public static final String musicsFilePath = "musics/";

    public static void showPopup(Context context, View anchor) {
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_show_pop_up, null);
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(popupView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        Rect location = Utils.locateView(anchor);
        // Offsets are screen coordinates from the top-left corner. The popup starts at the
        // anchor's left edge and 40 px above its bottom edge, so an anchor spanning y 200 to 230
        // puts the popup's top at y 190.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location.left, location.bottom - 40);
        View layoutRate = popupView.findViewById(R.id.layout_rate);
        layoutRate.setOnClickListener(v -> {
            openAppRating(context);
            popup.dismiss();
        });
        View layoutPrivacy = popupView.findViewById(R.id.layout_privacy);
        layoutPrivacy.setOnClickListener(v -> {
            privacyPolicy(context);
            popup.dismiss();
        });
    }

    /**
     * Returns the view's on-screen bounds; for example, a 50x30 view drawn at (100, 200) gives
     * left 100, top 200, right 150 and bottom 230. It returns null for a null view or when
     * getLocationOnScreen throws.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            //Happens when the view doesn't exist on screen anymore.
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    public static void openAppRating(Context context) {
        // The market_type resource picks the store page: "p", "c" or "m", matched without regard
        // to case. Any other value opens nothing.
        String market_type = context.getResources().getString(R.string.market_type);
        if (market_type.toLowerCase().equalsIgnoreCase("p")) {
            openGooglePlay(context);
        } else if (market_type.toLowerCase().equalsIgnoreCase("c")) {
            openBazzarRatePage(context);
        } else if (market_type.toLowerCase().equalsIgnoreCase("m")) {
            openMyketRate(context);
        }
    }

    public static void privacyPolicy(Context c) {
        try {
            // Any failure to start the viewer, such as no app being able to open the privacy_link
            // URL, is caught and only printed.
            c.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(c.getString(R.string.privacy_link))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setup_tp_banner(Context context, RelativeLayout bannerContainer, IFalgBanner listener) {
        try {
            // The context is cast to Activity. Exceptions thrown here, including from that cast,
            // are caught and printed.
            TapsellPlus.showBannerAd((Activity) context, bannerContainer, context.getResources().getString(R.string.tapsell_standard_banner), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                @Override
                public void response() {
                    if (listener != null)
                        listener.onSetFlag(false);
                    Log.e(TAG, "is Showing!");
                }

                @Override
                public void error(String errorString) {
                    if (listener != null)
                        listener.onSetFlag(true);
                    Log.e(TAG, "didn't Show!" + errorString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setup_t_banner(Context context, RelativeLayout bannerContainer) {

        // This is the same banner request as setup_tp_banner, but with no listener and no catch,
        // so exceptions reach the caller.
        TapsellPlus.showBannerAd((Activity) context, bannerContainer, context.getResources().getString(R.string.tapsell_standard_banner), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
            @Override
            public void response() {
                Log.e(TAG, "is Showing!");
            }

            @Override
            public void error(String errorString) {
                Log.e(TAG, "didn't Show!" + errorString);
            }
        });
    }


    /**
     * Open google play page
     *
     * @param context context
     */
    public static void openGooglePlay(Context context) {
        String market = "com.android.vending";
        String appId = context.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        boolean hasMarket = false;
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals(market)) {
                ActivityInfo otherAppInfo = otherApp.activityInfo;
                ComponentName otherAppActivity = new ComponentName(otherAppInfo.applicationInfo.packageName, otherAppInfo.name);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                marketIntent.setComponent(otherAppActivity);
                context.startActivity(marketIntent);
                hasMarket = true;
                break;
            }
        }
        if (!hasMarket) {
            // When that app is not installed, the app_link resource with the package name appended
            // is opened by whatever app handles it.
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + appId));
            context.startActivity(myAppLinkToMarket);
        }
    }

    /**
     * Open bazzar rate page
     *
     * @param context context
     */
    public static void openBazzarRatePage(Context context) {
        String pkg = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://details?id=" + pkg));
            // Restricting the intent to that package makes startActivity throw when the app is
            // absent, which sends control to the web link in the catch.
            intent.setPackage("com.farsitel.bazaar");
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link_cafe) + context.getPackageName())));
        }
    }

    /**
     * Open myket rate page
     *
     * @param context context
     */
    public static void openMyketRate(Context context) {
        String pkg = context.getPackageName();
        try {
            String url = "myket://comment?id=" + pkg;
            // With no package set, any app that handles the myket scheme can answer. Only when
            // none does is the web link from app_link_myket opened.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link_myket) + context.getPackageName())));
        }
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration current passed Duration
     * @param totalDuration   total Duration
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both values are cut to whole seconds first; for example, 90500 of 181000 ms gives 90 /
        // 181 * 100 = 49.7, returned as 49. A total under one second gives a zero divisor, and
        // intValue then yields 0 when the position is also under one second, and Integer.MAX_VALUE
        // otherwise.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage  0-100
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     *
     * @param progress      progress percentage 0-100
     * @param totalDuration total duration in milliseconds
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        // The total is cut to whole seconds before scaling, so the result is always a whole number
        // of seconds. For example, progress 50 of 181500 ms gives 181 * 0.5 = 90.5, truncated to
        // 90 and returned as 90000.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Asset path of a track's audio: line breaks are stripped from the stored file name, then its
     * last 4 characters are dropped and ".mp3" added under musics/, e.g. "a.wav" becomes
     * "musics/a.mp3"; names shorter than 4 characters throw.
     */
    public static String music_file_path(Music music) {
        String file = music.getFile().replace("\n", "").replace("\r", "");
        return musicsFilePath + file.substring(0, file.length() - 4) + ".mp3";
    }

    public static String get_duration_music(String path, Context context) {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Line breaks are stripped as in music_file_path. openFd needs a path relative to the
            // asset root, and it throws an IOException, leading to the empty result, when the
            // asset is missing or stored compressed.
            String asset = path.replace("\n", "").replace("\r", "");
            AssetFileDescriptor afd = context.getAssets().openFd(asset);
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Closing right after setDataSource is allowed, since the retriever no longer needs
            // the descriptor once that call returns.
            afd.close();
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A null duration makes parseLong throw NumberFormatException, which this catch does
            // not handle.
            return split_time(Long.parseLong(duration));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Release runs whether or not the read succeeded, so the retriever's native resources
            // are freed on every path.
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static String split_time(long millis) {
        try {
            // Minutes are not wrapped into hours; for example, 185000 ms gives "03:05" and 3725000
            // ms gives "62:05".
            long seconds = millis / 1000;
            long minute = seconds / 60;
            seconds %= 60;
            String s = (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":";
            s += seconds < 10 ? "0" + seconds : seconds;
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
