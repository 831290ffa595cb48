package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The popup's level number: levelNum + 1, as 32x32 digits 24 apart, left to right from position.
 */
public class PopupLevelNum {
	
	private static final String TAG = "PopupLevelNum";
	
	private static final float DIGIT_SPACING = 24f;
	
	private PointF position;
	private int[] digits;
	private float alpha = 1f;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public PopupLevelNum(GL2GameSurfaceRenderer renderer, PointF position, int levelNum) {
		this.position = position;
		// levelNum is the 0-based level index, players see it counted from 1
		String number = String.valueOf(levelNum + 1);
		digits = new int[number.length()];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = number.charAt(i) - '0';
		}
		vertexBuffer = OpenGLUtils.createVertexBuffer(0f, 0f, 32f, 32f);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		for (int i = 0; i < digits.length; i++) {
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + i * DIGIT_SPACING), -position.y, 1f);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
			
			// digits 0 to 9 are at indices 5 to 14
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelTransitionPopupTextures[5 + digits[i]]);
			GLES20.glUniform1i(renderer.iTexLoc, 0);
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
	}

}
