package com.google.android.gms.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the measurement library's install referrer receiver: it logs the referrer it is
 * handed and does nothing more.
 */
public class AppMeasurementInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("StandIn", "Measurement referrer: " + intent.getStringExtra("referrer"));
    }
}
