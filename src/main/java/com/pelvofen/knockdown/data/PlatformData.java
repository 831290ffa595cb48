/*
 * A platform's placement in a level, in area coordinates, with its type number.
 */
package com.pelvofen.knockdown.data;

public class PlatformData {

    public float x;
    public float y;
    public int type;

    public PlatformData(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
