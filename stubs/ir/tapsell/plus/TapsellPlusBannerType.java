// Stand-in for the Tapsell Plus ad SDK: banner sizes.
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50
}
