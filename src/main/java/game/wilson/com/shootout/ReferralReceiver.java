package game.wilson.com.shootout;

import act.TrackingReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appnext.tracking.AppnextTrack;
import com.google.android.gms.measurement.AppMeasurementInstallReferrerReceiver;

import java.util.Random;

public class ReferralReceiver extends BroadcastReceiver {
	public static final String KEY_UTM_CAMPAIGN = "utm_campaign";
	public static final String KEY_UTM_CONTENT = "utm_content";
	public static final String KEY_UTM_SOURCE = "utm_source";
	private static final int APPNEXT_REPORTING = 15;
	private static int AYETSTUDIO_REPORTING = 15;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String referral = intent.getStringExtra("referrer");
			if(referral != null && !referral.equals("")){
				String[] values = referral.split("&");
				String utm_source = getData(KEY_UTM_SOURCE, values);
				String utm_content = getData(KEY_UTM_CONTENT, values);
				String utm_campaign = getData(KEY_UTM_CAMPAIGN, values);

				//Report to GA
				new AppMeasurementInstallReferrerReceiver().onReceive(context, intent);
				reportAyetStudio(context,intent);
				if(utm_source != null && utm_source.equals("appnext"))
					reportAppnext(context,intent);



			}
		} catch (Exception e) {
			Log.e("GUF", "err", e);
		}
	}

	private void reportAyetStudio(Context context, Intent intent) {
		Random r = new Random();
		if(r.nextInt(100) < AYETSTUDIO_REPORTING) {
			new TrackingReceiver().onReceive(context, intent);
			TrackingReceiver.init(context.getApplicationContext());
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("reportAyet",true).apply();
		}

	}
	private void reportAppnext(Context context, Intent intent) {
		Random r = new Random();
		if(r.nextInt(100) < APPNEXT_REPORTING) {
			new com.appnext.tracking.ReferralReceiver().onReceive(context, intent);
			AppnextTrack.track(context.getApplicationContext());
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("reportAppnext",true).apply();
		}

	}

	public static boolean shouldReportAppnext(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("reportAppnext", false);
	}
	public static boolean shouldReportAyet(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("reportAyet", false);
	}

	private String getData(String key, String[] values) {
		for(String value : values){
			if(value.contains(key)){
				String[] pair = value.split("=");
				return pair.length > 1 ? pair[1] : "";
			}
		}
		return "";
	}
}
