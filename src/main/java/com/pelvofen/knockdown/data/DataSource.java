/*
 * Builds a fixed table of 22 level layouts and keeps the player's progress and sound setting in
 * Android SharedPreferences. The constructor fills levels through generateLevels and only then
 * calls loadSavedPrefs. loadSavedPrefs adds the stored star counts and unlocks each level up to
 * the saved last-open index; swapping the two calls would make that loop read null entries. The
 * save methods only ever raise a level's stars or advance the open index, updating the in-memory
 * LevelData first and then committing the same key. Every read and write uses the preferences file
 * named by the savedPref string resource, opened in private mode.
 */
package com.pelvofen.knockdown.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.unigames.shootout.R;

/**
 * Holds both the static level definitions and the mutable progress fields on them. The starCount
 * and isLocked values on the LevelData objects in levels change after construction through
 * loadSavedPrefs, saveLevelStar and saveLastOpenLevelIndex, so anything holding one of those
 * LevelData references sees the changes.
 */
public class DataSource {

    /**
     * Defaults to true so sound is on before preferences are read. loadSavedPrefs then replaces it
     * with the stored value, which itself falls back to true when the key has never been written.
     */
    private boolean isSoundOn = true;
    /**
     * Highest level index reached so far; it starts at 0 and only grows through
     * saveLastOpenLevelIndex. The load loop and the unlock step both index levels with it
     * directly, so it has to stay within 0 to 21.
     */
    private int lastOpenLevelIndex = 0;
    /**
     * Exactly 22 slots, filled one by one as indices 0 to 21 at the end of each block in
     * generateLevels. Adding a level means enlarging this array as well, or the new assignment
     * throws ArrayIndexOutOfBoundsException while the constructor runs.
     */
    public LevelData[] levels = new LevelData[22];
    /**
     * Kept for the object's lifetime and used only to resolve the savedPref string resource and
     * open the SharedPreferences file on each load or save.
     */
    private Context context;

    public boolean getIsSoundOn() {
        return isSoundOn;
    }

    /**
     * The field is assigned before saveSoundStatus runs because that method writes whatever the
     * field holds; reversing the two lines would persist the previous value.
     */
    public void setIsSoundOn(boolean value) {
        isSoundOn = value;
        saveSoundStatus();
    }

    /**
     * All setup happens here: once the constructor returns, every level is built and saved
     * progress is restored, with no separate init call. The preference reads run on the calling
     * thread during construction.
     */
    public DataSource(Context context) {
        this.context = context;
        // Must run before loadSavedPrefs, because that method writes starCount and isLocked onto
        // levels[i], and those entries stay null until generateLevels assigns them.
        generateLevels();
        loadSavedPrefs();
    }

