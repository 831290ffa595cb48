package com.pelvofen.knockdown.component.screencomponent;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A drawn button at (x, y). area, relative to (x, y), takes the touches; graphic is the size of
 * the textured quad. Only a finger lift inside the area counts, and it stays marked until update().
 */
public class InnockButton {
	
	private static final String TAG = "InnockButton";
	
	private float x;
	private float y;
	private int texture;
	private RectF area;
	private boolean isTouched = false;
	private float alpha = 1f;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public InnockButton(GL2GameSurfaceRenderer renderer, float x, float y, int texture, RectF area, RectF graphic) {
		this.x = x;
		this.y = y;
		this.texture = texture;
		this.area = area;
		vertexBuffer = OpenGLUtils.createVertexBuffer(0f, 0f, graphic.height(), graphic.width());
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void onTouchEvent(int action, PointF p) {
		if (action == MotionEvent.ACTION_UP
				&& p.x >= x + area.left && p.x <= x + area.right
				&& p.y >= y + area.top && p.y <= y + area.bottom) {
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
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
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
