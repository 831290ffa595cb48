package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;
import com.pelvofen.knockdown.data.LevelData;
import com.pelvofen.knockdown.screen.LevelSelectionScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One cell of the level grid: an open or locked face with the level number and its stars out of
 * 3. position is relative to LevelSelectionScreen.thumbHolderPos.
 */
public class LevelThumb {
	
	private static final String TAG = "LevelThumb";
	
	/**
	 * The face image is a 110x110 square at the top-left of its 128x128 quad.
	 */
	private static final float FACE_SIZE = 110f;
	private static final float DIGIT_SPACING = 24f;
	private static final float DIGIT_SIZE = 32f;
	
	private PointF position;
	private LevelData level;
	private int[] digits;
	private float digitsOffsetX;
	private boolean isTouched = false;
	private float alpha = 1f;
	
	private FloatBuffer faceVertexBuffer;
	private FloatBuffer smallVertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public LevelThumb(GL2GameSurfaceRenderer renderer, PointF position, LevelData level, int index) {
		this.position = position;
		this.level = level;
		
		String number = String.valueOf(index + 1);
		digits = new int[number.length()];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = number.charAt(i) - '0';
		}
		// Centres the number over the face; one digit starts at 39, two at 27.
		digitsOffsetX = (FACE_SIZE - ((digits.length - 1) * DIGIT_SPACING + DIGIT_SIZE)) / 2f;
		
		faceVertexBuffer = OpenGLUtils.createVertexBuffer(0f, 0f, 128f, 128f);
		// Shared by the digits and the stars.
		smallVertexBuffer = OpenGLUtils.createVertexBuffer(0f, 0f, DIGIT_SIZE, DIGIT_SIZE);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public boolean getIsLocked() {
		return level.isLocked;
	}
	
	public PointF getPosition() {
		return position;
	}
	
	/**
	 * p is in holder space, relative to thumbHolderPos.
	 */
	public void onTouchEvent(PointF p) {
		if (p.x >= position.x && p.x <= position.x + FACE_SIZE
				&& p.y >= position.y && p.y <= position.y + FACE_SIZE) {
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
		float x = LevelSelectionScreen.thumbHolderPos.x + position.x;
		float y = LevelSelectionScreen.thumbHolderPos.y + position.y;
		
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		// face
		drawQuad(renderer, faceVertexBuffer, x, y, renderer.textureSource.levelScreenTextures[level.isLocked ? 2 : 1]);
		
		// number, digits 0 to 9 are at indices 5 to 14
		for (int i = 0; i < digits.length; i++) {
			drawQuad(renderer, smallVertexBuffer, x + digitsOffsetX + i * DIGIT_SPACING, y + 20f,
					renderer.textureSource.levelScreenTextures[5 + digits[i]]);
		}
		
		// stars, lit (3) for the level's starCount, unlit (4) for the rest
		for (int i = 0; i < 3; i++) {
			drawQuad(renderer, smallVertexBuffer, x + 7f + i * 32f, y + 68f,
					renderer.textureSource.levelScreenTextures[i < level.starCount ? 3 : 4]);
		}
	}
	
	private void drawQuad(GL2GameSurfaceRenderer renderer, FloatBuffer vertexBuffer, float x, float y, int texture) {
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}

}
