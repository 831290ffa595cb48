/*
 * Shows the credits as a full-screen background, a vertically scrolling block of credit text and a
 * back button. While no finger is dragging, update() moves the credits one unit per frame and
 * wraps them once they pass the far edge. onTouchEvent tracks one pointer by its id, so a drag
 * shifts the credits by the change in scaled y. A release is passed to the back button, and on the
 * next update() isBackButtonPressed is raised for that frame and touch input stops. The caller
 * reads the flag after update() and calls destroy() to free the background and credit resources.
 */
package com.pelvofen.knockdown.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.component.screencomponent.Background;
import com.pelvofen.knockdown.component.screencomponent.CreditDetails;
import com.pelvofen.knockdown.component.screencomponent.InnockButton;

public class CreditScreen
{
	private static final String TAG = "CreditScreen";
	private Background background;
	private InnockButton backButton;
	private CreditDetails creditDetails;
	
	private GL2GameSurfaceRenderer renderer;
	
	private boolean enabled = true;
	public boolean isBackButtonPressed = false;
	
	
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	private float lastTouchY;
	
	public CreditScreen(GL2GameSurfaceRenderer renderer)
	{
		this.renderer = renderer;
		
		background = new Background(renderer, new PointF(0, 0), new PointF(1024, 512), renderer.textureSource.creditScreenTextures[0]);
		backButton = new InnockButton(renderer, 20, 400, renderer.textureSource.commonTextures[0], new RectF(0, 0, 76, 76), new RectF(0, 0, 128, 128));
		creditDetails = new CreditDetails(renderer, new PointF(144, 176));
	}
	
	public void update()
	{
		// The flag is cleared on every frame, so it is true only in the frame where the button
		// touch is seen.
		isBackButtonPressed = false;
		
		if(backButton.getIsTouched())
		{
			isBackButtonPressed = true;
			backButton.update();
			// With touch input switched off, no more drags or presses arrive after back has been
			// chosen.
			enabled = false;
		}
		
		// Auto-scroll the credits while no finger is dragging them
		if(mActivePointerId == INVALID_POINTER_ID)
		{
			// y drops by one per frame. For example, with a height of 300 the block wraps once y
			// goes below -300 and restarts at GAME_SCREEN_HEIGHT, the opposite edge.
			creditDetails.position.y -= 1;
			if(creditDetails.position.y < -creditDetails.height)
				creditDetails.position.y = GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Blending lets textures with transparency lay over the background. The draw order keeps
		// the back button above the scrolling text.
		GLES20.glEnable(GLES20.GL_BLEND);
		
		background.draw(renderer);
		
		creditDetails.draw(renderer);
		
		backButton.draw(renderer);
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		if(!enabled)
			return;
		
		final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) 
        {
	        case MotionEvent.ACTION_DOWN: 
	        {
	            // Remember where we started
	        	lastTouchY = renderer.getScaledTouchLocation(event.getX(), event.getY()).y;
	        	
	            // Save the ID of this pointer
	            mActivePointerId = event.getPointerId(0);
	            break;
	        }
	            
	        case MotionEvent.ACTION_MOVE: 
	        {
	            // Find the index of the active pointer and fetch its position
	            if(mActivePointerId != INVALID_POINTER_ID)
	            {
	    	        // findPointerIndex maps the stored id to this event's index, since indices can
	    	        // shift as fingers go down and up.
	    	        final int pointerIndex = event.findPointerIndex(mActivePointerId);
	    	        
	    	    	PointF touchLoc = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
	    	    	
	    	        // Calculate the distance moved
	    	        final float dy = touchLoc.y - lastTouchY;
	
	    	        // A drag past either edge wraps instead of clamping. For example, y=500 and
	    	        // dy=+20 with a screen height of 512 gives 520 > 512, so y jumps to -height.
	    	        if(creditDetails.position.y + dy > GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT)
	    	        	creditDetails.position.y = -creditDetails.height;
	    	        else if(creditDetails.position.y + dy < -creditDetails.height)
	    	        	creditDetails.position.y = GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT;
	    	        else
	    	        	creditDetails.position.y += dy;
	    	        // Remember this touch position for the next move event
	    	        lastTouchY = touchLoc.y;
	            }
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_UP: 
	        {
	            // The index of the finger being lifted is packed into the action bits.
	            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	            final int pointerId = event.getPointerId(pointerIndex);
	            
	            if (pointerId == mActivePointerId) 
	            {
	            	// This was our active pointer going up. Choose a new
	                // active pointer and adjust accordingly.
	                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                // Resetting lastTouchY to the remaining finger stops the next move from
	                // jumping by the gap between the two fingers.
	                lastTouchY = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex)).y;
	                mActivePointerId = event.getPointerId(newPointerIndex);
	            }
	            break;
	        }
	        
	        case MotionEvent.ACTION_CANCEL:
	        {
	            // Clearing the pointer ends the drag, so auto-scroll resumes on the next update().
	            mActivePointerId = INVALID_POINTER_ID;
	            break;
	        }
	        case MotionEvent.ACTION_UP:
	        {
	        	if(mActivePointerId != INVALID_POINTER_ID)
	            {
	        		final int pointerIndex = event.findPointerIndex(mActivePointerId);
	        		PointF touchLoc = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
	        		
	        		// Only the release of a tracked pointer reaches the back button, and it gets
	        		// the scaled point.
	        		backButton.onTouchEvent(event.getAction(), touchLoc);
	        		
	        		// Clearing the id lets auto-scroll take over again.
	        		mActivePointerId = INVALID_POINTER_ID;
	            }
	        }
        }
	}
	
	public void destroy()
	{
		background.destroy();
		creditDetails.destroy();
	}
}
