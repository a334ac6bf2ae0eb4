package com.Telvovan.javadmoghadam.interfaces;

/**
 * Told how a Tapsell banner request ended: false once the banner shows, true when none came.
 */
public interface IFalgBanner {
    /**
     * The receiver gets only this flag, no details of the ad or the request.
     */
    void onSetFlag(boolean flag);
}
