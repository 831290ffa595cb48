/*
 * Checks the rules a level is played by, mostly through the device in levels 1 and 2. These cover
 * star counts and which result is kept, how close a touch must be to grab the slingshot and how
 * far it stretches, and the zoom and pan limits read from PlayScreen's static scale and origin.
 * They also cover the phase values boxes and balls pass through before they are removed. One test
 * skips the game: it builds a jbox2d world and contact by hand and calls the contact listener's
 * postSolve directly.
 */
package com.pelvofen.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.pelvofen.knockdown.component.playcomponent.B2BodyCustomContactListener;
import com.pelvofen.knockdown.component.playcomponent.B2BodyUserData;
import com.pelvofen.knockdown.screen.PlayScreen;

import device.Device;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.junit.Test;

/** The rules a level is played by: stars, the slingshot, the view, and how boxes and balls leave. */
public class PlayRulesTest extends GameTestBase {

	@Test
	public void starsCountTheShotsUsedAndOnlyTheBestAreKept() {
		device.launch();
		winFirstLevel();
		assertEquals(3, device.stars());

		// Restarts the level from the success popup and wins again with a first shot that misses,
		// using three shots in all.
		device.tap(408, 326);
		shoot(205, 187);
		shoot(85, 205);
		shoot(85, 195);
		device.frames(2);
		assertEquals("succeeded", device.popup());
		assertEquals("three shots against {2, 3, 4}", 2, device.stars());
		// The replay scores 2, yet the level data and the saved level0 keep the earlier 3, and the
		// open index is unchanged.
		assertEquals(3, device.renderer.dataSource.levels[0].starCount);
		assertEquals(3, savedPrefs().getInt("level0", 0));
		assertEquals(1, savedPrefs().getInt("lastOpenLevelIndex", 0));
	}

	@Test
	public void theSlingshotIsGrabbedNearItsCentreAndStretchesWithinItsLimits() {
		device.launch();
		startFirstLevel();
		device.soundsPlayed();
		// The slingshot's centre is at 145, 187; a press 125 to its right is too far, so nothing
		// is shot and no sound plays.
		device.drag(145 + 125, 187, 85, 187);
		assertEquals("a touch 125 away does not grab it", 0, play("ballShootedCount"));
		assertFalse(device.soundsPlayed().contains("ball_throw_sound"));

		Object slingShot = play("slingShot");
		// Pressing 115 away grabs it, and releasing at 85, 187 gives a tension of 60, the 145 - 85
		// distance from the centre.
		device.drag(145 + 115, 187, 85, 187);
		assertEquals("a touch 115 away does", 1, play("ballShootedCount"));
		assertEquals(60f, (Float) Device.field(slingShot, "tention"), 0.01f);
		settle();

		// A pull of 150 to the left is capped at a tension of 75.
		shoot(145 - 150, 187);
		assertEquals(75f, (Float) Device.field(slingShot, "tention"), 0.01f);
		// A pull of 100 straight down gives 27, so the cap depends on the pull's direction.
		shoot(145, 187 + 100);
		assertEquals("pulled straight down", 27f, (Float) Device.field(slingShot, "tention"), 0.01f);
	}

	@Test
	public void zoomStaysWithinTheLevelsScalesAndPanningWithinItsBorders() {
		// Saving an open index of 1 before launch unlocks level 2 for openLevel(1).
		savedPrefs().edit().putInt("lastOpenLevelIndex", 1).commit();
		device.launch();
		openLevel(1);
		// The level opens at its smallest scale, 0.64.
		assertEquals(0.64f, PlayScreen.poScale, 0.001f);

		// A pinch spreading from 200 to 700 would zoom further, but the scale stops at 1.
		device.pinch(400, 40, 200, 700);
		assertEquals("zoomed in to maxScale", 1f, PlayScreen.poScale, 0.001f);
		// Two leftward drags pan past the edge, and the origin is clamped at 800 - 1250 = -450.
		device.drag(700, 40, 100, 40);
		device.drag(700, 40, 100, 40);
		assertEquals("the right edge of the 1250 wide area", 800 - 1250, PlayScreen.poRegPoint.x, 0.01f);
		// Panning down stops with the area's top at 0, and panning up stops at 480 - 576 = -96.
		device.drag(400, 40, 400, 440);
		assertEquals(0f, PlayScreen.poRegPoint.y, 0.01f);
		device.drag(400, 440, 400, 40);
		assertEquals("the bottom of the 576 high area", 480 - 576, PlayScreen.poRegPoint.y, 0.01f);

		// At 0.64 the area is 576 x 0.64 = 368.64 high, shorter than 480, so it rests at y =
		// 111.36 and x returns to 0.
		device.pinch(400, 40, 700, 200);
		assertEquals("zoomed out to minScale", 0.64f, PlayScreen.poScale, 0.001f);
		assertEquals(0f, PlayScreen.poRegPoint.x, 0.01f);
		assertEquals("a short area rests on the bottom", 480 - 576 * 0.64f, PlayScreen.poRegPoint.y, 0.01f);

		// On a 1200x720 screen, game x 400 is pixel 600; the level point there stays under it.
		device.resize(1200, 720);
		// Level x under game x 400: at scale 0.64 and origin 0 this is 400 / 0.64 = 625.
		float levelX = (400 - PlayScreen.poRegPoint.x) / PlayScreen.poScale;
		// The pinch is centred on pixel 600, 60, which on this surface is game point 400, 40. It
		// zooms in from a 300 span to 375, and the same level x must stay under it within half a
		// unit.
		device.pinch(600, 60, 300, 375);
		assertTrue(PlayScreen.poScale > 0.64f);
		assertEquals(levelX, (400 - PlayScreen.poRegPoint.x) / PlayScreen.poScale, 0.5f);
	}

