/*
 * Per-body record attached to jbox2d bodies as user data: a body type fixed at construction, plus
 * public flags and impulse values that B2BodyCustomContactListener writes from physics callbacks
 * and game objects read and reset. Each intensity field holds the strongest normal impulse of the
 * last recorded hit and keeps it until a reader sets it to zero.
 */
package com.pelvofen.knockdown.component.playcomponent;

public class B2BodyUserData 
{	
	
	/**
	 * Type codes compared by the contact listener; a body with any other code matches no case and
	 * is never flagged.
	 */
	public static final int BODY_TYPE_BALL = 0;
	public static final int BODY_TYPE_BOX = 1;
	public static final int BODY_TYPE_PLATFORM = 2;
	public static final int BODY_TYPE_TREE = 3;
	public static final int BODY_TYPE_GROUND = 4;
	public static final int BODY_TYPE_BOUNDRY_WALL = 5;
	
	public boolean hasBallTouchedAything = false;
	public boolean isBallTouchingAnything = false;
	public boolean isBoxTouchingGround = false;
	public boolean isBallHittedHardSurface = false;
	public float ballHitHardSurfaceIntensity = 0f;
	public boolean isBoxHittedByBall = false;
	public float boxHittedByBallIntensity = 0f;
	public boolean isBoxHittedByBox = false;
	public float boxHittedByBoxIntensity = 0f;
	public boolean isBoxHittedHardSurface = false;
	public float boxHitHardSurfaceIntensity = 0f;
	public boolean isTouchedBoundryWall = false;
	
	/**
	 * Set only by the constructor, so a body's type never changes.
	 */
	private int bodyType; 
	public int getBodyType() {
		return bodyType;
	}

	public B2BodyUserData(int bodyType)
	{
		this.bodyType = bodyType;
	}
}
