/*
 * Holds one ball of a level's row, known only by its type.
 */
package com.pelvofen.knockdown.data;

public class BallData {

    public int type;

    public BallData(int type) {
        this.type = type;
    }
}
