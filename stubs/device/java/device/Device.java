package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.GameActivity;
import com.pelvofen.knockdown.GameSurfaceView;
import com.pelvofen.knockdown.data.LevelData;
import com.unigames.shootout.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Stand-in for the device, run under Robolectric: it reports OpenGL ES 2, lets MediaPlayer play
 * the raw sounds, plays the GL thread (the renderer is never called under Robolectric, having no
 * surface), the touch screen, the Back key, the network, leaving and coming back, a restart and an
 * install referrer broadcast, and reads back what a player would see.
 */
public class Device {

	public static final String[] SCREENS = {"start", "credits", "level selection", "play", "leaving"};
	public static final String[] POPUPS = {"none", "transition", "quit", "help"};
	public static final String[] TRANSITIONS = {"", "succeeded", "failed", "paused"};
	public static final String[] LEVEL_STATUSES = {"", "running", "paused", "finished"};
	public static final String[] HOUSE_ADS = {"redirect", "balloon punch"};

	public ActivityController<GameActivity> controller;
	public GameActivity activity;
	public GL2GameSurfaceRenderer renderer;
	private final Map<String, Integer> soundsHeard = new LinkedHashMap<String, Integer>();
	private int logsRead = 0;

	public Device() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		setNetwork(true);
	}

	/** Builds the activity, then plays the GL thread's start: surface created, then 800x480. */
	public Device launch() {
		soundsHeard.clear();
		controller = Robolectric.buildActivity(GameActivity.class).create();
		activity = controller.get();
		// An activity that finishes in onCreate goes no further.
		if (activity.isFinishing()) return this;
		controller.start().postCreate(null).resume().visible();
		renderer = ((GameSurfaceView) activity.findViewById(R.id.gameScreen)).getRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT);
		idle();
		return this;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame a call, as the GL thread draws them while the game is shown. */
	public void frames(int count) {
		for (int i = 0; i < count && !activity.isFinishing(); i++) {
			renderer.onDrawFrame(null);
			idle();
		}
	}

	private long downTime;

	private void touch(int action, float[] xs, float[] ys) {
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.findViewById(R.id.gameScreen).dispatchTouchEvent(event);
		event.recycle();
		SystemClock.sleep(10);
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, new float[] {x}, new float[] {y});
		touch(MotionEvent.ACTION_UP, new float[] {x}, new float[] {y});
	}

	/** Down at the first point, ten moves to the second, up there. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, new float[] {x1}, new float[] {y1});
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, new float[] {x1 + (x2 - x1) * i / 10}, new float[] {y1 + (y2 - y1) * i / 10});
		}
		touch(MotionEvent.ACTION_UP, new float[] {x2}, new float[] {y2});
	}

	/** Two fingers about (x, y), level with it, spreading or closing from one span to the other. */
	public void pinch(float x, float y, float from, float to) {
		touch(MotionEvent.ACTION_DOWN, new float[] {x - from / 2}, new float[] {y});
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] {x - from / 2, x + from / 2}, new float[] {y, y});
		float span = from;
		for (int i = 1; i <= 10; i++) {
			span = from + (to - from) * i / 10;
			touch(MotionEvent.ACTION_MOVE, new float[] {x - span / 2, x + span / 2}, new float[] {y, y});
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] {x - span / 2, x + span / 2}, new float[] {y, y});
		touch(MotionEvent.ACTION_UP, new float[] {x - span / 2}, new float[] {y});
	}

	/** The surface takes another size, as on a screen of another shape; touches stay in its pixels. */
	public void resize(int width, int height) {
		renderer.onSurfaceChanged(null, width, height);
		frames(1);
	}

	/** The GL context is lost, and the GL thread makes it again at the same size. */
	public void loseContext() {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, (Integer) field(renderer, "deviceScreenWidth"), (Integer) field(renderer, "deviceScreenHeight"));
		frames(1);
	}

	public void back() {
		activity.onBackPressed();
		frames(1);
	}

	/** The network as the device has it, before or while the game runs. */
	public void setNetwork(boolean on) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
	}

	/** The network goes on or off, and the system says so with a connectivity broadcast. */
	public void network(boolean on) {
		setNetwork(on);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		frames(1);
	}

	public void leave() {
		controller.pause();
		idle();
	}

	public void comeBack() {
		controller.resume();
		idle();
		frames(1);
	}

	/** The game is closed and started again; what it saved stays. */
	public void restart() {
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
		launch();
	}

	/** The store hands the install referrer to the app. */
	public void referrer(String text) {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
		intent.putExtra("referrer", text);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/** A private field of the game, read by reflection and left as it is. */
	public static Object field(Object owner, String name) {
		try {
			Class<?> type = owner.getClass();
			while (type != null) {
				try {
					Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					return field.get(owner);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
				}
			}
			throw new IllegalArgumentException(name);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public String screen() {
		return SCREENS[(Integer) field(renderer, "mainScreenIndex")];
	}

	public String popup() {
		int index = (Integer) field(renderer, "popupScreenIndex");
		Object transition = field(renderer, "levelTransitionPopup");
		if (index == 1 && transition != null) {
			return TRANSITIONS[(Integer) field(transition, "type")];
		}
		return POPUPS[index];
	}

	/** The house ad's type, or none. */
	public String houseAd() {
		if ((Integer) field(renderer, "popupUpperScreenIndex") == 0) return "none";
		return HOUSE_ADS[(Integer) field(field(renderer, "adPopup"), "type")];
	}

	public int levelIndex() {
		return (Integer) field(renderer, "levelIndex");
	}

	public Object playScreen() {
		return field(renderer, "playScreen");
	}

	public String levelStatus() {
		return LEVEL_STATUSES[(Integer) field(playScreen(), "levelStatus")];
	}

	public int stars() {
		return (Integer) field(playScreen(), "successStar");
	}

	/** The open levels, numbered from 1, with their best stars. */
	public String openLevels() {
		StringBuilder text = new StringBuilder();
		LevelData[] levels = renderer.dataSource.levels;
		for (int i = 0; i < levels.length; i++) {
			if (!levels[i].isLocked) text.append(text.length() > 0 ? " " : "").append(i + 1).append(':').append(levels[i].starCount);
		}
		return text.toString();
	}

	public boolean bannerShown() {
		return activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE;
	}

	public int bannerGravity() {
		return ((FrameLayout.LayoutParams) activity.findViewById(R.id.adView).getLayoutParams()).gravity;
	}

	public boolean musicPlaying() {
		MediaPlayer player = (MediaPlayer) field(renderer.soundManager, "mediaPlayer");
		return player != null && player.isPlaying();
	}

	/** The sounds played since the last call, by their raw resource names. */
	public List<String> soundsPlayed() {
		List<String> played = new ArrayList<String>();
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) field(renderer.soundManager, "soundPool"));
		for (Field raw : R.raw.class.getFields()) {
			try {
				int count = pool.getResourcePlaybacks(raw.getInt(null)).size();
				Integer heard = soundsHeard.put(raw.getName(), count);
				for (int i = heard == null ? 0 : heard; i < count; i++) played.add(raw.getName());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return played;
	}

	/** The pages the game opened since the last call. */
	public List<String> pagesOpened() {
		List<String> pages = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			pages.add(String.valueOf(intent.getData()));
		}
		return pages;
	}

	/** What the stand-ins logged since the last call. */
	public List<String> standInLogs() {
		List<String> lines = new ArrayList<String>();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StandIn");
		for (int i = logsRead; i < logs.size(); i++) lines.add(logs.get(i).msg);
		logsRead = logs.size();
		return lines;
	}

	public String gravity(int gravity) {
		return ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top" : "bottom")
				+ ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? " centre"
				: (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END ? " end" : " start");
	}

	/** One line of what a player would see now. */
	public String describe() {
		if (activity.isFinishing()) return "game closed";
		StringBuilder line = new StringBuilder("screen: ").append(screen());
		line.append(" | popup: ").append(popup()).append(" | house ad: ").append(houseAd());
		if (playScreen() != null) {
			line.append(" | level ").append(levelIndex() + 1).append(' ').append(levelStatus())
					.append(", stars ").append(stars());
		}
		if (field(renderer, "levelSelectionScreen") != null) line.append(" | open levels: ").append(openLevels());
		line.append(" | banner: ").append(bannerShown() ? "shown " : "hidden ").append(gravity(bannerGravity()));
		line.append(" | interstitial: ").append(activity.isInterstitialAdLoaded() ? "loaded" : "not loaded");
		line.append(" | music: ").append(musicPlaying() ? "playing" : "off");
		List<String> sounds = soundsPlayed();
		if (!sounds.isEmpty()) line.append(" | sounds: ").append(String.join(", ", sounds));
		List<String> pages = pagesOpened();
		if (!pages.isEmpty()) line.append(" | opened: ").append(String.join(", ", pages));
		for (String log : standInLogs()) line.append("\n  stand-in: ").append(log);
		return line.toString();
	}
}
