/*
 * Holds a slingshot's layout and stretch state, turning touch input into a seat position and band
 * geometry and drawing it in two passes. onTouchEvent only records the action and point; update,
 * called later, consumes at most one pending action per call and moves the seat through
 * calculateStretching. The band vertex buffers are rebuilt at the start of the following update,
 * so the bands trail the seat by one update. drawBack draws the wood and back band and drawFront
 * draws the seat, front band and wood, so other objects can be drawn between the two calls.
 * isReleased is set when a grabbed sling is let go, and this class never clears it.
 */
package com.pelvofen.knockdown.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.OpenGLUtils;
import com.pelvofen.knockdown.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

public class SlingShot {
	private static final String TAG = "SlingShot";
	/**
	 * Offsets added to position to get the back band anchor, the rest point of the seat and the
	 * front band anchor.
	 */
	private static final PointF BACK_BAND_POS = new PointF(44,14);
	private static final PointF CENTER_POS = new PointF(33,15);
	private static final PointF FRONT_BAND_POS = new PointF(21,15);

	private PointF position, frontBandPos, backBandPos;
	
	private FloatBuffer woodVertexBuffer, seatVertexBuffer, frontBeltVertexBuffer, backBeltVertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private float alpha = 1f;
	/**
	 * An angle of 180 degrees points along negative x, matching the rest seat placed 15 units left
	 * of the centre.
	 */
	private float angleDegree = 180f;
	public float angleRadian = (float) Math.PI;
	private float backBeltAngleDegree = 0f;
	private float frontBeltAngleDegree = 0f;
	/**
	 * Pending-action flags written by onTouchEvent and cleared by update.
	 */
	private boolean isActionDown = false, isActionMove = false, isActionUp = false;
	public boolean isReleased = false;
	private boolean isSeatChanged = false;
	private Body baseB2Body;	
	public PointF centerPosition, seatPosition;
	/**
	 * Set only by a touch-down within the grab radius; move events stretch the sling only while it
	 * is set.
	 */
	public boolean stretchabled = false;
	private PointF touchPosition;
	/**
	 * Clamped centre-to-seat distance, always between 15 and 75 after any stretch.
	 */
	public float tention = 0;
	private static final float MINIMUM_SEAT_DIST = 15;
	
