/*
 * Marks a touch that falls inside a rectangle it never draws. The flag stays set until update()
 * clears it, so the owner must read getIsTouched() before calling update().
 */
package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;

/**
 * An undrawn touch area from position to position + size. A touch stays marked until update().
 */
public class InvisibleButton {
	
	private static final String TAG = "InvisibleButton";
	
	private PointF position;
	private PointF size;
	private boolean isTouched = false;
	
	public InvisibleButton(GL2GameSurfaceRenderer renderer, PointF position, PointF size) {
		this.position = position;
		this.size = size;
	}
	
	public void onTouchEvent(PointF p) {
		// Edges count: position (10, 10) and size (20, 20) accept x and y from 10 to 30.
		if (p.x >= position.x && p.x <= position.x + size.x
				&& p.y >= position.y && p.y <= position.y + size.y) {
			isTouched = true;
		}
	}
	
	public boolean getIsTouched() {
		return isTouched;
	}
	
	public void update() {
		isTouched = false;
	}

}
