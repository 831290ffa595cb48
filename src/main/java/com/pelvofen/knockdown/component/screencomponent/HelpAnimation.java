package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;

/**
 * Loops the help popup's frames (pulling the slingshot back and letting go), helpPopupTextures[1]
 * to [4], as a 256x128 quad at position.
 */
public class HelpAnimation {
	
	private static final String TAG = "HelpAnimation";
	
	private static final int FRAME_COUNT = 4;
	private static final int UPDATES_PER_FRAME = 10;
	
	private Background[] frames = new Background[FRAME_COUNT];
	private int frameIndex = 0;
	private int updateCount = 0;
	
	public HelpAnimation(GL2GameSurfaceRenderer renderer, PointF position) {
		for (int i = 0; i < FRAME_COUNT; i++) {
			// frames start at index 1, after the panel
			frames[i] = new Background(renderer, position, new PointF(256, 128), renderer.textureSource.helpPopupTextures[1 + i]);
		}
	}
	
	public void update() {
		updateCount++;
		if (updateCount >= UPDATES_PER_FRAME) {
			updateCount = 0;
			frameIndex = (frameIndex + 1) % FRAME_COUNT;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		frames[frameIndex].draw(renderer);
	}
	
	public void destroy() {}

}
