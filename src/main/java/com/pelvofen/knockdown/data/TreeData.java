/*
 * A tree's placement in a level, in area coordinates, with its type.
 */
package com.pelvofen.knockdown.data;

public class TreeData {

    public float x;
    public float y;
    public int type;

    public TreeData(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
