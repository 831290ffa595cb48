/*
 * Runs one level of a slingshot physics game on a Box2D world. The constructor creates the world
 * and slingshot, and loadLevel builds ground, walls, platforms, boxes and trees from LevelData.
 * update then steps the physics each frame, fires the ball when the slingshot reports a release,
 * lays path dots, tweens the next ball onto the slingshot, and decides win or loss. draw paints
 * the layers back to front, and onTouchEvent feeds the pause button, the slingshot and a
 * drag-and-pinch camera. The camera lives in the static poRegPoint/poScale and bRegPoint/bScale,
 * clamped by calculateBorders. reset must clear one level before another is loaded, and destroy
 * runs it too.
 */
package com.pelvofen.knockdown.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.GameActivity;
import com.pelvofen.knockdown.component.playcomponent.B2BodyCustomContactListener;
import com.pelvofen.knockdown.component.playcomponent.Ball;
import com.pelvofen.knockdown.component.playcomponent.BallInHand;
import com.pelvofen.knockdown.component.playcomponent.BallInHandContainer;
import com.pelvofen.knockdown.component.playcomponent.BoundryWall;
import com.pelvofen.knockdown.component.playcomponent.Box;
import com.pelvofen.knockdown.component.playcomponent.Ground;
import com.pelvofen.knockdown.component.playcomponent.PathDot;
import com.pelvofen.knockdown.component.playcomponent.Platform;
import com.pelvofen.knockdown.component.playcomponent.PlayBackground;
import com.pelvofen.knockdown.component.playcomponent.SlingShot;
import com.pelvofen.knockdown.component.playcomponent.Tree;
import com.pelvofen.knockdown.component.screencomponent.InnockButton;
import com.pelvofen.knockdown.component.screencomponent.OnOffButton;
import com.pelvofen.knockdown.data.BoxData;
import com.pelvofen.knockdown.data.LevelData;
import com.pelvofen.knockdown.data.PlatformData;
import com.pelvofen.knockdown.data.TreeData;
import com.pelvofen.knockdown.sound.SoundManager;
import com.pelvofen.knockdown.uitls.Tween;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public class PlayScreen {
	private static final String TAG = "PlayScreen";

	/**
	 * Box2D stepping parameters: one fixed 1/60 step per update call with 6 velocity and 2
	 * position iterations.
	 */
	public static final int WORLD_SCALE = 30;
	public static final int VEL_ITERATION = 6;
	public static final int POS_ITERATION = 2;
	public static final float TIME_STEP = 1.0f / 60.0f;
	
	/**
	 * Shared camera state: poRegPoint/poScale are the playfield's screen offset and zoom, and
	 * bRegPoint/bScale are the background's. A world point x appears on screen at poRegPoint.x + x
	 * * poScale, which onTouchEvent inverts.
	 */
	public static PointF poRegPoint = new PointF(0.0f, 0.0f), bRegPoint = new PointF(0.0f, 0.0f);
	public static float poScale = 1.0f, bScale = 1.0f;

	public static final int LEVEL_STATUS_RUNNING = 1;
	public static final int LEVEL_STATUS_PAUSED = 2;
	public static final int LEVEL_STATUS_FINISHED = 3;
	public static final int LEVEL_FINISH_STATUS_FAILED = 1;
	public static final int LEVEL_FINISH_STATUS_SUCCESS = 2;

	private GL2GameSurfaceRenderer renderer;
	private boolean enabled = false;
	private LevelData level;
	private PlayBackground background;
	private int ballShootedCount = 0;
	private Ground ground;
	private BoundryWall boundryWall;
	private SlingShot slingShot;
	private BallInHandContainer bhContainer;
	/**
	 * ballToShoot sits on the slingshot; ballShooted is the latest ball in flight until it first
	 * touches something, and it also stays in ballsShooted until the ball asks to be removed.
	 */
	private Ball ballToShoot, ballShooted;
	private ArrayList<Ball> ballsShooted = new ArrayList<Ball>();
	public int levelFinishStatus = 0;
	public int levelStatus = LEVEL_STATUS_RUNNING;
	private ArrayList<Box> boxes = new ArrayList<Box>();
	private ArrayList<Platform> platforms = new ArrayList<Platform>();
	private ArrayList<Tree> trees = new ArrayList<Tree>();
	public int successStar = 0;
	/**
	 * One list of path dots per shot; a list is added on each release and at most the last shot's
	 * list is kept.
	 */
	private ArrayList<ArrayList<PathDot>> dots = new ArrayList<ArrayList<PathDot>>();
	private ScaleGestureDetector mScaleDetector;
	private boolean canScaleScreen = false;
	private boolean canShootBall = false;
	private Tween ballTakeTween;
	private InnockButton pauseButton;
	private OnOffButton soundButton;
	
	public PlayScreen(final GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		createBox2DWorld();
		slingShot = new SlingShot(renderer, new PointF(0.0f, 0.0f), box2Dworld);
		pauseButton = new InnockButton(renderer, 718, 10, renderer.textureSource.commonTextures[6], new RectF(0, 0, 76, 76), new RectF(0, 0, 128, 128));
		// the gesture detector has to be created on the UI thread
		((GameActivity) renderer.context).runOnUiThread(new Runnable() {
			public void run() {
				mScaleDetector = new ScaleGestureDetector(renderer.context, new ScaleListener());
			}
		});
		renderer.soundManager.loadSounds(SoundManager.SOUND_GROUP_PLAY);
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getLevelStatus() {
		return levelStatus;
	}

	public int getLevelFinishStatus() {
		return levelFinishStatus;
	}
	
	public void resume() {
		levelStatus = LEVEL_STATUS_RUNNING;
		enabled = true;
	}
	
	public void pause() {
		levelStatus = LEVEL_STATUS_PAUSED;
		enabled = false;
	}

	private World box2Dworld;
	private void createBox2DWorld() {
		// Gravity points along +y, so "down" is increasing y, matching the screen coordinates used
		// for positions.
		box2Dworld = new World(new Vec2(0.0f, 10.0f));
		box2Dworld.setContactListener(new B2BodyCustomContactListener());
	}

	public void loadLevel(LevelData level) {
		this.level = level;
		poScale = level.startScale;
		updateBackgroundScale();
		calculateBorders();
		// Starts the camera at offset 0 clamped into the borders; a level shorter than the screen
		// gets pinned to the bottom because both vertical borders are equal there.
		poRegPoint.x = Math.max(leftBorder, Math.min(0, rightBorder));
		poRegPoint.y = Math.max(topBorder, Math.min(0, bottomBorder));
		updateBackgroundRegPoint();
		background = new PlayBackground(renderer, level.areaSize);
		ground = new Ground(renderer, box2Dworld, new PointF(0.0f, level.groundY), level.areaSize);
		boundryWall = new BoundryWall(box2Dworld, new PointF(0.0f, 0.0f), level.areaSize.x);
		slingShot.setPosition(new PointF(level.slingShot.x, level.slingShot.y));
		bhContainer = new BallInHandContainer(renderer, new PointF(14, 14), level.balls);
		ballToShoot = new Ball(renderer, new PointF());
		// The ball's angle is the slingshot angle turned by pi, so it faces the way it will be
		// launched.
		ballToShoot.updatePositionWithSlingShot(slingShot.seatPosition, slingShot.angleRadian - (float) Math.PI);
		canShootBall = true;
		for (PlatformData p : level.platforms) {
			platforms.add(new Platform(renderer, new PointF(p.x, p.y), p.type, box2Dworld));
		}
		for (BoxData b : level.boxes) {
			boxes.add(new Box(renderer, new PointF(b.x, b.y), b.type, box2Dworld));
		}
		if (level.trees != null) {
			for (TreeData t : level.trees) {
				trees.add(new Tree(renderer, new PointF(t.x, t.y), t.type, box2Dworld));
			}
		}
		levelStatus = LEVEL_STATUS_RUNNING;
		enabled = true;
	}

	/**
	 * Destroys every body and sprite of the current level and returns the camera and counters to
	 * their start values. It leaves levelStatus, the world and the slingshot alone, so loadLevel
	 * can be called again afterwards.
	 */
	public void reset() {
		poScale = 1.0f;
		bScale = 1.0f;
		poRegPoint = new PointF(0.0f, 0.0f);
		bRegPoint = new PointF(0.0f, 0.0f);
		leftBorder = 0.0f;
		rightBorder = 0.0f;
		topBorder = 0.0f;
		bottomBorder = 0.0f;
		ballShootedCount = 0;
		successStar = 0;
		levelFinishStatus = 0;
		canShootBall = false;
		ballShooted = null;
		ballTakeTween = null;
		ground.destroy(box2Dworld);
		ground = null;
		boundryWall.destroy(box2Dworld);
		boundryWall = null;
		background.destroy();
		background = null;
		bhContainer.destroy();
		bhContainer = null;
		if (ballToShoot != null) {
			ballToShoot.destroy(box2Dworld);
			ballToShoot = null;
		}
		// Each loop destroys and removes index 0 until the list is empty, so every object's body
		// leaves the world before its reference is dropped.
		while (ballsShooted.size() > 0) {
			ballsShooted.get(0).destroy(box2Dworld);
			ballsShooted.remove(0);
		}
		while (boxes.size() > 0) {
			boxes.get(0).destroy(box2Dworld);
			boxes.remove(0);
		}
		while (platforms.size() > 0) {
			platforms.get(0).destroy(box2Dworld);
			platforms.remove(0);
		}
		while (trees.size() > 0) {
			trees.get(0).destroy(box2Dworld);
			trees.remove(0);
		}
		while (dots.size() > 0) {
			ArrayList<PathDot> b = dots.get(0);
			while (b.size() > 0) {
				PathDot d = b.get(0);
				d.destroy();
				b.remove(0);
			}
			dots.remove(0);
		}
	}

	public void update() {
		if (levelStatus == LEVEL_STATUS_RUNNING) {
			box2Dworld.step(TIME_STEP, VEL_ITERATION, POS_ITERATION);
			box2Dworld.clearForces();
			slingShot.update();
			// A release is consumed once: the flag is cleared, the ball is launched with the
			// slingshot's tension, moved into ballsShooted, and a fresh dot list is opened for its
			// flight.
			if (slingShot.isReleased) {
				slingShot.isReleased = false;
				canShootBall = false;
				ballToShoot.shoot(box2Dworld, slingShot.tention, slingShot.angleRadian - (float) Math.PI);
				renderer.soundManager.playSound(renderer.soundManager.ballThrowID, false, 1.0f);
				ballShootedCount++;
				ballShooted = ballToShoot;
				ballsShooted.add(ballToShoot);
				ballToShoot = null;
				dots.add(new ArrayList<PathDot>());
				slingShot.reset();
			}
			// Camera pan and zoom are allowed only while the slingshot is not being stretched, so
			// dragging the band does not also scroll the view.
			if (slingShot != null && !slingShot.stretchabled) {
				canScaleScreen = true;
			} else {
				canScaleScreen = false;
			}
			// i-- after removal keeps the loop from skipping the element that slid into the
			// removed slot.
			for (int i = 0; i < ballsShooted.size(); i++) {
				Ball ball = ballsShooted.get(i);
				ball.update(renderer.soundManager);
				if (ball.phase == Ball.PHASE_TO_BE_REMOVED) {
					ball.destroy(box2Dworld);
					ballsShooted.remove(i);
					i--;
				}
			}
			if (ballShooted != null) {
				if (ballShooted.hasBallTouchedAnything()) {
					ballShooted = null;
					// keep only the path of the last shot
					if (dots.size() == 2) {
						ArrayList<PathDot> db = dots.get(0);
						for (int i = 0; i < db.size(); i++) {
							PathDot d = db.get(i);
							d.destroy();
						}
						dots.remove(db);
					}
					BallInHand bh = bhContainer.removeFirstBall();
					if (bh != null) {
						PointF p = bh.position;
						// The ball icon's screen position is converted to world coordinates so the
						// tween runs in the same space as the slingshot. For example, with
						// poRegPoint.x = -200 and poScale = 2, an icon at x = 14 starts at (14 +
						// 200) / 2 = 107.
						float[] pos = { (p.x - poRegPoint.x) / poScale, (p.y - poRegPoint.y) / poScale };
						float[] dest = { slingShot.centerPosition.x, slingShot.centerPosition.y };
						bh.destroy();
						// Shooting stays disabled until this tween finishes, below, which sets
						// canShootBall again.
						ballTakeTween = new Tween(pos, dest, 500, Tween.TYPE_NORMAL);
						ballToShoot = new Ball(renderer, new PointF());
						ballToShoot.updatePositionWithSlingShot(slingShot.seatPosition, slingShot.angleRadian - (float) Math.PI);
					} else {
						// No balls remain in the container; together with an empty ballsShooted
						// this lets the failure check run.
						ballToShoot = null;
					}
				} else {
					// alternate large and small dots along the flight path
					boolean b = true;
					ArrayList<PathDot> db = dots.get(dots.size() - 1);
					if (db.size() > 0) {
						b = !db.get(db.size() - 1).isLarge;
					}
					dots.get(dots.size() - 1).add(new PathDot(renderer, ballShooted.position.x, ballShooted.position.y, b));
				}
			}
			for (int i = 0; i < boxes.size(); i++) {
				Box box = boxes.get(i);
				box.update(renderer.soundManager);
				if (box.phase == Box.PHASE_TO_BE_REMOVED) {
					box.destroy(box2Dworld);
					boxes.remove(i);
					i--;
				}
			}
			if (ballTakeTween != null) {
				ballTakeTween.update();
				if (ballToShoot != null) {
					ballToShoot.setPosition(new PointF(ballTakeTween.positions[0], ballTakeTween.positions[1]));
				}
				if (ballTakeTween.isMotionFinished) {
					ballTakeTween = null;
					canShootBall = true;
				}
			}
			bhContainer.update();
			// Success when no box remains. Stars come from the first threshold the shot count fits
			// under: with successStars {2, 4, 6} and 3 shots, index 1 matches and gives 2 stars;
			// more than 6 shots leaves 0.
			if (boxes.size() == 0) {
				for (int i = 0; i < 3; i++) {
					if (ballShootedCount <= level.successStars[i]) {
						successStar = 3 - i;
						break;
					}
				}
				levelStatus = LEVEL_STATUS_FINISHED;
				levelFinishStatus = LEVEL_FINISH_STATUS_SUCCESS;
				enabled = false;
			} else {
				// Fail only when no ball is left or in flight and every box is on mission and not
				// moving, so a falling box can still win the level.
				if (ballToShoot == null && ballsShooted.size() == 0) {
					boolean gameOver = true;
					for (int i = 0; i < boxes.size(); i++) {
						Box box = boxes.get(i);
						if (box.phase != Box.PHASE_ON_MISSION || box.isInMotion) {
							gameOver = false;
							break;
						}
					}
					if (gameOver) {
						levelStatus = LEVEL_STATUS_FINISHED;
						levelFinishStatus = LEVEL_FINISH_STATUS_FAILED;
						enabled = false;
					}
				}
			}
			if (pauseButton.getIsTouched()) {
				pause();
				// The pause button is updated only after a touch has been registered on it.
				pauseButton.update();
			}
		}
	}

	/**
	 * The slingshot's back is drawn before the dots and balls and its front after them, so the
	 * ball appears between the two halves.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		background.draw(renderer);
		ground.draw(renderer);
		for (int i = 0; i < platforms.size(); i++) {
			Platform p = platforms.get(i);
			p.draw(renderer);
		}
		for (int i = 0; i < trees.size(); i++) {
			Tree t = trees.get(i);
			t.draw(renderer);
		}
		slingShot.drawBack(renderer);
		for (int i = 0; i < dots.size(); i++) {
			ArrayList<PathDot> db = dots.get(i);
			for (int j = 0; j < db.size(); j++) {
				PathDot d = db.get(j);
				d.draw(renderer);
			}
		}
		if (ballToShoot != null) { // draw the current ball
			ballToShoot.draw(renderer);
		}
		for (int i = 0; i < ballsShooted.size(); i++) { // draw all the shooted balls
			Ball b = ballsShooted.get(i);
			b.draw(renderer);
		}
		slingShot.drawFront(renderer);
		for (int i = 0; i < boxes.size(); i++) {
			Box b = boxes.get(i);
			b.draw(renderer);
		}
		if (bhContainer != null) {
			bhContainer.draw(renderer);
		}
		if (levelStatus == LEVEL_STATUS_RUNNING) {
			pauseButton.draw(renderer);
		}
	}

	private int mActivePointerId = INVALID_POINTER_ID;
	private static final int INVALID_POINTER_ID = -1;
	private PointF lastTouchPoint = new PointF();
	public void onTouchEvent(MotionEvent event) {
		if (enabled) {
			if (levelStatus == LEVEL_STATUS_RUNNING) {
				pauseButton.onTouchEvent(event.getAction(), renderer.getScaledTouchLocation(event.getX(), event.getY()));
				if (canShootBall) {
					PointF p = renderer.getScaledTouchLocation(event.getX(), event.getY());
					// Touches reach the slingshot in world coordinates by undoing the camera:
					// subtract the offset, then divide by the zoom.
					p.x = (p.x - poRegPoint.x) / poScale;
					p.y = (p.y - poRegPoint.y) / poScale;
					slingShot.onTouchEvent(event.getAction(), p);
					if (slingShot.stretchabled) {
						ballToShoot.updatePositionWithSlingShot(slingShot.seatPosition, slingShot.angleRadian - (float) Math.PI);
					}
				}
				if (canScaleScreen) {
					if (mScaleDetector != null) {
						mScaleDetector.onTouchEvent(event);
					}
					final int action = event.getAction();
					switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						final PointF p = renderer.getScaledTouchLocation(event.getX(), event.getY());
						lastTouchPoint.x = p.x;
						lastTouchPoint.y = p.y;
						mActivePointerId = event.getPointerId(0);
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (mActivePointerId != INVALID_POINTER_ID) {
							final int pointerIndex = event.findPointerIndex(mActivePointerId);
							if (pointerIndex != -1) {
								final PointF p = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
								// pan only while no pinch zoom is running
								if (!mScaleDetector.isInProgress()) {
									// The drag delta is added to the offset and clamped, so the
									// playfield cannot scroll past its edges.
									poRegPoint.x = Math.max(leftBorder, Math.min(poRegPoint.x + (p.x - lastTouchPoint.x), rightBorder));
									poRegPoint.y = Math.max(topBorder, Math.min(poRegPoint.y + (p.y - lastTouchPoint.y), bottomBorder));
									updateBackgroundRegPoint();
								}
								lastTouchPoint.x = p.x;
								lastTouchPoint.y = p.y;
							}
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						mActivePointerId = INVALID_POINTER_ID;
						break;
					}
					case MotionEvent.ACTION_POINTER_UP: {
						// Pulls the index of the lifted pointer out of the action's packed bits.
						final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
						final int pointerId = event.getPointerId(pointerIndex);
						if (pointerId == mActivePointerId) {
							// the active pointer went up, continue with the other one
							final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
							final PointF p = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex));
							lastTouchPoint.x = p.x;
							lastTouchPoint.y = p.y;
							mActivePointerId = event.getPointerId(newPointerIndex);
						}
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						mActivePointerId = INVALID_POINTER_ID;
						break;
					}
					}
				}
			}
		}
	}

	private float leftBorder = 0.0f, rightBorder = 0.0f, topBorder = 0.0f, bottomBorder = 0.0f;
	/**
	 * Computes the allowed range of the camera offset for the current zoom. When the scaled area
	 * is W wider than the screen, x may go from -W to 0. When it is not wider, both x borders are
	 * 0. When it is shorter than the screen, both y borders equal the screen height minus the area
	 * height, which pins it to the bottom.
	 */
	private void calculateBorders() {
		float w = level.areaSize.x * poScale;
		if (w >= GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH) {
			leftBorder = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - w;
			rightBorder = 0.0f;
		} else {
			leftBorder = rightBorder = 0.0f;
		}
		float h = level.areaSize.y * poScale;
		if (h >= GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT) {
			topBorder = GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT - h;
			bottomBorder = 0.0f;
		} else {
			topBorder = bottomBorder = GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT - h;
		}
	}

	private void updateBackgroundRegPoint() {
		// Parallax: the background moves a third as far as the playfield, measured from the
		// right/bottom border; with poRegPoint.x = -300 and rightBorder 0 the background sits at
		// -100.
		bRegPoint.x = rightBorder + (poRegPoint.x - rightBorder) / 3.0f;
		bRegPoint.y = bottomBorder + (poRegPoint.y - bottomBorder) / 3.0f;
	}

	private void updateBackgroundScale() {
		if (poScale > 1.0f) {
			bScale = 1.0f + (poScale - 1.0f) / 1.0f;
		} else if (poScale < 1.0f) {
			bScale = 1.0f - (1.0f - poScale) / 1.0f;
		} else {
			bScale = 1.0f;
		}
		bScale = poScale;
	}

	public void destroy() {
		reset();
		slingShot.destroy();
		mScaleDetector = null;
		box2Dworld = null;
		renderer.soundManager.unloadSounds(SoundManager.SOUND_GROUP_PLAY);
	}

	/**
	 * Pinch zoom: scales poScale by the gesture factor and clamps it to the level's min and max.
	 * The offset is then shifted by f - f * ratio, with f the focus relative to the offset. For f
	 * = 200 and ratio 2 it moves by -200, so the world point under the fingers stays put before
	 * the border clamp.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			final float oldScale = poScale;
			poScale *= detector.getScaleFactor();
			poScale = Math.max(level.minScale, Math.min(poScale, level.maxScale));
			updateBackgroundScale();
			// keep the focus point fixed on screen while zooming, in game coordinates as the touches
			PointF focus = renderer.getScaledTouchLocation(detector.getFocusX(), detector.getFocusY());
			float selfFocusX = focus.x - poRegPoint.x;
			float selfFocusY = focus.y - poRegPoint.y;
			float scale = poScale / oldScale;
			float cx = (selfFocusX - selfFocusX * scale) + poRegPoint.x;
			float cy = (selfFocusY - selfFocusY * scale) + poRegPoint.y;
			calculateBorders();
			poRegPoint.x = Math.max(leftBorder, Math.min(cx, rightBorder));
			poRegPoint.y = Math.max(topBorder, Math.min(cy, bottomBorder));
			updateBackgroundRegPoint();
			return true;
		}
	}
}
