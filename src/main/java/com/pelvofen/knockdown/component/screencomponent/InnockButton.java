package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;

/**
 * A drawn button at (x, y). area, relative to (x, y), takes the touches; graphic is the size of
 * the textured quad. Only a finger lift inside the area counts, and it stays marked until update().
 */
public class InnockButton {
	
	private static final String TAG = "InnockButton";
	
	private float x;
	private float y;
	private RectF area;
	private boolean isTouched = false;
	
	private Background image;
	
	public InnockButton(GL2GameSurfaceRenderer renderer, float x, float y, int texture, RectF area, RectF graphic) {
		this.x = x;
		this.y = y;
		this.area = area;
		image = new Background(renderer, new PointF(x, y), new PointF(graphic.width(), graphic.height()), texture);
	}
	
	public void onTouchEvent(int action, PointF p) {
		if (action == MotionEvent.ACTION_UP
				&& p.x >= x + area.left && p.x <= x + area.right
				&& p.y >= y + area.top && p.y <= y + area.bottom) {
			isTouched = true;
		}
	}
	
	public boolean getIsTouched() {
		return isTouched;
	}
	
	public void update() {
		isTouched = false;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		image.draw(renderer);
	}

}
