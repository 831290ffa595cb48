package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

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
	private int onTexture;
	private int offTexture;
	private float areaSize;
	private float alpha = 1f;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public OnOffButton(GL2GameSurfaceRenderer renderer, int type, PointF position, boolean isOn, int onTexture, int offTexture) {
		this.position = position;
		this.isOn = isOn;
		this.onTexture = onTexture;
		this.offTexture = offTexture;
		
		float graphicSize;
		if (type == 2) {
			graphicSize = 128f;
			areaSize = 76f;
		} else {
			graphicSize = 64f;
			areaSize = 48f;
		}
		vertexBuffer = OpenGLUtils.createVertexBuffer(0f, 0f, graphicSize, graphicSize);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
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
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, isOn ? onTexture : offTexture);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy() {}

}
