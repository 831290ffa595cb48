/*
 * Builds a tree obstacle whose type selects its quad size, texture slot and collision shapes. The
 * constructor creates a Box2D body at the tree's position divided by WORLD_SCALE. It adds two box
 * fixtures, an upright trunk and a branch tilted by -35 degrees, and tags the body as a tree in
 * its user data. draw renders the textured quad at the same position, and destroy removes the body
 * from the world it was created in.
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

public class Tree {
	private static final String TAG = "Tree";
	public static final int TYPE_SMALL = 0;
	public static final int TYPE_MEDIUM = 1;
	public static final int TYPE_LARGE = 2;
	
	private PointF position;
	private int type = 0;
	private Body b2Body;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private float alpha = 1;
	private int textureID;
	
	public Tree(GL2GameSurfaceRenderer renderer, PointF position, int type, World world){
		this.position = position;
		this.type = type;
		PointF trunkOffset = new PointF();
		PointF trunkSize = new PointF();
		PointF branchOffset = new PointF();
		PointF branchSize = new PointF();
		// A type outside the three constants leaves vertexBuffer null, textureID 0 and every
		// offset and size zero, so draw cannot work for it.
		switch (type) {
		case TYPE_SMALL:
			vertexBuffer = OpenGLUtils.createVertexBuffer(-64, -32, 64, 32);
			textureID = 26;		
			
			trunkOffset.set(-13, -3);
			trunkSize.set(32, 86);
			branchOffset.set(6, -23);
			branchSize.set(30, 10);
			break;
		case TYPE_MEDIUM:
			vertexBuffer = OpenGLUtils.createVertexBuffer(-128, -32, 128, 32);
			textureID = 27;
			
			trunkOffset.set(-13, -41);
			trunkSize.set(32, 136);
			branchOffset.set(6, -87);
			branchSize.set(30, 10);
			break;
		case TYPE_LARGE:
			vertexBuffer = OpenGLUtils.createVertexBuffer(-128, -32, 128, 32);
			textureID = 28;		
			
			trunkOffset.set(-13, -22);
			trunkSize.set(32, 174);
			branchOffset.set(6, -87);
			branchSize.set(30, 10);
			break;
		default:
			break;
		}
		
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		// No body type is set, so JBox2D's default static type applies and the tree does not move.
		BodyDef bodyDef = new BodyDef();
		
		// 30 pixels per physics meter
		bodyDef.position.set(position.x / PlayScreen.WORLD_SCALE, position.y / PlayScreen.WORLD_SCALE);
		b2Body = world.createBody(bodyDef);
		
		PolygonShape polygonShape = new PolygonShape();
		
		float sx = trunkSize.x, sy = trunkSize.y;		
		// setAsBox takes half extents and a centre offset in physics units. For a small tree at a
		// scale of 30, the trunk is 0.533 by 1.433 half-size, centred at (-0.433, -0.1) from the
		// body.
		polygonShape.setAsBox(sx / 2f / PlayScreen.WORLD_SCALE, sy / 2f / PlayScreen.WORLD_SCALE, new Vec2(trunkOffset.x / PlayScreen.WORLD_SCALE, trunkOffset.y / PlayScreen.WORLD_SCALE), 0);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polygonShape;
		fixtureDef.restitution = 0.4f;
		
		b2Body.createFixture(fixtureDef);
				
		polygonShape = new PolygonShape();
		
		sx = branchSize.x; sy = branchSize.y;
		polygonShape.setAsBox(sx / 2f / PlayScreen.WORLD_SCALE, sy / 2f / PlayScreen.WORLD_SCALE, new Vec2(branchOffset.x / PlayScreen.WORLD_SCALE, branchOffset.y / PlayScreen.WORLD_SCALE), (float) (-35 * Math.PI / 180));
		// The same FixtureDef is reused with only the shape swapped, so the branch also gets
		// restitution 0.4.
		fixtureDef.shape = polygonShape;
		
		b2Body.createFixture(fixtureDef);
		
		// Marks the body as a tree for code that reads body user data, such as contact handling.
		b2Body.setUserData(new B2BodyUserData(B2BodyUserData.BODY_TYPE_TREE));
	}
	
	public void draw(GL2GameSurfaceRenderer renderer){
		// interleaved vertices: 3 position floats then 2 texture floats, 20 bytes each
        vertexBuffer.position(0);        
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);        
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		//--------------------------------------
		GLES20.glUniform1f(renderer.iAlpha , alpha);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Drawing uses pixel units scaled by poScale, while the physics body used position divided
		// by WORLD_SCALE. Both start from the same position.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), -(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1);

		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);		
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		//--------------------------------------
		GLES20.glEnable(GLES20.GL_BLEND);			
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[textureID]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	/**
	 * Must be given the same world passed to the constructor, since the body belongs to it.
	 */
	public void destroy(World world){
		world.destroyBody(b2Body);
	}
}
