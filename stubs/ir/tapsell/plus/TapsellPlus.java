// Stand-in for the Tapsell Plus ad SDK, which no registry serves: it shows no ad. Every request
// is answered as having no ad, unless a test sets adAvailable.
package ir.tapsell.plus;

import android.app.Activity;
import android.view.ViewGroup;

public class TapsellPlus {

    /** Whether an ad is there to show; only tests set it. */
    public static boolean adAvailable = false;

    public void requestInterstitial(Activity activity, String zoneId, AdRequestCallback callback) {
        answer(callback);
    }

    public void showAd(Activity activity, String zoneId, AdShowListener listener) {
        if (adAvailable) {
            listener.onOpened();
            listener.onClosed();
        } else {
            listener.onError("no ad for zone " + zoneId);
        }
    }

    public static void showBannerAd(Activity activity, ViewGroup container, String zoneId,
                                    TapsellPlusBannerType type, AdRequestCallback callback) {
        answer(callback);
    }

    private static void answer(AdRequestCallback callback) {
        if (adAvailable)
            callback.response();
        else
            callback.error("no ad");
    }
}
