/*
 * Builds the static Box2D ground body and draws the ground as a row of 1024-wide copies of one
 * texture. The constructor picks a power-of-two total width from the area's size and aspect ratio,
 * and the tile count follows from that width. The physics box spans the area plus 100 pixels on
 * each side. draw binds the texture once, then positions and draws each tile in turn.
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

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Ground {
	
	private static final String TAG = "Ground";
	
	private Body b2Body;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private PointF position;
	private float alpha = 1f;
	
	private int graphicWidth = 0;
	// times to rep for same texture image
	private int repitition = 1;

	public Ground(GL2GameSurfaceRenderer renderer, World b2World, PointF pos, PointF scale) {
		position = pos;
		
		float aspectRatio = scale.x / scale.y;
		// Wider areas are covered by scale.x, and narrower ones by the width the game ratio gives
		// for scale.y.
		if (aspectRatio > GL2GameSurfaceRenderer.GAME_AREA_RATIO) {
			graphicWidth = getPowerOfTwo(scale.x);
		} else {
			graphicWidth = getPowerOfTwo(scale.y * GL2GameSurfaceRenderer.GAME_AREA_RATIO);
		}
		// graphicWidth is always 1024 times a power of two, so the division is exact: a width of
		// 1500 to cover gives 2048 and 2 tiles, and 800 gives 1024 and 1 tile.
		repitition = graphicWidth / 1024;
		
		vertexBuffer = OpenGLUtils.createVertexBuffer(-64f, 0f, 64f, 1024f);
    	drawListBuffer = OpenGLUtils.createDrawListBuffer();
    	
    	// body 
		BodyDef bd = new BodyDef();
		// Box2D boxes are centred on their body, so the body sits at the horizontal middle of the
		// area.
		bd.position.set((pos.x + scale.x / 2) / PlayScreen.WORLD_SCALE, pos.y / PlayScreen.WORLD_SCALE);
		b2Body = b2World.createBody(bd);
		
		// fixture
		PolygonShape poly = new PolygonShape();
		// Adding 200 before halving extends the box 100 pixels past each end of the area.
		poly.setAsBox((scale.x + 200) / 2 / PlayScreen.WORLD_SCALE, 0.33333334f);
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		fd.restitution = 0.3f;
		fd.friction = 1f;
		b2Body.createFixture(fd);
		
		b2Body.setUserData(new B2BodyUserData(B2BodyUserData.BODY_TYPE_GROUND));
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// setting alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		GLES20.glEnable(GLES20.GL_BLEND);
		// The texture and sampler are set once, outside the loop, because every tile uses the same
		// image.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  renderer.textureSource.playScreenTextures[2]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		for (int i = 0; i < repitition; i++) {
			// drawing
			vertexBuffer.position(0);		
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			
			
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			// Tile i is offset i * 1024 from position.x and shifted 26 units in y, and the result
			// is mapped to the screen through poScale and poRegPoint.
			Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + (position.x + i * 1024) * PlayScreen.poScale),
					-(PlayScreen.poRegPoint.y + (position.y + 26f) * PlayScreen.poScale), 1f);
			Matrix.rotateM(renderer.m_fIdentity, 0, 0f, 0f, 0f, 1f);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0f);
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
		
	}

	public void destroy(World b2World) {
		b2World.destroyBody(b2Body);
	}
	
	/**
	 * Doubles from 1024 until the value reaches at least i, giving 1024, 2048, 4096 and so on, and
	 * any i up to 1024, including zero or negative values, gives 1024.
	 */
	private int getPowerOfTwo(float i) {
		int w = 1024;
		while (w < i) w *= 2;
		return w;
	}

}
