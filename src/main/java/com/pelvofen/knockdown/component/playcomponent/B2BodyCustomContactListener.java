/*
 * Turns jbox2d contact callbacks into flags and impulse values on each body's B2BodyUserData,
 * which game objects such as Ball read and clear in their update. beginContact and endContact keep
 * the touching state, and postSolve records hits together with their strongest normal impulse.
 * Every callback ignores contacts where either body has no user data, and because each if-else
 * chain stops at its first match, a pair is recorded only under the earliest case that fits.
 */
package com.pelvofen.knockdown.component.playcomponent;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public class B2BodyCustomContactListener implements ContactListener 
{

	@Override
	public void beginContact(Contact contact) 
	{		
		// The casts assume any user data set on a body is a B2BodyUserData; the null check below
		// covers bodies with none.
		B2BodyUserData userDataA = (B2BodyUserData)contact.m_fixtureA.m_body.getUserData();
		B2BodyUserData userDataB = (B2BodyUserData)contact.m_fixtureB.m_body.getUserData();
		        
        if(userDataA == null || userDataB == null)return;
        // The ball checks come first, so a ball against any body sets only the ball's flags;
        // box-ground touching is tracked only when neither body is a ball.
        if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
        {
        	// hasBallTouchedAything is only ever set to true, so it stays true after the ball
        	// first touches anything.
        	userDataA.hasBallTouchedAything = true;
        	userDataA.isBallTouchingAnything = true;
        }
        else if(userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
        {
        	userDataB.hasBallTouchedAything = true;
        	userDataB.isBallTouchingAnything = true;
        }
        else if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND)
        {
        	userDataA.isBoxTouchingGround = true;
        }
        else if(userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND)
        {
        	userDataB.isBoxTouchingGround = true;
        }
        
	}

	@Override
	public void endContact(Contact contact) 
	{		
		B2BodyUserData userDataA = (B2BodyUserData)contact.m_fixtureA.m_body.getUserData();
		B2BodyUserData userDataB = (B2BodyUserData)contact.m_fixtureB.m_body.getUserData();
		
		if(userDataA == null || userDataB == null)return;
	
		// Touching is cleared when any one of the ball's contacts ends, even if another contact is
		// still active.
		if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
		{
			userDataA.isBallTouchingAnything = false;
		}
		else if(userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
		{
			userDataB.isBallTouchingAnything = false;
		}
		
		// Wall flags are set when a contact ends, not when it begins; this chain is separate from
		// the one above, so a ball leaving a wall both stops touching and is marked.
		if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BALL && userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
		{
			userDataA.isTouchedBoundryWall = true;
		}
		else if(userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BALL && userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
		{
			userDataB.isTouchedBoundryWall = true;
		}
		else if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND)
		{
			userDataA.isBoxTouchingGround = false;
		}
		else if(userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND)
		{
			userDataB.isBoxTouchingGround = false;
		}
		else if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
		{
			// A box leaving a boundary wall is marked the same way as a ball.
			userDataA.isTouchedBoundryWall = true;
		}
		else if(userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
		{
			userDataB.isTouchedBoundryWall = true;
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse contactImpulse) 
	{	
		
		B2BodyUserData userDataA = (B2BodyUserData)contact.m_fixtureA.m_body.getUserData();
		B2BodyUserData userDataB = (B2BodyUserData)contact.m_fixtureB.m_body.getUserData();
		
		if(userDataA == null || userDataB == null)return;
		
		// Largest normal impulse over this contact's points, the first count entries of an array
		// the solver reuses, with negatives counted as 0. {1.5, 3.2} gives 3.2.
		float maxImpulse = 0f;
		for (int i = 0; i<contactImpulse.count; i++) {
			if (maxImpulse < contactImpulse.normalImpulses[i]) {
				maxImpulse = contactImpulse.normalImpulses[i];
			}
		}
		
		// A ball-box hit marks the box, not the ball, with maxImpulse as its intensity; each later
		// solve of the same contact overwrites that value.
		if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BALL && userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOX)
		{			
			userDataB.isBoxHittedByBall = true;
			userDataB.boxHittedByBallIntensity = maxImpulse;
		}
		else if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
		{			
			userDataA.isBoxHittedByBall = true;
			userDataA.boxHittedByBallIntensity = maxImpulse;
		}
		else if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BALL && 
				(userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND || userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM || userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_TREE))
		{			
			// Ground, platform and tree all count as hard surfaces for the ball.
			userDataA.isBallHittedHardSurface = true;
			userDataA.ballHitHardSurfaceIntensity = maxImpulse;
		}
		else if( (userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND || userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM || userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_TREE) 
				&& userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
		{			
			userDataB.isBallHittedHardSurface = true;
			userDataB.ballHitHardSurfaceIntensity = maxImpulse;
		}
		else if(userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && (userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOX ))
		{			
			// Box against box marks only the body on fixture A.
			userDataA.isBoxHittedByBox = true;
			userDataA.boxHittedByBoxIntensity = maxImpulse;
		}
		else if( userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && (userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND || userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM || userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_TREE))
		{			
			// A box hitting ground, platform or tree records that impulse on the box.
			userDataA.isBoxHittedHardSurface = true;
			userDataA.boxHitHardSurfaceIntensity = maxImpulse;
		}
		else if( userDataB.getBodyType()==B2BodyUserData.BODY_TYPE_BOX && (userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND || userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM || userDataA.getBodyType()==B2BodyUserData.BODY_TYPE_TREE))
		{			
			userDataB.isBoxHittedHardSurface = true;
			userDataB.boxHitHardSurfaceIntensity = maxImpulse;
		}
		
	}

	@Override
	public void preSolve(Contact contact, Manifold manifold) 
	{		
		
		
	}

}
