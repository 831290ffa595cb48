/*
 * Draws a horizontal backing bar from three textured quads: a stretched middle piece and two fixed
 * end caps at the ends of the bar's current width. The constructor builds the side and middle
 * vertex buffers and one shared index buffer. setWidth rebuilds only the middle buffer, so the
 * caps keep their size while the bar grows or shrinks. draw reuses the renderer's shared scratch
 * matrices and texture unit for each piece in turn, and uploads each matrix before the next piece
 * overwrites it.
 */
package com.pelvofen.knockdown.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BallInHandBack {
	
	private static final String TAG = "BallInHandBack";
	
	private static final float SIDE_GRAPHIC_WIDTH = 11;
	/**
	 * Lower bound on the bar width. Both the constructor and setWidth ignore any width that is not
	 * strictly greater than this, so the bar is never narrower than 42.
	 */
	private static final float MIN_WIDTH = 42;
	
	public PointF position;
	private float width = MIN_WIDTH;
	
	private FloatBuffer sideVertexBuffer;	
	private FloatBuffer middleVertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private float alpha = 1f;	

	public BallInHandBack(GL2GameSurfaceRenderer renderer, PointF pos, float width) {
		position = pos;
		// A requested width of 22, for example, is rejected and the default of 42 stays.
		if (width > MIN_WIDTH) {
			this.width = width;
		}
		createMiddleVertex();
		sideVertexBuffer = OpenGLUtils.createVertexBuffer(-12f, 0f, 52f, 16f);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void setWidth(float wd) {
		if (wd > MIN_WIDTH) {
			width = wd;
			createMiddleVertex();
		}
	}
	
	public void setPosition(PointF pos) {
		position = pos;
	}
	
	private void createMiddleVertex() {
		// The middle piece gets the full width minus both 11-unit caps: a width of 94 gives 94 -
		// 22 = 72, and the minimum width of 42 gives 20.
		middleVertexBuffer = OpenGLUtils.createVertexBuffer(-12f, 0f, 52f, width - 2 * SIDE_GRAPHIC_WIDTH);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// drawing middle part
		
		GLES20.glEnable(GLES20.GL_BLEND);
		
		// Each vertex is 5 floats, 3 for position and 2 for texture, with a 20-byte stride, so
		// texture coordinates start at float 3 of the same buffer.
		middleVertexBuffer.position(0);		
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, middleVertexBuffer);
		middleVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, middleVertexBuffer);
		
		// setting alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Translations are negated, as in the other drawing code here, and the middle piece starts
		// 11 units past position.x, just after the left cap.
		Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + SIDE_GRAPHIC_WIDTH), -position.y, 1f);		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[6]);		
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// drawing left side part
		
		sideVertexBuffer.position(0);		
		// These attribute pointers stay bound for the right cap below, which sets no vertex
		// pointers of its own and so must be drawn straight after this piece.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, sideVertexBuffer);
		sideVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, sideVertexBuffer);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The left cap is offset 5 units from position.x, while the middle piece is offset 11, so
		// the two pieces overlap slightly.
		Matrix.translateM(renderer.m_fIdentity, 0, -(position.x - 5f), -position.y, 1f);		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[5]);		
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// drawing right side part
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The right cap starts 11 units before the bar's far end: position.x 0 and width 94 put it
		// at 83.
		Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + width - SIDE_GRAPHIC_WIDTH), -position.y, 1f);		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[7]);		
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// Blending is switched off on return, so the next draw in the frame starts with it
		// disabled unless it enables it itself.
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	public void destroy() {}

}
