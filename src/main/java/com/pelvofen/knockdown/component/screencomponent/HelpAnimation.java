package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Loops the help popup's frames (pulling the slingshot back and letting go), helpPopupTextures[1]
 * to [4], as a 256x128 quad at position.
 */
public class HelpAnimation {
	
	private static final String TAG = "HelpAnimation";
	
	private static final int FRAME_COUNT = 4;
	private static final int UPDATES_PER_FRAME = 10;
	
	private PointF position;
	private int frameIndex = 0;
	private int updateCount = 0;
	private float alpha = 1f;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public HelpAnimation(GL2GameSurfaceRenderer renderer, PointF position) {
		this.position = position;
		vertexBuffer = OpenGLUtils.createVertexBuffer(0f, 0f, 128f, 256f);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void update() {
		updateCount++;
		if (updateCount >= UPDATES_PER_FRAME) {
			updateCount = 0;
			frameIndex = (frameIndex + 1) % FRAME_COUNT;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// frames start at index 1, after the panel
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.helpPopupTextures[1 + frameIndex]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy() {}

}
