package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;

/**
 * A lit or unlit 64x64 star of the success popup.
 */
public class PopupStar {
	
	private static final String TAG = "PopupStar";
	
	private Background image;
	
	public PopupStar(GL2GameSurfaceRenderer renderer, PointF position, boolean isOn) {
		// 3 is the lit star, 4 the unlit one
		image = new Background(renderer, position, new PointF(64, 64), renderer.textureSource.levelTransitionPopupTextures[isOn ? 3 : 4]);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		image.draw(renderer);
	}

}
