/*
 * Holds a small textured dot at a fixed position and draws it through the shared renderer's shader
 * handles and matrices. The constructor picks a texture slot from isLarge and builds the vertex
 * and index buffers once. draw reads the public x and y on every call, so changing them moves the
 * dot on the next frame.
 */
package com.pelvofen.knockdown.component.playcomponent;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;
import com.pelvofen.knockdown.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PathDot
{
	private final static String TAG = "PathDot";
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	public float x;
	public float y;
	private float alpha = 1.0f;
	public boolean isLarge = false;
	private int textureID;
	
	public PathDot(GL2GameSurfaceRenderer renderer, float x, float y, boolean isLarge)
	{
		// Set PathDot position
		this.x = x;
		this.y = y;
		this.isLarge = isLarge;
		
		// isLarge only chooses which playScreenTextures entry draw binds, and both sizes share the
		// same vertex buffer.
		if (isLarge)
		{
			textureID = 21;
		}
		else
		{
			textureID = 22;
		}
		
		// Create vertex buffer
		vertexBuffer = OpenGLUtils.createVertexBuffer(-4.0f, -4.0f, 4.0f, 4.0f);
		
		// Create draw list buffer
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Set vertex attribute
		vertexBuffer.position(0);
		// Each vertex is five floats, three for position and two for texture coordinates. The
		// stride is therefore 20 bytes, and the texture attribute starts three floats in.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		
		// Set alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		// Set PathDot position
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The position is scaled by poScale and offset by poRegPoint, then negated, before the
		// view and projection matrices are applied.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + (x * PlayScreen.poScale)), -(PlayScreen.poRegPoint.y + (y * PlayScreen.poScale)), 1.0f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
				
		// Bind texture
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[textureID]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		// Draw
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public static void destroy()
	{
	}
}
