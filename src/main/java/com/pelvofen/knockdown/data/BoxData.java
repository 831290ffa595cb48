/*
 * A box's placement in a level, in area coordinates, with its type.
 */
package com.pelvofen.knockdown.data;

public class BoxData {

    public float x;
    public float y;
    public int type;

    public BoxData(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
