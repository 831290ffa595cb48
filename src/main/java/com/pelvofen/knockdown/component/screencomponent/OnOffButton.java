package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;

/**
 * The sound toggle. Type 1 is the small one of the paused popup (64x64 quad, top-left 48x48 takes
 * touches), type 2 the large one of the start screen (128x128 quad, top-left 76x76 takes touches).
 * A touch flips the state and raises the state-changed flag until update().
 */
public class OnOffButton {
	
	private static final String TAG = "OnOffButton";
	
	private PointF position;
	private boolean isOn;
	private boolean isStateChanged = false;
	private float areaSize;
	
	private Background onImage;
	private Background offImage;
	
	public OnOffButton(GL2GameSurfaceRenderer renderer, int type, PointF position, boolean isOn, int onTexture, int offTexture) {
		this.position = position;
		this.isOn = isOn;
		
		float graphicSize;
		if (type == 2) {
			graphicSize = 128f;
			areaSize = 76f;
		} else {
			graphicSize = 64f;
			areaSize = 48f;
		}
		onImage = new Background(renderer, position, new PointF(graphicSize, graphicSize), onTexture);
		offImage = new Background(renderer, position, new PointF(graphicSize, graphicSize), offTexture);
	}
	
	public void onTouchEvent(PointF p) {
		if (p.x >= position.x && p.x <= position.x + areaSize
				&& p.y >= position.y && p.y <= position.y + areaSize) {
			isOn = !isOn;
			isStateChanged = true;
		}
	}
	
	public boolean getIsStateChanged() {
		return isStateChanged;
	}
	
	public boolean getIsOn() {
		return isOn;
	}
	
	public void update() {
		isStateChanged = false;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		(isOn ? onImage : offImage).draw(renderer);
	}
	
	public void destroy() {}

}
