package com.pelvofen.knockdown;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.unigames.shootout.R;

import device.Device;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives the game through the device stand-in as a player would. Places are in game coordinates:
 * the slingshot of level 1 has its centre at (145, 187).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected Device device;

	@Before
	public void setUpDevice() {
		device = new Device();
	}

	protected SharedPreferences savedPrefs() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getString(R.string.savedPref), Context.MODE_PRIVATE);
	}

	protected Object play(String name) {
		return Device.field(device.playScreen(), name);
	}

	protected List<?> boxes() {
		return (List<?>) play("boxes");
	}

	/** From the start screen: Play, then the thumb of a level of the first page. */
	protected void openLevel(int index) {
		device.tap(607, 219);
		device.tap(80 + index % 5 * 130 + 55, 20 + index / 5 * 130 + 55);
		assertEquals("play", device.screen());
	}

	/** Level 1 opens under its help popup; OK lets it go on. */
	protected void startFirstLevel() {
		openLevel(0);
		device.tap(547, 339);
		assertEquals("running", device.levelStatus());
	}

	/** Pulls the slingshot of level 1 back to (x, y), lets go, and waits until all is at rest. */
	protected void shoot(float x, float y) {
		device.drag(145, 187, x, y);
		settle();
	}

	protected void settle() {
		for (int i = 0; i < 800; i++) {
			if (!device.levelStatus().equals("running") || atRest()) return;
			device.frames(1);
		}
		throw new AssertionError("the level did not come to rest");
	}

	private boolean atRest() {
		if (!((List<?>) play("ballsShooted")).isEmpty() || !(Boolean) play("canShootBall")) return false;
		for (Object box : boxes()) {
			if ((Boolean) Device.field(box, "isInMotion")) return false;
		}
		return true;
	}

	/** Two shots clear level 1. */
	protected void winFirstLevel() {
		startFirstLevel();
		shoot(85, 205);
		shoot(85, 195);
		device.frames(2);
		assertEquals("succeeded", device.popup());
	}

	/** All the stand-ins have logged in this test. */
	protected List<String> standInLog() {
		return ShadowLog.getLogsForTag("StandIn").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
