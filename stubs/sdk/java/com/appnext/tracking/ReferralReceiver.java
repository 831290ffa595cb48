package com.appnext.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for appnext's referral receiver: it logs the referrer it is handed and does nothing
 * more.
 */
public class ReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("StandIn", "Appnext referrer: " + intent.getStringExtra("referrer"));
    }
}
