package com.pelvofen.knockdown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered in the manifest for connectivity changes. It tells the running game, which listens
 * for "NetworkReceiverBroadcast", whether the device is now connected.
 */
public class NetworkReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		
		Intent statusIntent = new Intent("NetworkReceiverBroadcast");
		statusIntent.putExtra("net_status", isConnected ? "connected" : "not connected");
		context.sendBroadcast(statusIntent);
	}
}
