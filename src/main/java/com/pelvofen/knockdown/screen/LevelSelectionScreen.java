/*
 * A level picker that shows thumbnails in pages of 15 (a 5x3 grid), which the player drags
 * sideways and which snap page by page. All thumbs sit at fixed offsets inside a holder whose x,
 * thumbHolderPos, is moved by drags and by a tween. draw() adds that x to each thumb and skips
 * thumbs that are off screen. On release, changePage() decides whether the drag was a swipe. If it
 * was not, the release point relative to the holder goes to the unlocked thumbs of the current
 * page and to the back button. update() then stores the first touched unlocked thumb in
 * selectedLevelIndex or raises isBackButtonPressed, and either choice disables input.
 */
package com.pelvofen.knockdown.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.component.screencomponent.Background;
import com.pelvofen.knockdown.component.screencomponent.InnockButton;
import com.pelvofen.knockdown.component.screencomponent.LevelThumb;
import com.pelvofen.knockdown.data.LevelData;
import com.pelvofen.knockdown.uitls.Tween;

import java.util.ArrayList;

public class LevelSelectionScreen
{
	private static final String TAG = "LevelSelectionScreen";
	private Background background;
	private InnockButton backButton;
	
	private boolean enabled = false;
	public boolean isBackButtonPressed = false;
	private ArrayList<LevelThumb> levelThumbs = new ArrayList<LevelThumb>();
	
	private Tween thumbHolderTween;
	public static final PointF PAGE_POS = new PointF(80, 20);
	/**
	 * The field is static, so all instances share it, and the constructor resets it to PAGE_POS.
	 */
	public static PointF thumbHolderPos = new PointF();
	
	private GL2GameSurfaceRenderer renderer;
	
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	private float lastTouchX;
	public static final int PER_PAGE_THUMB_COUNT = 15;
	private int pageCount = 0;
	private int pageIndex = 0;
	
	/**
	 * -1 means nothing is chosen yet. Once set, the value stays and update() stops scanning.
	 */
	private int selectedLevelIndex = -1;
	
	
	public int getSelectedLevelIndex() 
	{
		return selectedLevelIndex;
	}

	public LevelSelectionScreen(GL2GameSurfaceRenderer renderer, LevelData [] levelDatas)
	{
		this.renderer = renderer;
		
		background = new Background(renderer, new PointF(0, 0), new PointF(1024, 512), renderer.textureSource.levelScreenTextures[0]);
		backButton = new InnockButton(renderer, 20, 400, renderer.textureSource.commonTextures[0], new RectF(0, 0, 76, 76), new RectF(0, 0, 128, 128));
		
		thumbHolderPos.x = PAGE_POS.x;
		thumbHolderPos.y = PAGE_POS.y;
		
		// Lay out thumbs in a 5x3 grid per page, pages 800 units apart
		for(int i = 0; i < levelDatas.length; ++i)
		{
			LevelData levelData = levelDatas[i];
			PointF position = new PointF();
			// Example: for i=17, the page is 17/15=1, so x = GAME_SCREEN_WIDTH + (17%5=2)*130 =
			// width+260, and y = ((17%15)/5=0)*130 = 0.
			position.x = (float) (Math.floor(i / PER_PAGE_THUMB_COUNT) * GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH + i % 5 * 130);
			position.y = (float) (Math.floor((i % PER_PAGE_THUMB_COUNT) / 5) * 130);
			levelThumbs.add(new LevelThumb(renderer, position, levelData, i));
			
			// A page is counted at each index that starts a page, so 16 levels give 2 pages and no
			// levels give 0.
			if((i % PER_PAGE_THUMB_COUNT) == 0)
				++pageCount;
		}
		
		enabled = true;
	}
	
