/*
 * A quit confirmation overlay that draws a full-screen backdrop and a panel, then reports a yes or
 * no choice through public flags. Taps are handled on release only, and the caller reads the flags
 * after each update.
 */
package com.pelvofen.knockdown.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.component.screencomponent.Background;
import com.pelvofen.knockdown.component.screencomponent.InvisibleButton;

public class QuitPopup {
	private static final String TAG = "QuitPopup";

	private GL2GameSurfaceRenderer renderer;
	private boolean enabled = true;
	private Background trBackground;
	private Background background;
	/**
	 * Top-left of the panel; the two invisible tap areas are placed relative to it, near its left
	 * and right ends.
	 */
	private PointF position = new PointF(150, 170);
	private InvisibleButton yesButton, noButton;
	
	public boolean isYesButtonPressed = false;
	public boolean isNoButtonPressed = false;
	
	public QuitPopup(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 512), renderer.textureSource.commonTextures[7]);
		background = new Background(renderer, position, new PointF(512, 256), renderer.textureSource.quitPopupTextures[0]);
		yesButton = new InvisibleButton(renderer, new PointF(position.x - 10, position.y + 80), new PointF(90, 90));
		noButton = new InvisibleButton(renderer, new PointF(position.x + 422, position.y + 80), new PointF(90, 90));
	}

	public void update() {
		// The flags are cleared on every call, so a press is visible for exactly one update after
		// the touch registers.
		isYesButtonPressed = false;
		isNoButtonPressed = false;
		if (yesButton.getIsTouched()) {
			isYesButtonPressed = true;
			// After either choice the popup stops taking touches until a new instance is made.
			enabled = false;
			yesButton.update();
		}
		if (noButton.getIsTouched()) {
			isNoButtonPressed = true;
			enabled = false;
			noButton.update();
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		trBackground.draw(renderer);
		background.draw(renderer);
	}

	public void onTouchEvent(MotionEvent ev) {
		if (enabled) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Coordinates are read from the event only after renderer.scaleTouchEvent has
				// processed it, and both buttons get the same point.
				renderer.scaleTouchEvent(ev);
				PointF touchEventPoint = new PointF(ev.getX(), ev.getY());
				yesButton.onTouchEvent(touchEventPoint);
				noButton.onTouchEvent(touchEventPoint);
			}
		}
	}

	public void destroy() {
		background.destroy();
		trBackground.destroy();
	}
}