	public SlingShot(GL2GameSurfaceRenderer renderer, PointF position, World world){
		this.position = position;
		// With position (100,200): centre (133,215), seat (118,215), front band anchor (121,215),
		// back band anchor (144,214).
		centerPosition = new PointF(position.x + CENTER_POS.x, position.y + CENTER_POS.y);
		seatPosition = new PointF(centerPosition.x - 15, centerPosition.y);
		frontBandPos = new PointF(position.x + FRONT_BAND_POS.x, position.y + FRONT_BAND_POS.y);
		backBandPos = new PointF(position.x + BACK_BAND_POS.x, position.y + BACK_BAND_POS.y);
		
		woodVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 64);
		seatVertexBuffer = OpenGLUtils.createVertexBuffer(-8, -6, 8, 10);		
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		// Builds band buffers from the rest seat so both draw methods have geometry before the
		// first update.
		createBeltVertices();	
	}
	
	/**
	 * Replaces centerPosition and seatPosition with new objects, so anything holding the old
	 * seatPosition no longer sees seat changes. Band buffers keep their old angles and lengths
	 * until reset or a stretch rebuilds them.
	 */
	public void setPosition(PointF position){
		this.position = position;
		centerPosition = new PointF(position.x + CENTER_POS.x, position.y + CENTER_POS.y);
		seatPosition = new PointF(centerPosition.x - 15, centerPosition.y);
		frontBandPos = new PointF(position.x + FRONT_BAND_POS.x, position.y + FRONT_BAND_POS.y);
		backBandPos = new PointF(position.x + BACK_BAND_POS.x, position.y + BACK_BAND_POS.y);
	}
	
	private void calculateStretching(float x, float y){
		// atan2 gives the touch direction from the centre in (-180, 180] degrees.
		angleRadian = (float) Math.atan2(y - centerPosition.y, x - centerPosition.x);
		angleDegree = (float) (angleRadian * 180 / Math.PI);
		// A touch 40 units from the centre at 90 degrees is clamped to 27. A touch 100 units away
		// at 180 degrees is clamped to 75. A touch 5 units away is raised to 15.
		float tempDist = (float)Math.sqrt(Math.pow(x - centerPosition.x, 2) + Math.pow(y - centerPosition.y, 2));
		// clamp the stretch; pulling almost straight up is limited more tightly
		if(tempDist < MINIMUM_SEAT_DIST) tempDist = MINIMUM_SEAT_DIST;
		else if((tempDist > 27f) && (angleDegree > 75f && angleDegree < 105f)) tempDist = 27f;
		else if(tempDist > 75f) tempDist = 75f;
		
		tention = tempDist;
		// Rotates the vector (tention, 0) by the angle; the zero terms drop out, so the seat is
		// centre plus tention times (cos, sin). At 180 degrees with tention 75, the seat lands 75
		// units left of the centre.
		seatPosition.x = centerPosition.x + (float)Math.cos(angleRadian) * tention - (float)Math.sin(angleRadian) * 0;
		seatPosition.y = centerPosition.y + (float)Math.cos(angleRadian) * 0 + (float)Math.sin(angleRadian) * tention;
		// Defers the band rebuild to the next update instead of rebuilding here.
		isSeatChanged = true;		
	}
	
	private void createBeltVertices(){
		frontBeltVertexBuffer = null;
		backBeltVertexBuffer = null;
		// 57.2957... converts radians to degrees, which Matrix.rotateM expects. Each band's angle
		// and length run from its anchor to the seat. At rest the front band gets angle 180 and
		// length 3, and the back band about 177.8 degrees and length about 26.02.
		frontBeltAngleDegree = (float) (Math.atan2(seatPosition.y - frontBandPos.y, seatPosition.x - frontBandPos.x) * 57.29577951308232);
		frontBeltVertexBuffer = OpenGLUtils.createVertexBuffer(-3, 0, 3, (float)Math.sqrt(Math.pow(seatPosition.x - frontBandPos.x, 2) + Math.pow(seatPosition.y - frontBandPos.y, 2)));
		backBeltAngleDegree = (float) (Math.atan2(seatPosition.y - backBandPos.y, seatPosition.x - backBandPos.x) * 57.29577951308232);
		backBeltVertexBuffer = OpenGLUtils.createVertexBuffer(-3, 0, 3, (float)Math.sqrt(Math.pow(seatPosition.x - backBandPos.x, 2) + Math.pow(seatPosition.y - backBandPos.y, 2)));
	}
	
	/**
	 * Rebuilds the bands at once rather than waiting for update. tention, stretchabled and
	 * isReleased are left unchanged.
	 */
	public void reset(){
		seatPosition.x = centerPosition.x - 15;
		seatPosition.y = centerPosition.y;
		angleDegree = 180f;
		angleRadian = (float) Math.PI;
		createBeltVertices();
	}
	
	/**
	 * Because of the else-if chain, a down and an up pending together take two update calls, the
	 * down first.
	 */
	public void update(){		
		if(isSeatChanged){
			isSeatChanged = false;
			createBeltVertices();
		}
		if(isActionDown){
			isActionDown = false;
			float touchDist = (float)Math.sqrt(Math.pow(touchPosition.x - centerPosition.x, 2) + Math.pow(touchPosition.y - centerPosition.y, 2));
			// The grab radius of 120 is divided by poScale because drawing multiplies positions by
			// poScale. With poScale 2, touches within 60 units of the centre grab the sling.
			if(touchDist < 120f / PlayScreen.poScale){
				stretchabled = true;
				calculateStretching(touchPosition.x, touchPosition.y);
			}
		}else if(isActionUp){
			isActionUp = false;
			// A lift that did not start with a grab sets nothing.
			if(stretchabled){
				stretchabled = false;
				isReleased = true;
			}
		}else if(isActionMove){
			isActionMove = false;
			if(stretchabled){
				calculateStretching(touchPosition.x, touchPosition.y);
			}
		}
	}	
	
	/**
	 * Stores the caller's PointF itself, so later changes to it move the pending touch. Actions
	 * other than down, up and move still replace touchPosition but set no flag.
	 */
	public void onTouchEvent(int action, PointF pos){
		touchPosition = pos;
		if(action == MotionEvent.ACTION_DOWN) isActionDown = true;
		else if(action == MotionEvent.ACTION_UP) isActionUp = true;		
		else if(action == MotionEvent.ACTION_MOVE) isActionMove = true;
	}
	
	public void drawBack(GL2GameSurfaceRenderer renderer){
		GLES20.glEnable(GLES20.GL_BLEND);	
		woodVertexBuffer.position(0);        
		// Vertices are interleaved as 3 position floats and 2 texture floats in 20 bytes each, so
		// texture coordinates start at float 3.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, woodVertexBuffer);
		woodVertexBuffer.position(3);        
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, woodVertexBuffer);
		//--------------------------------------
		GLES20.glUniform1f(renderer.iAlpha , alpha);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Model matrix translates by the negated registration point plus the scaled position. It
		// is combined as projection times view times model, then scaled by poScale in x and y,
		// with z scaled to 0.
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), -(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1);

		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		//--------------------------------------
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[9]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);	
		// Six indices draw the quad as two triangles.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// back belt
		if(backBeltVertexBuffer != null){
			backBeltVertexBuffer.position(0);        
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, backBeltVertexBuffer);
			backBeltVertexBuffer.position(3);        
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, backBeltVertexBuffer);
			//--------------------------------------
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + backBandPos.x * PlayScreen.poScale), -(PlayScreen.poRegPoint.y + backBandPos.y * PlayScreen.poScale), 1);
			// Rotates the band quad about its anchor so it reaches toward the seat.
			Matrix.rotateM(renderer.m_fIdentity, 0, backBeltAngleDegree, 0, 0, 1);
			
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);

			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
			//--------------------------------------
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[10]);
	        GLES20.glUniform1i(renderer.iTexLoc, 0);	
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
	}
	
	public void drawFront(GL2GameSurfaceRenderer renderer){
		// seat
		GLES20.glEnable(GLES20.GL_BLEND);			
		seatVertexBuffer.position(0);        
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, seatVertexBuffer);
		seatVertexBuffer.position(3);        
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, seatVertexBuffer);
		
		//--------------------------------------
		GLES20.glUniform1f(renderer.iAlpha , alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);		
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + seatPosition.x * PlayScreen.poScale), -(PlayScreen.poRegPoint.y + seatPosition.y * PlayScreen.poScale), 1);
		// Subtracting 180 leaves the seat unrotated at rest and turns it with the pull direction
		// otherwise.
		Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree - 180f, 0, 0, 1);
		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);	
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		//--------------------------------------
		
		
		GLES20.glEnable(GLES20.GL_BLEND);			
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[11]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// front belt
		if(frontBeltVertexBuffer != null){
			frontBeltVertexBuffer.position(0);        
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, frontBeltVertexBuffer);
			frontBeltVertexBuffer.position(3);        
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, frontBeltVertexBuffer);
			//--------------------------------------
			
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + frontBandPos.x * PlayScreen.poScale), -(PlayScreen.poRegPoint.y + frontBandPos.y * PlayScreen.poScale), 1);
			Matrix.rotateM(renderer.m_fIdentity, 0, frontBeltAngleDegree, 0, 0, 1);
			
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);		
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);

			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
			//--------------------------------------
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[10]);
	        GLES20.glUniform1i(renderer.iTexLoc, 0);	
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);		
		}
		
		
        // The wood is drawn again after the seat and front band, with a different texture slot
        // than in drawBack, so it covers them.
        woodVertexBuffer.position(0);        
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, woodVertexBuffer);
		woodVertexBuffer.position(3);        
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, woodVertexBuffer);
		//--------------------------------------
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), -(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1);
		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);		
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		//--------------------------------------
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[8]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);	
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	/**
	 * The wood and seat buffers are used without null checks, so neither draw method may run after
	 * this.
	 */
	public void destroy(){
		woodVertexBuffer = null;
		seatVertexBuffer = null;
		drawListBuffer = null;
		backBeltVertexBuffer = null;
		frontBeltVertexBuffer = null;
	}
}
