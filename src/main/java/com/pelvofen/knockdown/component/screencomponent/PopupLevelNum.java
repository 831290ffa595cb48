package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;

/**
 * The popup's level number: levelNum + 1, as 32x32 digits 24 apart, left to right from position.
 */
public class PopupLevelNum {
	
	private static final String TAG = "PopupLevelNum";
	
	private static final float DIGIT_SPACING = 24f;
	
	private Background[] digits;
	
	public PopupLevelNum(GL2GameSurfaceRenderer renderer, PointF position, int levelNum) {
		// levelNum is the 0-based level index, players see it counted from 1
		String number = String.valueOf(levelNum + 1);
		digits = new Background[number.length()];
		for (int i = 0; i < digits.length; i++) {
			// digits 0 to 9 are at indices 5 to 14
			digits[i] = new Background(renderer, new PointF(position.x + i * DIGIT_SPACING, position.y), new PointF(32, 32),
					renderer.textureSource.levelTransitionPopupTextures[5 + number.charAt(i) - '0']);
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		for (int i = 0; i < digits.length; i++) {
			digits[i].draw(renderer);
		}
	}

}
