// Stand-in for the Tapsell Plus ad SDK: what became of an interstitial that was to be shown.
package ir.tapsell.plus;

public interface AdShowListener {
    void onOpened();

    void onClosed();

    void onRewarded();

    void onError(String error);
}
