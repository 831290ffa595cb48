package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdListener: empty callbacks for the game's listeners to override.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
