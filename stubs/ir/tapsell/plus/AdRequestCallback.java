// Stand-in for the Tapsell Plus ad SDK: how an ad request ended.
package ir.tapsell.plus;

public interface AdRequestCallback {
    void response();

    void error(String message);
}
