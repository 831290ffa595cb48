/*
 * Builds a static platform in one of three sizes, with a textured graphic and a Box2D body made of
 * two box fixtures. The type chosen in the constructor fixes the graphic size, the texture slot
 * and the two fixture rectangles. Those rectangles are then converted into physics units through
 * PlayScreen.WORLD_SCALE. draw places the graphic from the stored position using PlayScreen's
 * registration point and scale. destroy removes the body from the world.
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
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Platform
{
	private final static String TAG = "Platform";
	public static final int TYPE_SMALL = 0;
	public static final int TYPE_MEDIUM = 1;
	public static final int TYPE_LARGE = 2;
	
	private int type = TYPE_SMALL;
	private Body b2Body;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private PointF position;
	private float alpha = 1.0f;
	private int textureID;
	
	public Platform(GL2GameSurfaceRenderer renderer, PointF position, int type, World world)
	{
		this.position = position;
		this.type = type;
		
		PointF fixture01Pos = new PointF();
		PointF fixture01Size = new PointF();
		PointF fixture02Pos = new PointF();
		PointF fixture02Size = new PointF();
		// Only the three TYPE_ constants set the vertex buffer, texture slot and fixture
		// rectangles. Any other value leaves vertexBuffer null and both rectangles at zero.
		switch (this.type)
		{
			case TYPE_SMALL:
			{
				// Create vertex buffer
				vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -64.0f, 32.0f, 64.0f);
				textureID = 23;
				// Fixture offsets and sizes are in the same units as position, relative to the
				// body centre. They are divided by WORLD_SCALE when the shapes are built.
				fixture01Pos.set(0.0f, -19.0f);
				fixture01Size.set(116.0f, 22.0f);
				fixture02Pos.set(0.0f, 11.0f);
				fixture02Size.set(102.0f, 38.0f);
				break;
			}
			case TYPE_MEDIUM:
			{
				// Create vertex buffer
				vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -128.0f, 32.0f, 128.0f);
				textureID = 24;
				fixture01Pos.set(1.0f, -21.0f);
				fixture01Size.set(192.0f, 16.0f);
				fixture02Pos.set(1.0f, 8.0f);
				fixture02Size.set(182.0f, 42.0f);
				break;
			}
			case TYPE_LARGE:
			{
				// Create vertex buffer
				vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -256.0f, 32.0f, 256.0f);
				textureID = 25;
				fixture01Pos.set(-2.0f, -20.0f);
				fixture01Size.set(310.0f, 20.0f);
				fixture02Pos.set(-3.0f, 11.0f);
				fixture02Size.set(302.0f, 40.0f);
				break;
			}
		}
		
		// Create draw list buffer
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		BodyDef bodyDef = new BodyDef();
		// BodyDef keeps its default type, which in Box2D is static, so the body does not move
		// during simulation.
		bodyDef.position.set((position.x/PlayScreen.WORLD_SCALE),(position.y/PlayScreen.WORLD_SCALE));

		b2Body = world.createBody(bodyDef);
	
		PolygonShape boxShape01 = new PolygonShape();
		Vec2 fixture01Center = new Vec2((fixture01Pos.x/PlayScreen.WORLD_SCALE), (fixture01Pos.y/PlayScreen.WORLD_SCALE));
		// setAsBox takes half extents, hence the extra halving. For example, the small top box is
		// 116 wide, so its half width is 58 / WORLD_SCALE.
		boxShape01.setAsBox((fixture01Size.x/2.0f/PlayScreen.WORLD_SCALE), (fixture01Size.y/2.0f/PlayScreen.WORLD_SCALE), fixture01Center, 0.0f);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = boxShape01;
		fixtureDef.friction = 1.0f;
		fixtureDef.restitution = 0.3f;
		b2Body.createFixture(fixtureDef);
		
		PolygonShape boxShape02 = new PolygonShape();
		Vec2 fixture02Center = new Vec2((fixture02Pos.x/PlayScreen.WORLD_SCALE), (fixture02Pos.y/PlayScreen.WORLD_SCALE));
		boxShape02.setAsBox((fixture02Size.x/2.0f/PlayScreen.WORLD_SCALE), (fixture02Size.y/2.0f/PlayScreen.WORLD_SCALE), fixture02Center, 0.0f);
		
		// The same FixtureDef is reused, so the second box keeps friction 1.0 and restitution 0.3
		// and only its shape changes.
		fixtureDef.shape = boxShape02;
		b2Body.createFixture(fixtureDef);
		// Tags the body so that code reading Box2D user data can identify it as a platform.
		b2Body.setUserData(new B2BodyUserData(B2BodyUserData.BODY_TYPE_PLATFORM));
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Set vertex attribute
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		
		// Set alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
					
		// Set Platform position
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Draws from the stored position rather than the body's, which matches because the body is
		// static.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + (position.x * PlayScreen.poScale)), -(PlayScreen.poRegPoint.y + (position.y * PlayScreen.poScale)), 1.0f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		// scaleM post-multiplies, so the poScale scaling applies to the vertices before the
		// translation.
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
	
	public void destroy(World world)
	{
		// Must receive the World passed to the constructor, since the body was created in it.
		world.destroyBody(b2Body);
	}
}
