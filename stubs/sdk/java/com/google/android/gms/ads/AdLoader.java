package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Part of the ad SDK stand-in: a load succeeds when the device has an active, connected network,
 * and the listener hears the result later on the main thread. No ad content is fetched.
 */
class AdLoader {

    static final String TAG = "StandIn";

    static void load(Context context, final AdListener listener, final String what, final Runnable onLoaded) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final boolean loaded = network != null && network.isConnected();
        Log.d(TAG, what + (loaded ? " loaded" : " failed to load: no network"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    onLoaded.run();
                    if (listener != null) listener.onAdLoaded();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