    /**
     * Restores saved progress into the freshly built levels. Only levels 0 through
     * lastOpenLevelIndex are touched. Higher levels keep the state generateLevels gave them, and
     * any star key stored for them is not read.
     */
    private void loadSavedPrefs() {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.savedPref), Context.MODE_PRIVATE);
        // A missing key yields 0, so on a first run the loop below still unlocks level 0 and reads
        // its absent star count as 0.
        lastOpenLevelIndex = preferences.getInt("lastOpenLevelIndex", 0);
        isSoundOn = preferences.getBoolean("isSoundOn", true);

        // The bound is inclusive: a stored index of 3 visits levels 0, 1, 2 and 3, unlocking four
        // levels. A stored value of 22 or more makes levels[i] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i <= lastOpenLevelIndex; i++) {
            LevelData level = levels[i];
            // Keys are the literal prefix level followed by the index, so level 7 is stored under
            // level7. saveLevelStar writes the same format, and an absent key reads as 0 stars.
            level.starCount = preferences.getInt("level" + i, 0);
            // Unlocking is derived rather than stored per level: only the single last-open index
            // is saved, and every level at or below it is unlocked here.
            level.isLocked = false;
        }
    }

    /**
     * Opens the same named file as loadSavedPrefs and returns a new editor on each call. Each save
     * method builds its own editor and commits it, so no editor is shared between saves.
     */
    private SharedPreferences.Editor getPrefEditor() {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.savedPref), Context.MODE_PRIVATE);
        return preferences.edit();
    }

    /**
     * Records a level result only if it beats the best stored so far, which keeps the highest star
     * count across attempts. No range check is made, so levelIndex must be 0 to 21.
     */
    public void saveLevelStar(int levelIndex, int starCount) {
        LevelData level = levels[levelIndex];
        // The comparison is strict. With 2 stars stored, a result of 1 or 2 writes nothing, while
        // a result of 3 updates both the field and the stored key.
        if (level.starCount < starCount) {
            level.starCount = starCount;
            SharedPreferences.Editor editor = getPrefEditor();
            // Uses the same key format that loadSavedPrefs reads, so stars for level 4 land under
            // level4.
            editor.putInt("level" + levelIndex, starCount);
            // commit writes synchronously and returns whether the write succeeded. That result is
            // not checked, and the in-memory starCount has already been raised either way.
            editor.commit();
        }
    }

    /**
     * Advances the unlock point. Calls with an index at or below the current one, such as
     * finishing an earlier level again, change nothing and write nothing.
     */
    public void saveLastOpenLevelIndex(int levelIndex) {
        if (lastOpenLevelIndex < levelIndex) {
            lastOpenLevelIndex = levelIndex;
            // Only the target entry is unlocked in memory here. If the index jumps by more than
            // one, say from 2 to 5, levels 3 and 4 keep their current isLocked value until the
            // next load, when the loop in loadSavedPrefs unlocks everything from 0 to 5.
            levels[lastOpenLevelIndex].isLocked = false;
            SharedPreferences.Editor editor = getPrefEditor();
            // Only the index is persisted, not each level's lock flag; loadSavedPrefs rebuilds the
            // unlocked set from this one number.
            editor.putInt("lastOpenLevelIndex", levelIndex);
            editor.commit();
        }
    }

    /**
     * Writes the current isSoundOn field, so it records whatever was last assigned. setIsSoundOn
     * calls it after each change, and loadSavedPrefs reads the same isSoundOn key back with a
     * default of true.
     */
    public void saveSoundStatus() {
        SharedPreferences.Editor editor = getPrefEditor();
        editor.putBoolean("isSoundOn", isSoundOn);
        editor.commit();
    }

    // Smallest scale at which the whole area fits an 800x480 screen
    private float calcMinScale(PointF areaSize) {
        // Ratio of screen width to area width. areaSize.x is a float, so this is float division,
        // and an area width of 0 gives Infinity or NaN rather than an exception.
        float xScale = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH / areaSize.x;
        float yScale = GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT / areaSize.y;
        // Takes the smaller ratio so both dimensions fit at once. With a screen of 800 by 480, an
        // area of 1250 by 576 gives 800/1250 = 0.64 and 480/576 ≈ 0.833, so 0.64 is returned and
        // the height has room to spare. An area of 800 by 480 gives 1 on both axes.
        return xScale < yScale ? xScale : yScale;
    }

    /**
     * Builds all 22 levels in index order, each in its own brace block that only groups the
     * statements. Each block follows the same pattern: area size, scales derived from it, ground
     * line, sling position, a ball array, three star thresholds, then platforms, boxes and, in
     * some levels, trees. Each block starts with a new LevelData, so no two entries share an
     * object.
     */
    private void generateLevels() {
        LevelData level;
        level = new LevelData();
        {
            // The area dimensions feed calcMinScale on the next line, so changing them changes how
            // far the level zooms out.
            level.areaSize = new PointF(800,480);
            // minScale has to be computed after areaSize is set, since calcMinScale reads it.
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            // In every level maxScale is 1 and startScale equals minScale, so each level opens at
            // the widest zoom that shows the whole area.
            level.startScale = level.minScale;
            // In every level groundY is 60 less than the area height; here 480 - 60 = 420. Keeping
            // that gap when editing an area height keeps the ground at the same distance from the
            // bottom edge.
            level.groundY = 420;
            // Sling position in area coordinates. Here it sits on the left, above the first
            // platform at x 110.
            level.slingShot = new SlingShotData(112,172);
            // The array length sets how many BallData entries the level holds, and every entry in
            // every level is built with the argument 0. Each slot must be filled below, since a
            // new array starts as nulls.
            level.balls = new BallData[4];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            // Three ascending thresholds. In every level the last value equals the number of
            // balls; here 2, 3 and 4 against 4 balls. Changing a level's ball count without
            // adjusting these breaks that pattern.
            level.successStars = new int[] {2,3,4};

            // PlatformData takes x, y and a third value that is 0, 1 or 2 across all levels;
            // BoxData and TreeData use the same three-argument shape.
            level.platforms = new PlatformData[2];
            level.platforms[0] = new PlatformData(110, 290, 1);
            level.platforms[1] = new PlatformData(542, 250, 1);
            level.boxes = new BoxData[3];
            // This stack stands on the platform at x 542, y 250. The lowest box sits 49 units
            // above the platform's y and each box above it is 40 units higher (201, 161, 121), so
            // a smaller y is higher up. Most later stacks use the same 49 and 40 spacing, with
            // some bottom boxes 50 or 51 above their platform.
            level.boxes[0] = new BoxData(542, 201, 0);
            level.boxes[1] = new BoxData(542, 161, 1);
            level.boxes[2] = new BoxData(542, 121, 2);
        }
        // The slot index fixes the level's position in the unlock order that lastOpenLevelIndex
        // counts through.
        levels[0] = level;

        level = new LevelData();
        {
            // Level 1 is a 1250 by 576 area with the sling at x 550, between the two target
            // groups; groundY 516 again equals 576 - 60.
            level.areaSize = new PointF(1250,576);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 516;
            level.slingShot = new SlingShotData(550,270);
            level.balls = new BallData[7];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.successStars = new int[] {4,6,7};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(212, 346, 1);
            level.platforms[1] = new PlatformData(580, 388, 1);
            level.platforms[2] = new PlatformData(1018, 251, 1);
            level.boxes = new BoxData[9];
            // A stepped pile on the left platform at y 346: three boxes on the bottom row 44 units
            // apart, then two, then one, each row rising by 40.
            level.boxes[0] = new BoxData(251, 297, 0);
            level.boxes[1] = new BoxData(207, 297, 1);
            level.boxes[2] = new BoxData(163, 297, 0);
            level.boxes[3] = new BoxData(207, 257, 2);
            level.boxes[4] = new BoxData(163, 257, 1);
            level.boxes[5] = new BoxData(163, 217, 2);
            // The right-hand column at x 1018 rests on the platform at y 251, starting 49 units
            // above it at 202.
            level.boxes[6] = new BoxData(1018, 202, 0);
            level.boxes[7] = new BoxData(1018, 162, 1);
            level.boxes[8] = new BoxData(1018, 122, 2);
        }
        levels[1] = level;

        level = new LevelData();
        {
            // Level 2 keeps the sling on the left at x 171 and puts both target groups on raised
            // platforms to the right. Its ball count of 6 matches the last star threshold.
            level.areaSize = new PointF(1150,560);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 500;
            level.slingShot = new SlingShotData(171,252);
            level.balls = new BallData[6];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.successStars = new int[] {3,4,6};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(151, 370, 1);
            level.platforms[1] = new PlatformData(863, 383, 1);
            level.platforms[2] = new PlatformData(903, 196, 1);
            level.boxes = new BoxData[5];
            // Two boxes side by side at x 890 and 838 carry a third, centred at 863, 40 units
            // higher.
            level.boxes[0] = new BoxData(890, 334, 1);
            level.boxes[1] = new BoxData(838, 334, 0);
            level.boxes[2] = new BoxData(863, 294, 2);
            level.boxes[3] = new BoxData(903, 147, 0);
            level.boxes[4] = new BoxData(903, 107, 1);
        }
        levels[2] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1500,590);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 530;
            level.slingShot = new SlingShotData(203,272);
            level.balls = new BallData[8];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.successStars = new int[] {5,6,8};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(176, 390, 1);
            level.platforms[1] = new PlatformData(708, 330, 1);
            level.platforms[2] = new PlatformData(1198, 260, 1);
            level.boxes = new BoxData[9];
            // Two pyramids: 2 boxes under 1 on the middle platform, and 3, 2, 1 on the right
            // platform at x 1198, with each row 40 units up.
            level.boxes[0] = new BoxData(682, 281, 0);
            level.boxes[1] = new BoxData(734, 281, 0);
            level.boxes[2] = new BoxData(710, 241, 1);
            level.boxes[3] = new BoxData(1146, 211, 0);
            level.boxes[4] = new BoxData(1198, 211, 0);
            level.boxes[5] = new BoxData(1250, 211, 0);
            level.boxes[6] = new BoxData(1172, 171, 1);
            level.boxes[7] = new BoxData(1226, 171, 1);
            level.boxes[8] = new BoxData(1198, 131, 2);
        }
        levels[3] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1500,590);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 530;
            // Here the sling is on the right at x 1225 and every box stack lies to its left, the
            // reverse of the earlier levels.
            level.slingShot = new SlingShotData(1225,250);
            level.balls = new BallData[8];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.successStars = new int[] {5,7,8};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(1313, 368, 1);
            level.platforms[1] = new PlatformData(248, 421, 1);
            level.platforms[2] = new PlatformData(388, 201, 1);
            level.boxes = new BoxData[10];
            level.boxes[0] = new BoxData(188, 372, 0);
            level.boxes[1] = new BoxData(188, 332, 1);
            level.boxes[2] = new BoxData(188, 292, 2);
            level.boxes[3] = new BoxData(308, 372, 0);
            level.boxes[4] = new BoxData(308, 332, 1);
            level.boxes[5] = new BoxData(328, 152, 0);
            level.boxes[6] = new BoxData(328, 112, 1);
            level.boxes[7] = new BoxData(448, 152, 0);
            level.boxes[8] = new BoxData(448, 112, 1);
            level.boxes[9] = new BoxData(448, 72, 2);
        }
        levels[4] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1150,560);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 500;
            level.slingShot = new SlingShotData(153,230);
            level.balls = new BallData[6];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.successStars = new int[] {3,4,6};

            level.platforms = new PlatformData[2];
            level.platforms[0] = new PlatformData(133, 348, 1);
            level.platforms[1] = new PlatformData(906, 320, 2);
            level.boxes = new BoxData[5];
            level.boxes[0] = new BoxData(782, 271, 0);
            level.boxes[1] = new BoxData(836, 271, 0);
            level.boxes[2] = new BoxData(782, 231, 1);
            level.boxes[3] = new BoxData(836, 231, 1);
            level.boxes[4] = new BoxData(810, 191, 2);
            // The first level to set trees. Levels that never assign this field (0 to 4, 11 and
            // 19) leave it as LevelData initializes it.
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(1039,225,2);
        }
        levels[5] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1150,582);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 522;
            level.slingShot = new SlingShotData(153,292);
            level.balls = new BallData[7];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.successStars = new int[] {4,5,7};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(133, 410, 1);
            // This platform at y 72 sits near the top of a 582-high area and carries no boxes.
            level.platforms[1] = new PlatformData(630, 72, 2);
            level.platforms[2] = new PlatformData(862, 342, 2);
            level.boxes = new BoxData[5];
            level.boxes[0] = new BoxData(932, 293, 1);
            level.boxes[1] = new BoxData(982, 293, 1);
            level.boxes[2] = new BoxData(957, 253, 2);
            level.boxes[3] = new BoxData(957, 213, 0);
            level.boxes[4] = new BoxData(957, 173, 1);
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(748,272,0);
        }
        levels[6] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1400,630);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 570;
            // The sling is on the right at x 1110, beside the platform at 1198, 448, and the
            // targets are on the far left.
            level.slingShot = new SlingShotData(1110,330);
            level.balls = new BallData[8];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.successStars = new int[] {4,6,8};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(1198, 448, 1);
            level.platforms[1] = new PlatformData(348, 227, 0);
            level.platforms[2] = new PlatformData(248, 341, 2);
            level.boxes = new BoxData[6];
            // Columns of four and two boxes at x 168 and 222 stand on the platform at y 341, with
            // the bottom boxes 49 units above it.
            level.boxes[0] = new BoxData(168, 292, 0);
            level.boxes[1] = new BoxData(168, 252, 1);
            level.boxes[2] = new BoxData(168, 212, 2);
            level.boxes[3] = new BoxData(168, 172, 0);
            level.boxes[4] = new BoxData(222, 292, 2);
            level.boxes[5] = new BoxData(222, 252, 0);
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(360,172,1);
        }
        levels[7] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1150,560);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 500;
            level.slingShot = new SlingShotData(171,230);
            level.balls = new BallData[7];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.successStars = new int[] {3,5,7};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(133, 348, 1);
            level.platforms[1] = new PlatformData(504, 320, 0);
            level.platforms[2] = new PlatformData(830, 400, 0);
            level.boxes = new BoxData[5];
            level.boxes[0] = new BoxData(802, 351, 0);
            level.boxes[1] = new BoxData(852, 351, 0);
            level.boxes[2] = new BoxData(826, 311, 1);
            level.boxes[3] = new BoxData(826, 271, 2);
            level.boxes[4] = new BoxData(826, 231, 0);
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(519,226,2);
        }
        levels[8] = level;

        level = new LevelData();
        {
            // A narrower 900 by 573 area with the sling at x 429, near the middle. The four-box
            // column at x 583 starts 50 units above its platform at y 245.
            level.areaSize = new PointF(900,573);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 513;
            level.slingShot = new SlingShotData(429,313);
            level.balls = new BallData[6];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.successStars = new int[] {4,5,6};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(176, 309, 0);
            level.platforms[1] = new PlatformData(456, 431, 1);
            level.platforms[2] = new PlatformData(580, 245, 1);
            level.boxes = new BoxData[4];
            level.boxes[0] = new BoxData(583, 195, 0);
            level.boxes[1] = new BoxData(583, 155, 1);
            level.boxes[2] = new BoxData(583, 115, 2);
            level.boxes[3] = new BoxData(583, 75, 0);
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(189,215,2);
        }
        levels[9] = level;

        level = new LevelData();
        {
            // Level 10 has the tallest area so far, at 680. It holds two pyramids on platforms at
            // y 280 and 520, plus two trees.
            level.areaSize = new PointF(1150,680);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 620;
            level.slingShot = new SlingShotData(153,250);
            level.balls = new BallData[8];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.successStars = new int[] {5,6,8};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(133, 368, 1);
            level.platforms[1] = new PlatformData(926, 280, 2);
            level.platforms[2] = new PlatformData(866, 520, 2);
            level.boxes = new BoxData[9];
            level.boxes[0] = new BoxData(808, 231, 0);
            level.boxes[1] = new BoxData(858, 231, 1);
            level.boxes[2] = new BoxData(808, 191, 2);
            level.boxes[3] = new BoxData(858, 191, 0);
            level.boxes[4] = new BoxData(746, 471, 1);
            level.boxes[5] = new BoxData(796, 471, 2);
            level.boxes[6] = new BoxData(746, 431, 0);
            level.boxes[7] = new BoxData(796, 431, 1);
            level.boxes[8] = new BoxData(770, 391, 2);
            level.trees = new TreeData[2];
            level.trees[0] = new TreeData(999,464,1);
            level.trees[1] = new TreeData(1059,185,2);
        }
        levels[10] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1150,590);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 530;
            level.slingShot = new SlingShotData(165,250);
            level.balls = new BallData[6];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.successStars = new int[] {4,5,6};

            // Four platforms stacked at x 928, 106 units apart (441, 335, 229, 123). Each carries
            // one box 49 units above it, so the boxes repeat the same 106 spacing.
            level.platforms = new PlatformData[5];
            level.platforms[0] = new PlatformData(153, 368, 1);
            level.platforms[1] = new PlatformData(928, 441, 0);
            level.platforms[2] = new PlatformData(928, 335, 0);
            level.platforms[3] = new PlatformData(928, 229, 0);
            level.platforms[4] = new PlatformData(928, 123, 0);
            level.boxes = new BoxData[4];
            level.boxes[0] = new BoxData(928, 392, 0);
            level.boxes[1] = new BoxData(928, 286, 1);
            level.boxes[2] = new BoxData(928, 180, 2);
            level.boxes[3] = new BoxData(928, 74, 0);
        }
        levels[11] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(900,573);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 513;
            // The sling sits high, at y 73, above the platform at 616, 191, while the box groups
            // lie lower, at y 295 to 375.
            level.slingShot = new SlingShotData(537,73);
            level.balls = new BallData[6];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.successStars = new int[] {4,5,6};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(616, 191, 1);
            level.platforms[1] = new PlatformData(156, 329, 0);
            level.platforms[2] = new PlatformData(560, 425, 1);
            level.boxes = new BoxData[5];
            level.boxes[0] = new BoxData(535, 375, 0);
            level.boxes[1] = new BoxData(535, 335, 1);
            level.boxes[2] = new BoxData(535, 295, 2);
            level.boxes[3] = new BoxData(589, 375, 1);
            level.boxes[4] = new BoxData(589, 335, 2);
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(169,235,2);
        }
        levels[12] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1150,620);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 560;
            level.slingShot = new SlingShotData(197,223);
            level.balls = new BallData[6];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.successStars = new int[] {3,4,6};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(170, 341, 1);
            level.platforms[1] = new PlatformData(703, 445, 2);
            level.platforms[2] = new PlatformData(954, 310, 0);
            level.boxes = new BoxData[5];
            level.boxes[0] = new BoxData(753, 395, 1);
            level.boxes[1] = new BoxData(805, 395, 0);
            level.boxes[2] = new BoxData(771, 355, 2);
            level.boxes[3] = new BoxData(815, 355, 1);
            level.boxes[4] = new BoxData(794, 315, 0);
            level.trees = new TreeData[2];
            level.trees[0] = new TreeData(596,351,2);
            level.trees[1] = new TreeData(944,216,2);
        }
        levels[13] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1250,576);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 516;
            // The sling is at x 615, near the middle of a 1250-wide area, with one box group far
            // left at x 118 to 170 and another far right at x 1092.
            level.slingShot = new SlingShotData(615,285);
            level.balls = new BallData[7];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.successStars = new int[] {5,6,7};

            level.platforms = new PlatformData[5];
            level.platforms[0] = new PlatformData(645, 403, 0);
            level.platforms[1] = new PlatformData(238, 321, 2);
            level.platforms[2] = new PlatformData(992, 414, 2);
            level.platforms[3] = new PlatformData(384, 78, 2);
            level.platforms[4] = new PlatformData(895, 117, 2);
            level.boxes = new BoxData[7];
            level.boxes[0] = new BoxData(118, 272, 0);
            level.boxes[1] = new BoxData(170, 272, 0);
            level.boxes[2] = new BoxData(146, 232, 1);
            level.boxes[3] = new BoxData(146, 192, 2);
            level.boxes[4] = new BoxData(1092, 365, 0);
            level.boxes[5] = new BoxData(1092, 325, 2);
            level.boxes[6] = new BoxData(1092, 285, 0);
            level.trees = new TreeData[2];
            level.trees[0] = new TreeData(362,251,0);
            level.trees[1] = new TreeData(879,357,1);
        }
        levels[14] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(900,593);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 533;
            // As in level 12, the sling is set high at y 73; here it is on the left at x 215.
            level.slingShot = new SlingShotData(215,73);
            level.balls = new BallData[6];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.successStars = new int[] {4,5,6};

            level.platforms = new PlatformData[4];
            level.platforms[0] = new PlatformData(196, 191, 1);
            level.platforms[1] = new PlatformData(262, 355, 0);
            level.platforms[2] = new PlatformData(300, 465, 1);
            level.platforms[3] = new PlatformData(748, 329, 0);
            level.boxes = new BoxData[5];
            level.boxes[0] = new BoxData(359, 415, 1);
            level.boxes[1] = new BoxData(359, 375, 0);
            level.boxes[2] = new BoxData(359, 335, 2);
            level.boxes[3] = new BoxData(283, 305, 0);
            level.boxes[4] = new BoxData(283, 265, 1);
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(729,235,2);
        }
        levels[15] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1600,620);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 560;
            // A 1600-wide area with the sling at x 809, near the middle, and box groups at each
            // end; 9 balls against thresholds of 7, 8 and 9.
            level.slingShot = new SlingShotData(809,236);
            level.balls = new BallData[9];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.balls[8] = new BallData(0);
            level.successStars = new int[] {7,8,9};

            level.platforms = new PlatformData[4];
            level.platforms[0] = new PlatformData(106, 290, 0);
            level.platforms[1] = new PlatformData(384, 440, 2);
            level.platforms[2] = new PlatformData(842, 354, 1);
            level.platforms[3] = new PlatformData(1396, 417, 2);
            level.boxes = new BoxData[8];
            level.boxes[0] = new BoxData(286, 389, 0);
            level.boxes[1] = new BoxData(286, 349, 1);
            level.boxes[2] = new BoxData(286, 309, 2);
            level.boxes[3] = new BoxData(1298, 366, 1);
            level.boxes[4] = new BoxData(1298, 326, 2);
            level.boxes[5] = new BoxData(1340, 366, 0);
            level.boxes[6] = new BoxData(1340, 326, 1);
            level.boxes[7] = new BoxData(1340, 286, 2);
            level.trees = new TreeData[3];
            level.trees[0] = new TreeData(153,196,2);
            level.trees[1] = new TreeData(507,344,2);
            level.trees[2] = new TreeData(1530,321,2);
        }
        levels[16] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1200,600);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 540;
            level.slingShot = new SlingShotData(771,290);
            level.balls = new BallData[10];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.balls[8] = new BallData(0);
            level.balls[9] = new BallData(0);
            // With ten balls, the thresholds step by 2 up to the ball count.
            level.successStars = new int[] {6,8,10};

            level.platforms = new PlatformData[5];
            level.platforms[0] = new PlatformData(90, 330, 0);
            level.platforms[1] = new PlatformData(190, 460, 0);
            level.platforms[2] = new PlatformData(504, 330, 0);
            level.platforms[3] = new PlatformData(821, 408, 0);
            level.platforms[4] = new PlatformData(953, 208, 1);
            level.boxes = new BoxData[10];
            level.boxes[0] = new BoxData(216, 411, 0);
            level.boxes[1] = new BoxData(216, 371, 1);
            level.boxes[2] = new BoxData(120, 281, 2);
            level.boxes[3] = new BoxData(120, 241, 0);
            level.boxes[4] = new BoxData(908, 159, 0);
            level.boxes[5] = new BoxData(956, 159, 0);
            level.boxes[6] = new BoxData(1004, 159, 0);
            level.boxes[7] = new BoxData(930, 119, 1);
            level.boxes[8] = new BoxData(982, 119, 1);
            level.boxes[9] = new BoxData(956, 79, 2);
            level.trees = new TreeData[1];
            level.trees[0] = new TreeData(519,237,2);
        }
        levels[17] = level;

        level = new LevelData();
        {
            // The largest layout: 1550 by 720, with 15 balls, seven platforms and 14 boxes. It is
            // built in left and right pairs at matching heights, for example platforms at x 266
            // and 1286 both at y 560, and four-box columns at x 176 and 1356.
            level.areaSize = new PointF(1550,720);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 660;
            level.slingShot = new SlingShotData(759,330);
            level.balls = new BallData[15];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.balls[8] = new BallData(0);
            level.balls[9] = new BallData(0);
            level.balls[10] = new BallData(0);
            level.balls[11] = new BallData(0);
            level.balls[12] = new BallData(0);
            level.balls[13] = new BallData(0);
            level.balls[14] = new BallData(0);
            level.successStars = new int[] {9,12,15};

            level.platforms = new PlatformData[7];
            level.platforms[0] = new PlatformData(787, 448, 0);
            level.platforms[1] = new PlatformData(266, 560, 2);
            level.platforms[2] = new PlatformData(246, 320, 2);
            level.platforms[3] = new PlatformData(342, 215, 0);
            level.platforms[4] = new PlatformData(1286, 560, 2);
            level.platforms[5] = new PlatformData(1306, 320, 2);
            level.platforms[6] = new PlatformData(1202, 215, 0);
            level.boxes = new BoxData[14];
            level.boxes[0] = new BoxData(356, 511, 0);
            level.boxes[1] = new BoxData(356, 471, 1);
            level.boxes[2] = new BoxData(356, 431, 2);
            level.boxes[3] = new BoxData(176, 271, 0);
            level.boxes[4] = new BoxData(176, 231, 1);
            level.boxes[5] = new BoxData(176, 191, 2);
            level.boxes[6] = new BoxData(176, 151, 0);
            level.boxes[7] = new BoxData(1196, 511, 0);
            level.boxes[8] = new BoxData(1196, 471, 1);
            level.boxes[9] = new BoxData(1196, 431, 2);
            level.boxes[10] = new BoxData(1356, 271, 0);
            level.boxes[11] = new BoxData(1356, 231, 1);
            level.boxes[12] = new BoxData(1356, 191, 2);
            level.boxes[13] = new BoxData(1356, 151, 0);
            level.trees = new TreeData[4];
            level.trees[0] = new TreeData(157,504,1);
            level.trees[1] = new TreeData(383,160,1);
            level.trees[2] = new TreeData(1419,504,1);
            level.trees[3] = new TreeData(1183,160,1);
        }
        levels[18] = level;

        level = new LevelData();
        {
            // Two identical towers: the platforms and boxes at x 150 and 1550 use the same heights
            // and third values. They stand 700 units either side of the area centre at 850, with
            // the sling near the middle at x 807.
            level.areaSize = new PointF(1700,590);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 530;
            level.slingShot = new SlingShotData(807,250);
            level.balls = new BallData[12];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.balls[8] = new BallData(0);
            level.balls[9] = new BallData(0);
            level.balls[10] = new BallData(0);
            level.balls[11] = new BallData(0);
            level.successStars = new int[] {8,10,12};

            level.platforms = new PlatformData[9];
            level.platforms[0] = new PlatformData(835, 368, 1);
            level.platforms[1] = new PlatformData(150, 441, 0);
            level.platforms[2] = new PlatformData(150, 335, 0);
            level.platforms[3] = new PlatformData(150, 229, 0);
            level.platforms[4] = new PlatformData(150, 123, 0);
            level.platforms[5] = new PlatformData(1550, 441, 0);
            level.platforms[6] = new PlatformData(1550, 335, 0);
            level.platforms[7] = new PlatformData(1550, 229, 0);
            level.platforms[8] = new PlatformData(1550, 123, 0);
            level.boxes = new BoxData[8];
            level.boxes[0] = new BoxData(150, 392, 0);
            level.boxes[1] = new BoxData(150, 286, 1);
            level.boxes[2] = new BoxData(150, 180, 2);
            level.boxes[3] = new BoxData(150, 74, 0);
            level.boxes[4] = new BoxData(1550, 392, 0);
            level.boxes[5] = new BoxData(1550, 286, 1);
            level.boxes[6] = new BoxData(1550, 180, 2);
            level.boxes[7] = new BoxData(1550, 74, 0);
        }
        levels[19] = level;

        level = new LevelData();
        {
            // Another 1700-wide area, with the sling central at x 793, box groups near each end,
            // and trees at x 99 and 1639 framing the layout.
            level.areaSize = new PointF(1700,560);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 500;
            level.slingShot = new SlingShotData(793,210);
            level.balls = new BallData[8];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.balls[7] = new BallData(0);
            level.successStars = new int[] {5,6,8};

            level.platforms = new PlatformData[3];
            level.platforms[0] = new PlatformData(206, 320, 2);
            level.platforms[1] = new PlatformData(823, 328, 1);
            level.platforms[2] = new PlatformData(1506, 320, 2);
            level.boxes = new BoxData[9];
            level.boxes[0] = new BoxData(268, 271, 0);
            level.boxes[1] = new BoxData(316, 271, 0);
            level.boxes[2] = new BoxData(292, 231, 1);
            level.boxes[3] = new BoxData(292, 191, 2);
            level.boxes[4] = new BoxData(1388, 271, 1);
            level.boxes[5] = new BoxData(1388, 231, 2);
            level.boxes[6] = new BoxData(1436, 271, 0);
            level.boxes[7] = new BoxData(1436, 231, 1);
            level.boxes[8] = new BoxData(1436, 191, 2);
            level.trees = new TreeData[2];
            level.trees[0] = new TreeData(99,225,2);
            level.trees[1] = new TreeData(1639,225,2);
        }
        levels[20] = level;

        level = new LevelData();
        {
            level.areaSize = new PointF(1300,620);
            level.minScale = calcMinScale(level.areaSize);
            level.maxScale = 1;
            level.startScale = level.minScale;
            level.groundY = 560;
            // In this last level the sling is on the right at x 1035, and both box columns, at x
            // 279 and 653, lie to its left.
            level.slingShot = new SlingShotData(1035,200);
            level.balls = new BallData[7];
            level.balls[0] = new BallData(0);
            level.balls[1] = new BallData(0);
            level.balls[2] = new BallData(0);
            level.balls[3] = new BallData(0);
            level.balls[4] = new BallData(0);
            level.balls[5] = new BallData(0);
            level.balls[6] = new BallData(0);
            level.successStars = new int[] {5,6,7};

            level.platforms = new PlatformData[4];
            level.platforms[0] = new PlatformData(124, 272, 0);
            level.platforms[1] = new PlatformData(391, 441, 2);
            level.platforms[2] = new PlatformData(657, 441, 1);
            level.platforms[3] = new PlatformData(1128, 318, 1);
            level.boxes = new BoxData[6];
            level.boxes[0] = new BoxData(279, 390, 0);
            level.boxes[1] = new BoxData(279, 350, 1);
            level.boxes[2] = new BoxData(279, 310, 2);
            level.boxes[3] = new BoxData(653, 390, 0);
            level.boxes[4] = new BoxData(653, 350, 1);
            level.boxes[5] = new BoxData(653, 310, 2);
            level.trees = new TreeData[2];
            level.trees[0] = new TreeData(137,178,2);
            level.trees[1] = new TreeData(514,345,2);
        }
        // Index 21 is the last slot the array holds. loadSavedPrefs and the save methods rely on
        // every slot from 0 to 21 being non-null once this line runs.
        levels[21] = level;
    }
}
