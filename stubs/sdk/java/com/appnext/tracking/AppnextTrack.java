package com.appnext.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for appnext's tracker: it logs that tracking started and does nothing more.
 */
public class AppnextTrack {

    public static void track(Context context) {
        Log.d("StandIn", "Appnext tracking started");
    }
}