	public void update()
	{
		isBackButtonPressed = false;
		
		if(thumbHolderTween != null)
		{
			thumbHolderTween.update();
			
			// The tween drives only x. The holder's y stays at PAGE_POS.y.
			thumbHolderPos.x = thumbHolderTween.positions[0];
			
			if(thumbHolderTween.isMotionFinished)
				thumbHolderTween = null;
		}
		
		int min = pageIndex * PER_PAGE_THUMB_COUNT;
		// max is the last index on the current page. For example, with 20 thumbs on page 1:
		// min=15, and 20 is not > 30, so max=19.
		int max = levelThumbs.size() > min + PER_PAGE_THUMB_COUNT ? min + PER_PAGE_THUMB_COUNT - 1 : levelThumbs.size() - 1;
		
		// The scan stops as soon as a level is selected, so only the first touched thumb counts.
		for(int i = min; selectedLevelIndex == -1 && i <= max; ++i)
		{
			LevelThumb levelThumb = levelThumbs.get(i);
			if(levelThumb.getIsLocked())
				continue;
			
			if(levelThumb.getIsTouched())
			{
				selectedLevelIndex = i;
				levelThumb.update();
				enabled = false;
			}
		}
		
		if(backButton.getIsTouched())
		{
			isBackButtonPressed = true;
			backButton.update();
			enabled = false;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glEnable(GLES20.GL_BLEND);
		
		background.draw(renderer);
		
		for(int i = 0; i < levelThumbs.size(); ++i)
		{
			LevelThumb levelThumb = levelThumbs.get(i);
			float posX = thumbHolderPos.x + levelThumb.getPosition().x;
			// Only thumbs whose left edge lies between -100 and the screen width are drawn.
			if(posX > -100 && posX < GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH)
				levelThumb.draw(renderer);
		}
		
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
	        	lastTouchX = renderer.getScaledTouchLocation(event.getX(), event.getY()).x;
	        	
	            // Save the ID of this pointer
	            mActivePointerId = event.getPointerId(0);
	            break;
	        }
	            
	        case MotionEvent.ACTION_MOVE: 
	        {
	            // Find the index of the active pointer and fetch its position
	            if(mActivePointerId != INVALID_POINTER_ID)
	            {
	    	        final int pointerIndex = event.findPointerIndex(mActivePointerId);
	    	        
	    	    	PointF touchLoc = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
	    	    	
	    	        // Calculate the distance moved
	    	        final float dx = touchLoc.x - lastTouchX;
	
	    	        // The drag moves the holder with no bounds, and changePage() snaps it back on
	    	        // release.
	    	        thumbHolderPos.x += dx;
	    	        lastTouchX = touchLoc.x;
	            }
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_UP: 
	        {
	            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	            final int pointerId = event.getPointerId(pointerIndex);
	            
	            if (pointerId == mActivePointerId) 
	            {
	            	// This was our active pointer going up. Choose a new
	                // active pointer and adjust accordingly.
	                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                lastTouchX = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex)).x;
	                mActivePointerId = event.getPointerId(newPointerIndex);
	            }
	            break;
	        }
	        
	        case MotionEvent.ACTION_CANCEL:
	        {
	        	// A cancelled gesture still snaps the holder to a page.
	        	changePage();
	            mActivePointerId = INVALID_POINTER_ID;
	            break;
	        }
	        case MotionEvent.ACTION_UP:
	        {
	        	if(mActivePointerId != INVALID_POINTER_ID)
	            {
	        		// A release that counted as a swipe selects nothing.
	        		if(!changePage())
	        		{
		        		final int pointerIndex = event.findPointerIndex(mActivePointerId);
		        		PointF touchLoc = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
		        		// The point is converted into holder space so it compares against the
		        		// thumbs' layout positions.
		        		PointF position = new PointF(touchLoc.x - thumbHolderPos.x, touchLoc.y - thumbHolderPos.y);
		        		
		        		int min = pageIndex * PER_PAGE_THUMB_COUNT;
		        		int max = levelThumbs.size() > min + PER_PAGE_THUMB_COUNT ? min + PER_PAGE_THUMB_COUNT - 1 : levelThumbs.size() - 1;
		        		
	        			for(int i = min; i <= max; ++i)
	        			{
	        				LevelThumb levelThumb = levelThumbs.get(i);
	        				if(levelThumb.getIsLocked())
	        					continue;
	        				
	        				levelThumb.onTouchEvent(position);
	        			}
	        			
	        			backButton.onTouchEvent(event.getAction(), touchLoc);
	        		}
	            }
	        	// The pointer is cleared on every ACTION_UP, tracked or not.
	        	mActivePointerId = INVALID_POINTER_ID;
	        }
        }
	}

	// Snaps to the nearest page; returns true if the drag was far enough to count as a page swipe
	private boolean changePage() 
	{
		boolean pageChanged = false;
		
		// This is the page's resting x minus the holder's actual x. A value above 40 means a drag
		// left by more than 40. For example, on page 0 with PAGE_POS.x=80 and the holder at 20,
		// 80-0-20=60 > 40, which moves to page 1 if it exists. On the last page the index stays,
		// but the method still returns true.
		if(PAGE_POS.x - pageIndex * GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - thumbHolderPos.x > 40)
		{
			if(pageIndex < pageCount - 1)
				pageIndex++;
			
			pageChanged = true;
		}
		else if(PAGE_POS.x - pageIndex * GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - thumbHolderPos.x < -40)
		{
			if(pageIndex > 0)
				pageIndex--;
			
			pageChanged = true;
		}
		// The holder eases from its current x to the target page's x, for example 80 -
		// GAME_SCREEN_WIDTH for page 1. It always snaps, even when the page did not change.
		thumbHolderTween = new Tween(new float[]{thumbHolderPos.x}, new float[]{PAGE_POS.x - pageIndex * GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH}, 100, Tween.TYPE_NORMAL);
		return pageChanged;
	}
	
	public void destroy()
	{
		background.destroy();
	}
}