	@Test
	public void aHitIsAsHardAsTheLargestImpulseOfItsOwnPoints() {
		World world = new World(new Vec2(0, 10));
		B2BodyUserData box = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BOX);
		// Contact is abstract, so an empty evaluate is enough for a contact whose impulse is
		// handed in directly.
		Contact ballOnBox = new Contact(world.getPool()) {
			@Override
			public void evaluate(Manifold manifold, Transform xfA, Transform xfB) {
			}
		};
		// The ball fixture is A and the box fixture is B, and the intensity is expected on the
		// box's user data.
		ballOnBox.init(fixture(world, new B2BodyUserData(B2BodyUserData.BODY_TYPE_BALL)), 0, fixture(world, box), 0);
		ContactImpulse impulse = new ContactImpulse();
		// With two points at 1.5 and 3.2, the larger, 3.2, becomes the box's intensity.
		impulse.count = 2;
		impulse.normalImpulses[0] = 1.5f;
		impulse.normalImpulses[1] = 3.2f;
		ContactListener listener = new B2BodyCustomContactListener();
		listener.postSolve(ballOnBox, impulse);
		assertEquals(3.2f, box.boxHittedByBallIntensity, 0f);

		// The solver hands on the same impulse for a one-point contact next, with index 1 left over.
		impulse.count = 1;
		// With a count of 1, only index 0 counts, so the leftover 3.2 at index 1 is ignored and
		// the result is 1.0.
		impulse.normalImpulses[0] = 1.0f;
		listener.postSolve(ballOnBox, impulse);
		assertEquals(1.0f, box.boxHittedByBallIntensity, 0f);
	}

	private Fixture fixture(World world, B2BodyUserData userData) {
		// Each body carries the given user data, through which the listener tells ball from box. A
		// default circle with density 1 is enough.
		Body body = world.createBody(new BodyDef());
		body.setUserData(userData);
		return body.createFixture(new CircleShape(), 1);
	}

	@Test
	public void boxesFadeOnlyOnTheGroundAndLeaveAtOnceThroughAWall() {
		device.launch();
		startFirstLevel();
		// The map is keyed by identity, so two bodies that compare equal still get separate sets.
		Map<Object, Set<Object>> boxPhases = new IdentityHashMap<Object, Set<Object>>();
		// The same shot as in the first job leaves one box on its platform, sends one through the
		// right wall past x 800, and drops one to the ground.
		device.drag(145, 187, 85, 205);
		watch(boxes(), boxPhases);
		List<?> left = boxes();
		assertEquals(1, left.size());
		int faded = 0, throughTheWall = 0;
		for (Map.Entry<Object, Set<Object>> box : boxPhases.entrySet()) {
			if (left.contains(box.getKey())) {
				assertFalse("a box resting on a platform does not fade", box.getValue().contains(1));
			} else if (((PointF) Device.field(box.getKey(), "position")).x > 800) {
				assertFalse("a box through the right wall does not fade", box.getValue().contains(1));
				throughTheWall++;
			} else {
				assertTrue("a box on the ground fades", box.getValue().contains(1));
				faded++;
			}
		}
		assertEquals(1, faded);
		assertEquals(1, throughTheWall);

		Map<Object, Set<Object>> ballPhases = new IdentityHashMap<Object, Set<Object>>();
		// Pulling to the right of the centre sends the ball left through the wall; it must leave
		// without passing phase 2.
		device.drag(145, 187, 205, 187);
		watch((List<?>) play("ballsShooted"), ballPhases);
		assertEquals(1, ballPhases.size());
		Set<Object> phases = ballPhases.values().iterator().next();
		assertFalse("a ball through the wall does not fade", phases.contains(2));
		assertTrue(((List<?>) play("ballsShooted")).isEmpty());
	}

	/** Frames until the level rests, noting each phase every watched body passes through. */
	private void watch(List<?> bodies, Map<Object, Set<Object>> phases) {
		// Draws at least 10 frames, then continues while any shot ball remains, for no more than
		// 400 frames. Each frame, it first records the phase of every watched body.
		for (int i = 0; i < 400 && (i < 10 || !((List<?>) play("ballsShooted")).isEmpty()); i++) {
			for (Object body : new ArrayList<Object>(bodies)) {
				if (!phases.containsKey(body)) phases.put(body, new HashSet<Object>());
				phases.get(body).add(Device.field(body, "phase"));
			}
			device.frames(1);
		}
		settle();
	}
}
