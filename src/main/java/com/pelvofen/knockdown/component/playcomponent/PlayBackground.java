/*
 * Draws the play-screen background scaled to the screen. The constructor sizes the graphic from
 * the screen's aspect ratio against GAME_AREA_RATIO, widening it to a power of two. It then
 * decides how many lower tiles to repeat and whether an upper strip is needed. draw lays the lower
 * tiles side by side with the first texture and then adds the upper strip with the second.
 * Positions go through PlayScreen.bRegPoint and bScale. Blending is left disabled when draw
 * finishes.
 */
package com.pelvofen.knockdown.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;
import com.pelvofen.knockdown.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PlayBackground
{
	private final static String TAG = "PlayBackground";
	private FloatBuffer lowerVertexBuffer;
	private FloatBuffer upperVertexBuffer;
	private ShortBuffer drawListBuffer;
	private PointF position = new PointF(0.0f, 0.0f);
	private PointF regPoint = new PointF();
	private int graphicWidth = 0;
	private int graphicHeight = 0;
	private float alpha = 1.0f;
	private int repitition = 1;
	
	/**
	 * @param renderer GL2GameSurfaceRenderer
	 * @param screenDimension PointF of screen canvas dimension (width, height)
	 */
	public PlayBackground(GL2GameSurfaceRenderer renderer, PointF screenDimension)
	{
		// Example: for a 1920x1080 screen taking this branch, the width is getPowerOfTwo(1920) =
		// 2048 and the height is 1920 * 3/5 = 1152.
		if ((screenDimension.x/screenDimension.y) > GL2GameSurfaceRenderer.GAME_AREA_RATIO)
		{
			// Extra height will be added to this
			graphicWidth = getPowerOfTwo(screenDimension.x);
			graphicHeight = (int)(screenDimension.x * (3.0f/5.0f));			
		}
		else
		{
			graphicWidth = getPowerOfTwo(screenDimension.y * GL2GameSurfaceRenderer.GAME_AREA_RATIO);
			graphicHeight = (int)screenDimension.y;
		}
		
		// graphicWidth is a power of two of at least 1024, so repitition is at least 1. A width of
		// 2048 gives two lower tiles.
		repitition = graphicWidth/1024;
		
		// This is the screen height minus the graphic height, and it is negative when the graphic
		// is taller than the screen. In the example, 1080 - 1152 gives -72.
		regPoint.y = screenDimension.y - graphicHeight;
		
		lowerVertexBuffer = OpenGLUtils.createVertexBuffer(0.0f, 0.0f, 512.0f, 1024.0f);
		// The upper buffer exists only when the graphic is taller than 512, and draw skips the
		// strip when it is null. With height 1152, the computed argument is 1152 + 10 - 512 = 650.
		if (graphicHeight > 512)
		{
			upperVertexBuffer = OpenGLUtils.createVertexBuffer(0.0f, 0.0f, graphicHeight + 10 - 512, graphicWidth);
		}
		
		// Create draw list buffer
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Set alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Alpha, blending and texture unit 0 are set once for all tiles, so each tile only rebinds
		// its texture.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		for (int i=0; i<repitition; i++)
		{
    		// Set vertex attribute
    		lowerVertexBuffer.position(0);
    		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4, lowerVertexBuffer);
    		lowerVertexBuffer.position(3);
    		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, lowerVertexBuffer);
    		
    		// Set Background position
    		Matrix.setIdentityM(renderer.m_fIdentity, 0);
    		// Tile i is offset by i*1024 along x. Every tile sits at regPoint.y + graphicHeight -
    		// 512 along y, which is 568 in the example.
    		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.bRegPoint.x + ((position.x + (i*1024)) * PlayScreen.bScale)), -(PlayScreen.bRegPoint.y + ((position.y + (regPoint.y + (graphicHeight-512.0f))) * PlayScreen.bScale)), 1.0f);
    		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.bScale, PlayScreen.bScale, 0.0f);
    		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    				
    		// Bind texture
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[0]);
    		GLES20.glUniform1i(renderer.iTexLoc, 0);
    		
    		// Draw
    		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
		
		// Render extra height
		if (upperVertexBuffer != null)
		{
			// Set vertex attribute
    		upperVertexBuffer.position(0);
    		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4, upperVertexBuffer);
    		upperVertexBuffer.position(3);
    		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, upperVertexBuffer);
    		
    		// Set Background position
    		Matrix.setIdentityM(renderer.m_fIdentity, 0);
    		// The upper strip is drawn once at regPoint.y, with no x tiling.
    		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.bRegPoint.x + (position.x * PlayScreen.bScale)), -(PlayScreen.bRegPoint.y + ((position.y + regPoint.y) * PlayScreen.bScale)), 1.0f);
    		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.bScale, PlayScreen.bScale, 0.0f);
    		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    				
    		// Bind texture
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[1]);
    		GLES20.glUniform1i(renderer.iTexLoc, 0);
    		
    		// Draw
    		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
		
		// PathDot and Platform leave blending enabled after they draw, but this method turns it
		// off.
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	// Smallest power of two, at least 1024, that is not below value
	private int getPowerOfTwo(float value)
	{
		int i = 1024;
		// For 1500 the loop doubles once and returns 2048, while any value of 1024 or less returns
		// 1024.
		while (i < value)
		{
			i = (i * 2); 
		}
		
		return i;
	}
	
	public void destroy()
	{
	}
}
