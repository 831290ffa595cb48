package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;

/**
 * The scrolling credits image, a 512x1024 quad. CreditScreen moves position.y and wraps it by
 * height.
 */
public class CreditDetails {
	
	private static final String TAG = "CreditDetails";
	
	public PointF position;
	/**
	 * Height of the credit text itself, shorter than the 1024-tall graphic.
	 */
	public float height = 600;
	
	private Background image;
	
	public CreditDetails(GL2GameSurfaceRenderer renderer, PointF position) {
		this.position = position;
		// The image keeps the same point, so it follows CreditScreen's moves.
		image = new Background(renderer, position, new PointF(512, 1024), renderer.textureSource.creditScreenTextures[1]);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		image.draw(renderer);
	}
	
	public void destroy() {}

}
