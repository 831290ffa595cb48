/*
 * Couples a dynamic Box2D square with a textured quad that shows one of three faces. Each update
 * copies the body's position and angle into pixel space, then runs a phase machine. While on
 * mission, the box consumes the hit flags in its B2BodyUserData, plays sounds and shows a hit face
 * for strong hits. It leaves the mission at once on touching a boundary wall, or by fading out
 * after resting on the ground. draw renders the quad with the latest position, angle, alpha and
 * face texture, and destroy removes the body from the world.
 */
package com.pelvofen.knockdown.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;
import com.pelvofen.knockdown.screen.PlayScreen;
import com.pelvofen.knockdown.sound.SoundManager;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Box {
	
	private static final String TAG = "Box";
	
	public static final int TYPE_BLUE = 0;
	public static final int TYPE_GREEN = 1;
	public static final int TYPE_ORANGE = 2;
	
	public static final int PHASE_ON_MISSION = 0;
	public static final int PHASE_FADING_OUT = 1;
	/**
	 * The box's own code never leaves this phase once it is set.
	 */
	public static final int PHASE_TO_BE_REMOVED = 2;
	
	private PointF position;
	private Body b2Body;
	public boolean isInMotion = false;

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
    private int textureID;
    private float alpha = 1f;
    private float angleDegree = 0f;
    
    /**
     * Counts consecutive updates with isBoxTouchingGround set, and any update without it resets
     * the count to 0.
     */
    private int continuousTouchCount = 0;
    private int faceChangeWaitCount = 0;
    /**
     * Values are 0 for normal, 1 for hit and 2 for fading, and together with type they pick the
     * texture in updateTextureID.
     */
    private int faceIndex = 0;
    
    public int phase = PHASE_ON_MISSION;
    
    private int type = TYPE_BLUE;
    
	public Box(GL2GameSurfaceRenderer renderer, PointF pos, int type, World b2World) {
		position = pos;
		this.type = type;
		vertexBuffer = OpenGLUtils.createVertexBuffer(-32f, -32f, 32f, 32f);
    	drawListBuffer = OpenGLUtils.createDrawListBuffer();
    	updateTextureID();
    	
    	// body 
		BodyDef bd = new BodyDef();
		bd.position.set(pos.x / PlayScreen.WORLD_SCALE, pos.y / PlayScreen.WORLD_SCALE);
		bd.type = BodyType.DYNAMIC;
		b2Body = b2World.createBody(bd);
		
		// fixture
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(0.6666667f, 0.6666667f);
		FixtureDef fd = new FixtureDef();
		fd.density = 0.3f;
		fd.shape = poly;
		fd.restitution = 0.3f;
		b2Body.createFixture(fd);
		
		b2Body.setUserData(new B2BodyUserData(B2BodyUserData.BODY_TYPE_BOX));
	}
	
	public void update(SoundManager soundManager) {
		Vec2 bPos = b2Body.getPosition();
		PointF pastPos = new PointF(position.x, position.y);
		position.x = bPos.x * PlayScreen.WORLD_SCALE;
		position.y = bPos.y * PlayScreen.WORLD_SCALE;
		// isInMotion is true only when the pixel position changed since the previous update, so a
		// body that only rotates reads as not moving.
		if (position.equals(pastPos.x, pastPos.y)) {
			isInMotion = false;
		} else {
			isInMotion = true;
		}
		// Box2D angles are in radians, and the rotation in draw takes degrees.
		angleDegree = b2Body.getAngle() * 180f / (float)Math.PI;		
		
		if (phase == PHASE_ON_MISSION) {
			if (faceIndex == 1) {
				// back to normal face after a while
				if (faceChangeWaitCount < 50) {
					faceChangeWaitCount++;
				} else {
					faceIndex = 0;
					updateTextureID();
					faceChangeWaitCount = 0;
				}
			}
			
			// check any changes on userData of b2Body
			B2BodyUserData userData = (B2BodyUserData)b2Body.getUserData();
			if (userData.isBoxHittedByBox) {
				// Each flag is cleared and its intensity zeroed once read, so each reported hit is
				// handled once, and intensities of 2 or less change nothing.
				userData.isBoxHittedByBox = false;
				if (userData.boxHittedByBoxIntensity > 2f) {
					soundManager.playSound(soundManager.boxHitBoxID, false, userData.boxHittedByBoxIntensity);
				}
				if (userData.boxHittedByBoxIntensity > 2f) {
					faceIndex = 1;
					updateTextureID();
				}
				userData.boxHittedByBoxIntensity = 0f;
			}
			if (userData.isBoxHittedByBall) {
				userData.isBoxHittedByBall = false;
				if (userData.boxHittedByBallIntensity > 2f) {
					soundManager.playSound(soundManager.ballHitBoxID, false, userData.boxHittedByBallIntensity);
				}
				if (userData.boxHittedByBallIntensity > 2f) {
					faceIndex = 1;
					updateTextureID();
				}
				userData.boxHittedByBallIntensity = 0f;
			}
			if (userData.isBoxHittedHardSurface) {
				userData.isBoxHittedHardSurface = false;
				if (userData.boxHitHardSurfaceIntensity > 2f) {
					soundManager.playSound(soundManager.boxHitPlatformID, false, userData.boxHitHardSurfaceIntensity);
				}
				if (userData.boxHitHardSurfaceIntensity > 2f) {
					faceIndex = 1;
					updateTextureID();
				}
				userData.boxHitHardSurfaceIntensity = 0f;
			}
			
			// A boundary-wall touch skips the ground check and the fade, so the box goes straight
			// to removal.
			if (userData.isTouchedBoundryWall) {
				// mark for removal
				phase = PHASE_TO_BE_REMOVED;
				return;
			}
			
			if (userData.isBoxTouchingGround) {
				continuousTouchCount++;
			} else {
				continuousTouchCount = 0;
			}
			
			// check if box is touching ground continuously -> if yes -> cross face and fade out
			if (continuousTouchCount > 5) {
				phase = PHASE_FADING_OUT;
				faceIndex = 2;
				updateTextureID();
			}
		} else if (phase == PHASE_FADING_OUT) {
			// Starting from 1, alpha drops by 0.05 per update and goes below zero after about 21
			// updates, which marks the box for removal.
			alpha -= 0.05;
			if (alpha < 0f) {
				// mark for removal
				phase = PHASE_TO_BE_REMOVED;
			}
		}
	}
	
	private void updateTextureID() {
		// Maps type and face to an index into playScreenTextures: blue uses 12 to 14, green 15 to
		// 17 and orange 18 to 20. Any other type or face leaves textureID unchanged.
		switch (type) {
		case TYPE_BLUE:
			switch (faceIndex) {
			case 0:
				textureID = 12;
				break;
			case 1:
				textureID = 13;
				break;
			case 2:
				textureID = 14;
				break;
			}
			break;
		case TYPE_GREEN:
			switch (faceIndex) {
			case 0:
				textureID = 15;
				break;
			case 1:
				textureID = 16;
				break;
			case 2:
				textureID = 17;
				break;
			}
			break;
		case TYPE_ORANGE:
			switch (faceIndex) {
			case 0:
				textureID = 18;
				break;
			case 1:
				textureID = 19;
				break;
			case 2:
				textureID = 20;
				break;
			}
			break;
		}
	}
	
    public void draw(GL2GameSurfaceRenderer renderer) {
    	vertexBuffer.position(0);		
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		// setting alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);		
		// The body position is scaled by poScale and offset by poRegPoint to place the quad, and
		// the quad is then rotated about its own centre.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), 
				-(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1f);		
	    Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0f, 0f, 1f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		// Scaling the combined matrix on the right scales the quad's vertices by poScale before
		// every other transform, and z is flattened to 0.
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0f);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[textureID]);		
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }
    
    public void destroy(World b2World) {
    	b2World.destroyBody(b2Body);
    }

}
