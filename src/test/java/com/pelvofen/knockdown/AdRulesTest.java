/*
 * Checks the ad rules by playing level 1 through GameTestBase's helpers and reading ad events from
 * standInLog(). An interstitial shows at a level's end only once 25 s have passed since the last
 * one, and a loaded one is not requested again. Without network, the house ads alternate, each
 * opening a different store page.
 */
package com.pelvofen.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** When the interstitial shows, when it is asked for again, and the house ads' turns. */
public class AdRulesTest extends GameTestBase {

	/** The clock as the renderer reads it: the last interstitial was shown this long ago. */
	private void lastInterstitialShownAgo(long millis) throws Exception {
		// The field is private, so reflection sets it to now minus millis, which the renderer
		// reads as the time of the last interstitial.
		Field field = GL2GameSurfaceRenderer.class.getDeclaredField("lastTimeOfFullScreenAd");
		field.setAccessible(true);
		field.set(device.renderer, System.currentTimeMillis() - millis);
	}

	@Test
	public void theInterstitialShowsAtALevelsEndOnlyOnce25sHavePassed() throws Exception {
		device.launch();
		startFirstLevel();
		shoot(85, 205);
		// Set just before the winning shot, this makes the gap 0 s, below 25 s, so no interstitial
		// shows.
		lastInterstitialShownAgo(0);
		shoot(85, 195);
		device.frames(2);
		assertEquals("succeeded", device.popup());
		assertFalse(standInLog().contains("Interstitial shown and closed"));
		assertTrue(device.activity.isInterstitialAdLoaded());

		device.tap(408, 326);
		shoot(85, 205);
		// 26000 ms is past the 25 s gap, so this win shows the ad.
		lastInterstitialShownAgo(26000);
		shoot(85, 195);
		assertTrue(standInLog().contains("Interstitial shown and closed"));
		device.frames(2);
		assertEquals("the popup follows the closed ad", "succeeded", device.popup());
		assertEquals(2, Collections.frequency(standInLog(), "Interstitial loaded"));
		assertTrue(device.activity.isInterstitialAdLoaded());
	}

	@Test
	public void aLoadedInterstitialIsNotAskedForAgain() {
		device.launch();
		device.network(true);
		device.network(false);
		assertEquals(1, Collections.frequency(standInLog(), "Interstitial loaded"));
		assertFalse(standInLog().contains("Interstitial failed to load: no network"));
		assertTrue(device.activity.isInterstitialAdLoaded());
	}

	@Test
	public void theHouseAdsTakeTurnsAndOpenTheirOwnStorePages() {
		// Offline from launch, no interstitial loads, so the house ad shows instead.
		device.setNetwork(false);
		device.launch();
		winFirstLevel();
		String first = device.houseAd();
		device.tap(400, 400);
		List<String> firstPages = device.pagesOpened();
		device.tap(740, 60);

		device.tap(408, 326);
		shoot(85, 205);
		shoot(85, 195);
		device.frames(2);
		String second = device.houseAd();
		assertNotEquals("none", second);
		assertNotEquals(first, second);
		device.tap(400, 400);
		List<String> secondPages = device.pagesOpened();
		assertEquals(1, secondPages.size());
		assertNotEquals(firstPages, secondPages);
		assertTrue(firstPages.get(0).startsWith("market://details?id="));
	}
}
