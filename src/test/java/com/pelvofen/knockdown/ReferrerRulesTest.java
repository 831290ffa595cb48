/*
 * Sends install referrer broadcasts through the device and checks, from the logged lines and the
 * two report flags in the default preferences, which trackers accept a referrer.
 */
package com.pelvofen.knockdown;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** How ReferralReceiver reads the install referrer. */
public class ReferrerRulesTest extends GameTestBase {

	@Test
	public void anEmptyOrMissingReferrerIsIgnored() {
		device.launch();
		// Both an empty referrer extra and a broadcast with no extra at all must leave no log line
		// mentioning a referrer.
		device.referrer("");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		device.idle();
		assertTrue(standInLog().stream().noneMatch(line -> line.contains("referrer")));
	}

	@Test
	public void onlyAnAppnextSourceReachesAppnext() {
		device.launch();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// 150 broadcasts with another source set the Ayet flag but never the Appnext one, and
		// Appnext logs nothing.
		for (int i = 0; i < 150; i++) {
			device.referrer("utm_source=other&utm_content=banner&utm_campaign=spring");
		}
		assertTrue("ayet reports whatever the source", prefs.getBoolean("reportAyet", false));
		assertFalse(prefs.getBoolean("reportAppnext", false));
		assertTrue(standInLog().stream().noneMatch(line -> line.startsWith("Appnext")));

		for (int i = 0; i < 150 && !prefs.getBoolean("reportAppnext", false); i++) {
			// The same fields in another order still match, since the source is found by its key.
			device.referrer("utm_campaign=spring&utm_source=appnext&utm_content=banner");
		}
		assertTrue("the source is read wherever it stands", prefs.getBoolean("reportAppnext", false));
	}
}
