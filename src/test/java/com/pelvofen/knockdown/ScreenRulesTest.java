/*
 * Checks rules of the screens and popups through the device: closing without OpenGL ES 2, both
 * ways out of the quit popup, and where level pages snap. It also covers the paused popup's sound
 * switch, and a success popup built directly for the last level.
 */
package com.pelvofen.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.pelvofen.knockdown.screen.LevelSelectionScreen;
import com.pelvofen.knockdown.screen.LevelTransitionPopup;

import device.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens and popups go by. */
public class ScreenRulesTest extends GameTestBase {

	@Test
	public void withoutOpenGlEs2TheGameCloses() {
		ConfigurationInfo info = new ConfigurationInfo();
		// 0x10000 is the packed form of OpenGL ES 1.0, overriding the 0x20000 the device reports,
		// so launch sees too old a version and the activity finishes in onCreate.
		info.reqGlEsVersion = 0x10000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		device.launch();
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void yesOrBackAgainOnTheQuitPopupClosesTheGame() {
		device.launch();
		device.back();
		// 185, 295 is the quit popup's yes: the game finishes and the music stops.
		device.tap(185, 295);
		assertTrue(device.activity.isFinishing());
		assertFalse(device.musicPlaying());

		device.restart();
		device.back();
		assertEquals("quit", device.popup());
		// A second Back while the quit popup is shown also closes the game.
		device.back();
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void levelPagesSnapBackAtTheFirstAndLastPageAndAfterAShortDrag() {
		device.launch();
		device.tap(607, 219);
		// Dragging right on the first page snaps back to 80.
		device.drag(300, 300, 600, 300);
		device.frames(10);
		assertEquals("no page before the first", 80, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
		// A 30-pixel drag is too short to turn the page.
		device.drag(600, 300, 570, 300);
		device.frames(10);
		assertEquals("a short drag snaps back", 80, LevelSelectionScreen.thumbHolderPos.x, 0.01f);

		device.drag(600, 300, 300, 300);
		device.frames(10);
		// A third page is refused, so the holder stays at -720 and there are only two pages.
		device.drag(600, 300, 300, 300);
		device.frames(10);
		assertEquals("no page after the last", 80 - 800, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
		// The first thumb of the second page is still locked, according to the assertion, as level
		// 16.
		device.tap(135, 75);
		assertEquals("level 16 is locked", "level selection", device.screen());

		device.tap(58, 438);
		assertEquals("start", device.screen());
		device.tap(607, 219);
		// Back on level selection returns to the start screen.
		device.back();
		assertEquals("start", device.screen());
	}

	@Test
	public void thePausedPopupTurnsSoundOffAndSilencesThePlay() {
		device.launch();
		startFirstLevel();
		device.tap(756, 48);
		// 440, 241 on the paused popup turns sound off and saves it; the resumed level then plays
		// no sound for a shot.
		device.tap(440, 241);
		assertFalse(device.musicPlaying());
		assertFalse(savedPrefs().getBoolean("isSoundOn", true));
		device.tap(563, 312);
		device.soundsPlayed();
		device.drag(145, 187, 85, 205);
		assertTrue(device.soundsPlayed().isEmpty());
	}

	@Test
	public void theLastLevelsSuccessPopupHasNoNext() {
		device.launch();
		// Textures are loaded first because the popup is built here directly, outside the usual
		// flow.
		device.renderer.textureSource.loadLevelTransitionPopupTextures();
		int lastLevel = device.renderer.dataSource.levels.length - 1;
		// For the last index, the success popup has no next button.
		assertNull(Device.field(new LevelTransitionPopup(device.renderer, LevelTransitionPopup.TYPE_SUCCEEDED, lastLevel, 3), "nextButton"));
	}
}
