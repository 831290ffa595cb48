package com.pelvofen.knockdown.data;

import android.graphics.PointF;

/**
 * One level's layout, in area coordinates, as DataSource builds it, with the player's progress on
 * it. A level stays locked until DataSource opens it.
 */
public class LevelData {

    public PointF areaSize;
    public float minScale;
    public float maxScale;
    public float startScale;
    public float groundY;
    public SlingShotData slingShot;
    public BallData[] balls;
    public int[] successStars;
    public PlatformData[] platforms;
    public BoxData[] boxes;
    /**
     * Null where a level has no trees.
     */
    public TreeData[] trees;
    public int starCount = 0;
    public boolean isLocked = true;
}
