/*
 * Models the projectile: it sits on the slingshot, becomes a jbox2d body when shot, copies that
 * body's position and angle on each update, and draws itself as a textured quad. update moves it
 * through PHASE_ON_MISSION, PHASE_FADING_OUT and PHASE_TO_BE_REMOVED using flags the contact
 * listener leaves in its B2BodyUserData. shoot must run before update or hasBallTouchedAnything,
 * because both use the body it creates. Positions are kept in screen units and converted to
 * physics meters through PlayScreen.WORLD_SCALE.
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

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Ball 
{	
	private static final String TAG = "Ball";
	/*Codes of the phases of the ball*/
	public static final int PHASE_ON_SLINGSHOT = 0;
	public static final int PHASE_ON_MISSION = 1;
	public static final int PHASE_FADING_OUT = 2;
	public static final int PHASE_TO_BE_REMOVED = 3;
	
	/**
	 * Distance in screen units from the slingshot seat at which the ball is held while aiming.
	 */
	private static final float DISTANCE_FROM_SEAT = 12f;
	
	private float alpha = 1f;
	private float angleDegree = 0f;
	
	/**
	 * Shared with the caller: updatePositionWithSlingShot and update change this PointF in place.
	 */
	public PointF position;
	public int phase = PHASE_ON_SLINGSHOT;
	
	private Body b2Body;
	/**
	 * Number of consecutive updates in which the ball has been touching something; it goes back to
	 * 0 on any update without contact.
	 */
	private int continuousTouchCount = 0;
	
	private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer; 
    public Ball(GL2GameSurfaceRenderer renderer, PointF position)
    {    	
        // initialize vertex byte buffer for shape coordinates    	
        this.position = position;	
        
        // A 32 by 32 quad centered on the ball, so the rotation in draw spins it about its own
        // center.
        vertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }
    
    public void setPosition(PointF position)
    {
    	this.position = position;
    }	
    
    public void updatePositionWithSlingShot(PointF slingShotPosition, 
    		float angleRadian)
    {    
    	// With angle 0 the ball sits 12 units to the right of the slingshot; with pi/2 it sits 12
    	// units along +y.
    	position.x = slingShotPosition.x + (float)Math.cos(angleRadian)*DISTANCE_FROM_SEAT;
    	position.y = slingShotPosition.y + (float)Math.sin(angleRadian)*DISTANCE_FROM_SEAT;    	
    }
    
    public void shoot(World world, float velocityScale, float angleRadian)
    {
    
    	BodyDef ballBodyDef = new BodyDef();    	
    	
    	// 30 pixels per physics meter
    	ballBodyDef.position.set(position.x / PlayScreen.WORLD_SCALE,position.y / PlayScreen.WORLD_SCALE);
    	ballBodyDef.type = BodyType.DYNAMIC;
    	// Bullet turns on continuous collision, so the fast ball does not pass through thin bodies
    	// between steps.
    	ballBodyDef.bullet = true;
    	ballBodyDef.angularDamping = 0.5f;
    	
    	b2Body = world.createBody(ballBodyDef);
    	
    	CircleShape ballShape = new CircleShape();
    	ballShape.m_radius = 0.4f;
    	
    	FixtureDef ballShapeDef = new FixtureDef();
    	ballShapeDef.density = 0.8f;
    	ballShapeDef.shape = ballShape;
    	ballShapeDef.restitution = 0.7f;
    	ballShapeDef.friction = 1f;
    	b2Body.createFixture(ballShapeDef);
    	// Applied once at the center of mass, so it adds no spin; velocityScale 10 at angle 0
    	// gives a force of (90, 0), and since a force acts for one step, the launch speed also
    	// depends on the step length and the mass.
    	b2Body.applyForce(new Vec2(velocityScale*9f*(float)Math.cos(angleRadian), velocityScale*9f*(float)Math.sin(angleRadian)),
    			b2Body.getWorldCenter());
    	
    	B2BodyUserData userData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BALL);
    	// The contact listener writes into this object; without it the listener would ignore every
    	// contact of the ball.
    	b2Body.setUserData(userData);
    	
    	phase = Ball.PHASE_ON_MISSION;
    }
    
    public void update(SoundManager soundManager)
    {    	
    	Vec2 b2Position = b2Body.getPosition();
    	position.x = b2Position.x*PlayScreen.WORLD_SCALE;
    	position.y = b2Position.y*PlayScreen.WORLD_SCALE;
    	// Radians to degrees for Matrix.rotateM, so pi/2 becomes 90.
    	angleDegree = b2Body.getAngle()*180f/(float)Math.PI;
    	
    	if(phase == PHASE_ON_MISSION)
    	{
    		B2BodyUserData userData = (B2BodyUserData) b2Body.getUserData();
    		// The flag is cleared after reading so each hit is handled once; only impulses above 2
    		// play the sound, and the intensity is passed along with it.
    		if(userData.isBallHittedHardSurface)
    		{
    			userData.isBallHittedHardSurface = false;
    			if(userData.ballHitHardSurfaceIntensity > 2f)
    			{	
    				soundManager.playSound(soundManager.ballHitPlatformID, false, userData.ballHitHardSurfaceIntensity);
    			}
    			userData.ballHitHardSurfaceIntensity = 0f;
    		}
    		
    		// Leaving a boundary wall removes the ball at once and skips the fade.
    		if(userData.isTouchedBoundryWall)
    		{
    			phase = PHASE_TO_BE_REMOVED;
    			return;
    		}
    		
    		if(userData.isBallTouchingAnything)
    		{
    			continuousTouchCount++;
    		}
    		else
    		{
    			continuousTouchCount = 0;
    		}
    		
    		// The ball fades after more than 10 consecutive touching updates (11 at least) while
    		// its spin stays below 2 rad/s either way, that is, once it has settled on something.
    		if(continuousTouchCount > 10 && b2Body.getAngularVelocity()>-2 && b2Body.getAngularVelocity()<2)
    		{
    			phase = PHASE_FADING_OUT;
    		}
    	}
    	else if(phase == PHASE_FADING_OUT)
    	{
    		// Each update lowers alpha by 0.05, so from 1 it drops below 0 after about twenty
    		// updates and the ball is marked for removal.
    		alpha -= 0.05;
    		if(alpha<0)
    		{    			
    			phase = PHASE_TO_BE_REMOVED;
    		}
    	}    	
    }
    
    public boolean hasBallTouchedAnything()
    {    	
    	// Throws if shoot has not run, since the body is created there.
    	B2BodyUserData userData = (B2BodyUserData) b2Body.getUserData();
    	return userData.hasBallTouchedAything;    	
    }
    
    public void draw(GL2GameSurfaceRenderer renderer)
    {
    	// vertex layout: X, Y, Z, U, V (stride of 5 floats)
    	vertexBuffer.position(0);
        // A stride of 20 bytes is one 5-float vertex, and positions use its first 3 floats.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        
        // Starting at float 3 makes the same buffer begin at the U of the first vertex for the
        // texture coordinates.
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false,
        		20, vertexBuffer);
             
        GLES20.glUniform1f(renderer.iAlpha, alpha);
             
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // Model matrix: translate to the ball's on-screen position, mapped through
        // PlayScreen.poScale and poRegPoint, then rotate by angleDegree about z.
        Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x+(position.x*PlayScreen.poScale)), -(PlayScreen.poRegPoint.y+(position.y*PlayScreen.poScale)), 1.0f);
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1);
        
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        // The result is projection × view × model, then scaled by poScale in x and y so the
        // 32-unit quad follows the play field's scale.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale , 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        
        // Blending is enabled so the alpha uniform can fade the ball out.
        GLES20.glEnable(GLES20.GL_BLEND);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // ball texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[3]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        
        // 6 indices draw the two triangles of the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
          
    }
    
    public void destroy(World world)
    {
    	// The body is null when shoot never ran, so destroying a ball that was never shot does
    	// nothing.
    	if(b2Body != null){
    		world.destroyBody(b2Body);
    	}
    }
}
