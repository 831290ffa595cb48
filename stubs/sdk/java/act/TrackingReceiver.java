package act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for ayetstudios' tracking receiver: it logs what it is handed and does nothing more.
 */
public class TrackingReceiver extends BroadcastReceiver {

    public static void init(Context context) {
        Log.d("StandIn", "Ayet tracking started");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("StandIn", "Ayet referrer: " + intent.getStringExtra("referrer"));
    }
}
