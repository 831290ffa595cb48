/*
 * Plays the game from launch as a player would, one job per test, through the shared device
 * object. Each test taps, drags, pinches or presses Back at points in the game's own coordinates,
 * steps frames, and then reads back the screen, popup, level status, saved preferences, sounds,
 * banner and log lines. Every touch also draws one frame, so a tap's effect is visible to the next
 * assertion without an explicit frame. Order matters within a test: later taps land on whatever
 * screen or popup the earlier ones opened.
 */
package com.pelvofen.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelvofen.knockdown.screen.LevelSelectionScreen;
import com.unigames.shootout.R;

import device.Device;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** One test a job of the game, each run from the start as a player would. */
public class JobsTest extends GameTestBase {

	@Test
	public void launchOpensTheStartScreenLoadsAdsAndPlaysMusic() {
		// Launch builds and resumes the activity, then calls the renderer's surface-created and
		// surface-changed steps itself before idling the main looper.
		device.launch();
		assertFalse(device.activity.isFinishing());
		// Tests the fullscreen bit alone in the window's flag word, so other flags set alongside
		// it do not matter.
		assertTrue((device.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("start", device.screen());
		// The device starts with the network on, so the first banner request is expected to load.
		assertTrue(standInLog().contains("Banner loaded"));
		assertTrue(device.bannerShown());
		assertTrue(device.activity.isInterstitialAdLoaded());
		// A receiver must be registered for the custom network broadcast action, or connectivity
		// changes would not reach the game.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("NetworkReceiverBroadcast")).isEmpty());
		assertTrue(device.musicPlaying());
	}

	@Test
	public void startScreenPlaysTurnsSoundOffAndOnAndAsksBeforeQuitting() throws InterruptedException {
		device.launch();
		// The same point toggles: the first tap stops the music and stores false, the second
		// restarts it and stores true. Each read uses the opposite default so a missing key cannot
		// pass.
		device.tap(740, 40);
		assertFalse(device.musicPlaying());
		assertFalse(savedPrefs().getBoolean("isSoundOn", true));
		device.tap(740, 40);
		assertTrue(device.musicPlaying());
		assertTrue(savedPrefs().getBoolean("isSoundOn", false));
		// Three quick switches on the GL thread, before the UI thread makes the player it asked for.
		Thread glThread = new Thread(() -> {
			// Stop, load-and-play, stop: the final state must be off even though the load asks the
			// UI thread for a player it has not made yet.
			device.renderer.soundManager.stopBackgroundSound();
			device.renderer.soundManager.loadAndPlayBackgroundSound(R.raw.background);
			device.renderer.soundManager.stopBackgroundSound();
		});
		// Joining waits for all three calls to finish before idle runs whatever they posted to the
		// main looper.
		glThread.start();
		glThread.join();
		device.idle();
		assertFalse("switched on and off before the UI thread made the player", device.musicPlaying());

		// Back on the start screen opens the quit popup instead of finishing, and the tap at 617,
		// 295 closes it with the game still running.
		device.back();
		assertEquals("quit", device.popup());
		device.tap(617, 295);
		assertEquals("none", device.popup());
		assertFalse(device.activity.isFinishing());

		device.tap(607, 219);
		assertEquals("level selection", device.screen());
	}

	@Test
	public void creditsScrollByThemselvesWrapFollowADragAndGoBack() {
		device.launch();
		device.tap(607, 319);
		assertEquals("credits", device.screen());
		// Keeps the live position object, reached by reflection through two nested fields, so
		// later reads see its updates without fetching it again.
		PointF credits = (PointF) Device.field(Device.field(Device.field(device.renderer, "creditScreen"), "creditDetails"), "position");
		float start = credits.y;
		// Ten frames with no touch move the credits up, so y shrinks.
		device.frames(10);
		assertTrue(credits.y < start);

		float beforeDrag = credits.y;
		device.drag(400, 300, 400, 400);
		// The drag moves them 100; they scroll again once the finger lifts, a few updates a frame at most.
		assertEquals(beforeDrag + 100 - 3, credits.y, 3f);
		// Two long upward drags push the credits past the top, and the assertion expects them to
		// reappear at a positive y.
		device.drag(400, 470, 400, 10);
		device.drag(400, 470, 400, 10);
		assertTrue("the credits wrap back below the screen", credits.y > 0);

		device.tap(58, 438);
		assertEquals("start", device.screen());
	}

	@Test
	public void levelSelectionPagesLocksAndStartsLevels() {
		device.launch();
		device.tap(607, 219);
		// The selection screen holds 22 level thumbs, and on a fresh install only level 1 is open,
		// with 0 stars.
		assertEquals(22, ((List<?>) Device.field(Device.field(device.renderer, "levelSelectionScreen"), "levelThumbs")).size());
		assertEquals("1:0", device.openLevels());

		// 80 + 130 + 55 = 265 is the first thumb's x of 135 moved on by 130, which the assertion
		// treats as level 2's thumb.
		device.tap(80 + 130 + 55, 75);
		assertEquals("level 2 is locked", "level selection", device.screen());

		// A 300-pixel drag to the left turns one page, moving the holder from 80 to 80 - 800 =
		// -720. Ten frames let it settle there.
		device.drag(600, 300, 300, 300);
		device.frames(10);
		assertEquals(80 - 800, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
		device.drag(300, 300, 600, 300);
		device.frames(10);
		assertEquals(80, LevelSelectionScreen.thumbHolderPos.x, 0.01f);

		device.tap(135, 75);
		assertEquals("play", device.screen());
		// The level index is counted from 0, while openLevels numbers levels from 1.
		assertEquals(0, device.levelIndex());
	}

	@Test
	public void aShotFliesHitsBoxesLeavesItsPathAndTheNextBallComes() {
		device.launch();
		startFirstLevel();
		assertEquals(3, boxes().size());
		assertEquals(2, ((List<?>) play("platforms")).size());
		List<?> ballsInHand = (List<?>) Device.field(play("bhContainer"), "ballsInHand");
		assertEquals(3, ballsInHand.size());
		// Called only to take in earlier sounds, because soundsPlayed reports just what was played
		// since its previous call.
		device.soundsPlayed();

		// Pulls back from the slingshot's centre at 145, 187 to the lower left and releases, which
		// fires the ball and plays the throw sound.
		device.drag(145, 187, 85, 205);
		assertTrue(device.soundsPlayed().contains("ball_throw_sound"));
		boolean hitFace = false;
		// Checks every box on each of 60 frames, because the hit face may show only briefly
		// between frames.
		for (int i = 0; i < 60; i++) {
			device.frames(1);
			for (Object box : boxes()) hitFace |= (Integer) Device.field(box, "faceIndex") == 1;
		}
		assertTrue("a box shows its hit face", hitFace);
		// The first list in dots must hold points, so the shot left a path behind it.
		assertFalse("the path is dotted", ((List<?>) ((List<?>) play("dots")).get(0)).isEmpty());
		settle();

		assertTrue(device.soundsPlayed().contains("ball_hit_box_sound"));
		// The level started with 3 boxes and 1 remains, so two were removed after falling.
		assertEquals("two boxes fell, faded and vanished", 1, boxes().size());
		// One ball is used from the 3 in hand, and another is loaded to shoot.
		assertEquals(2, ballsInHand.size());
		assertNotNull(play("ballToShoot"));
	}

	@Test
	public void clearingALevelGivesStarsSavesThemAndOpensTheNext() {
		device.launch();
		winFirstLevel();
		assertEquals(3, device.stars());
		assertTrue(device.soundsPlayed().contains("level_completed"));
		// The saved open index is 0-based, so 1 means level 2 is now open.
		assertEquals(3, savedPrefs().getInt("level0", 0));
		assertEquals(1, savedPrefs().getInt("lastOpenLevelIndex", 0));
		assertNotNull(Device.field(Device.field(device.renderer, "levelTransitionPopup"), "nextButton"));

		// The success popup has a next button here, and the tap at 563, 312 moves play on to index
		// 1.
		device.tap(563, 312);
		assertEquals("none", device.popup());
		assertEquals(1, device.levelIndex());
		assertEquals("running", device.levelStatus());

		// A restart keeps the preferences, so the selection screen shows level 1 at 3 stars and
		// level 2 open with 0.
		device.restart();
		device.tap(607, 219);
		assertEquals("1:3 2:0", device.openLevels());
	}

	@Test
	public void usingEveryBallWithBoxesLeftFailsTheLevel() {
		device.launch();
		startFirstLevel();
		missWithEveryBall();
		assertEquals("failed", device.popup());
		assertTrue(device.soundsPlayed().contains("level_lost"));

		// On the failed popup, 498, 326 restarts the level: play runs again with all 3 boxes back.
		device.tap(498, 326);
		assertEquals("none", device.popup());
		assertEquals("running", device.levelStatus());
		assertEquals(3, boxes().size());

		missWithEveryBall();
		// A second failure and Back returns to selection with level 1 still at 0 stars, so failing
		// neither saves stars nor opens a level.
		device.back();
		assertEquals("level selection", device.screen());
		assertEquals("1:0", device.openLevels());
	}

	/** Every ball of level 1 shot back to the left, through the wall. */
	private void missWithEveryBall() {
		// Each shot pulls to the right of the centre at 145, so the ball flies left. Four shots
		// are fired, then two more frames are drawn before the caller reads the popup.
		for (int i = 0; i < 4; i++) {
			shoot(205, 187);
		}
		device.frames(2);
	}

	@Test
	public void pauseButtonAndBackPauseThePlayAndBackLeavesForLevelSelection() {
		device.launch();
		startFirstLevel();
		// The pause button opens the paused popup and pauses the level as well. The tap at 563,
		// 312 resumes both.
		device.tap(756, 48);
		assertEquals("paused", device.popup());
		assertEquals("paused", device.levelStatus());
		device.tap(563, 312);
		assertEquals("none", device.popup());
		assertEquals("running", device.levelStatus());

		// The first Back only pauses; the second Back, with the paused popup open, leaves for
		// level selection and clears the popup.
		device.back();
		assertEquals("paused", device.popup());
		device.back();
		assertEquals("level selection", device.screen());
		assertEquals("none", device.popup());

		// A screen taller than 5:3 shows the game 60 pixels down, and the touches follow it.
		device.tap(135, 75);
		// 547, 339 is the help popup's OK, which opens over the first level.
		device.tap(547, 339);
		// At a width of 800 the scale stays that of the 800 x 480 game, and the 60-pixel shift
		// equals half of the 120 spare rows.
		device.resize(800, 600);
		device.tap(756, 48 + 60);
		assertEquals("paused", device.popup());
		device.tap(563, 312 + 60);
		assertEquals("running", device.levelStatus());
	}

	@Test
	public void helpOpensOverTheFirstLevelAnimatesAndOkResumes() {
		device.launch();
		// Opening level 1 shows help at once and holds the level paused beneath it.
		openLevel(0);
		assertEquals("help", device.popup());
		assertEquals("paused", device.levelStatus());
		Object animation = Device.field(Device.field(device.renderer, "helpPopup"), "helpAnimation");
		Set<Object> framesShown = new HashSet<Object>();
		// Collects the animation's frame index over 15 frames; more than one distinct value shows
		// it advances.
		for (int i = 0; i < 15; i++) {
			framesShown.add(Device.field(animation, "frameIndex"));
			device.frames(1);
		}
		assertTrue(framesShown.size() > 1);

		device.tap(547, 339);
		assertEquals("none", device.popup());
		assertEquals("running", device.levelStatus());
	}

	@Test
	public void bannerFollowsTheScreensAndTheHouseAdCoversALevelEndWithoutInterstitial() {
		// The network is off from launch, so the level end has no interstitial and the house ad
		// appears instead.
		device.setNetwork(false);
		device.launch();
		// The banner's gravity changes per screen: bottom start on the start screen, bottom end on
		// level selection, and top centre at a level's end.
		assertEquals(Gravity.BOTTOM | Gravity.START, device.bannerGravity());
		device.tap(607, 219);
		assertEquals(Gravity.BOTTOM | Gravity.END, device.bannerGravity());
		winFirstLevel();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, device.bannerGravity());
		assertNotEquals("none", device.houseAd());
		assertFalse(device.bannerShown());

		// 408, 326 is the success popup's Restart, but the house ad lies over it, so the popup
		// stays.
		device.tap(408, 326);
		assertEquals("the popup's Restart is under the house ad", "succeeded", device.popup());
		// A tap inside the house ad opens exactly one store page, checked by its market scheme
		// prefix.
		device.tap(400, 400);
		List<String> pages = device.pagesOpened();
		assertEquals(1, pages.size());
		assertTrue(pages.get(0).startsWith("market://details?id="));
		// Closing the house ad leaves the success popup and shows the banner again.
		device.tap(740, 60);
		assertEquals("none", device.houseAd());
		assertEquals("succeeded", device.popup());
		assertTrue(device.bannerShown());

		device.tap(408, 326);
		assertFalse("the banner hides during play", device.bannerShown());
	}

	@Test
	public void aConnectivityChangeReloadsTheBannerAndRetriesAFailedInterstitial() {
		device.setNetwork(false);
		device.launch();
		assertFalse(device.activity.isInterstitialAdLoaded());
		// network(true) sets the connection and sends the connectivity broadcast, which the
		// activity logs under its tag.
		device.network(true);
		assertTrue(ShadowLog.getLogsForTag("GameActivity").stream().anyMatch(item -> item.msg.equals("net_status: connected")));
		// Exactly two banner outcomes are logged, at least one a load: the attempt made at launch
		// and the one after the broadcast.
		assertEquals(2, standInLog().stream().filter(line -> line.equals("Banner failed to load: no network") || line.equals("Banner loaded")).count());
		assertTrue(standInLog().contains("Banner loaded"));
		assertTrue(device.activity.isInterstitialAdLoaded());
	}

	@Test
	public void anInstallReferrerReachesTheTrackersAndTheNextLaunchStartsTheSavedOnes() {
		device.launch();
		// The source field is appnext, which the referrer rules require before the Appnext tracker
		// reports.
		String referrer = "utm_source=appnext&utm_content=banner&utm_campaign=spring";
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Repeats the broadcast, up to 150 times, and stops as soon as both report flags are
		// saved. A single broadcast is not relied on to set them.
		for (int i = 0; i < 150 && !(prefs.getBoolean("reportAyet", false) && prefs.getBoolean("reportAppnext", false)); i++) {
			device.referrer(referrer);
		}
		assertTrue(standInLog().contains("Measurement referrer: " + referrer));
		assertTrue(standInLog().contains("Ayet referrer: " + referrer));
		assertTrue(standInLog().contains("Appnext referrer: " + referrer));
		assertTrue(prefs.getBoolean("reportAyet", false));
		assertTrue(prefs.getBoolean("reportAppnext", false));

		// Clearing the log first makes the two started lines provably come from the relaunch, not
		// from the first run.
		ShadowLog.clear();
		device.restart();
		assertTrue(standInLog().contains("Ayet tracking started"));
		assertTrue(standInLog().contains("Appnext tracking started"));
	}

	@Test
	public void leavingStopsMusicAndPausesTheLevelAndTheChoicesSurviveARestart() {
		device.launch();
		startFirstLevel();
		// Pausing the activity stops the music and pauses the level; resuming brings the music
		// back but leaves the paused popup up.
		device.leave();
		assertFalse(device.musicPlaying());
		assertEquals("paused", device.levelStatus());
		device.comeBack();
		assertTrue(device.musicPlaying());
		assertEquals("paused", device.popup());

		// After the context is rebuilt, play stays on screen and the start screen is not rebuilt.
		device.loseContext();
		assertEquals("play", device.screen());
		assertNull(Device.field(device.renderer, "startScreen"));
		// 440, 241 on the paused popup turns sound off, and the choice is read back from the data
		// source after a restart.
		device.tap(440, 241);
		assertFalse(device.musicPlaying());
		device.restart();
		assertFalse(device.renderer.dataSource.getIsSoundOn());
		assertFalse(device.musicPlaying());
	}
}
