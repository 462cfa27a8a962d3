/*
 * Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves. Only the members
 * this app calls. No ad is ever filled: every load reports failure to the listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
