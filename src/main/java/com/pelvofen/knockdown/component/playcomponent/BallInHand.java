package com.pelvofen.knockdown.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One waiting ball of the row in hand. Its position is in screen space, so it is drawn without
 * the play screen's offset and scale.
 */
public class BallInHand 
{
	private static final String TAG = "BallInHand";
	
	public PointF position;
	
	private float alpha = 1f;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public BallInHand(GL2GameSurfaceRenderer renderer, PointF position)
	{
		this.position = position;
		
		// A 32 px quad centred on the position, as Ball's
		vertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// vertex layout: X, Y, Z, U, V (stride of 5 floats)
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false,
				20, vertexBuffer);
		
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false,
				20, vertexBuffer);
		
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1.0f);
		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// ball in hand texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[4]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy()
	{
	}
}
