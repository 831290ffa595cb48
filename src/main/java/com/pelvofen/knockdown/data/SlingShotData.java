/*
 * The slingshot's position in a level, in area coordinates.
 */
package com.pelvofen.knockdown.data;

public class SlingShotData {

    public float x;
    public float y;

    public SlingShotData(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
