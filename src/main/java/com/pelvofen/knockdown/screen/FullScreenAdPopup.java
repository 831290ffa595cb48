/*
 * Shows one of two full-screen house-ad images, with invisible hit areas placed over its close and
 * download regions. A static counter shared by every instance picks the ad type on each
 * construction. The first popup shows the redirect ad, the second the balloon-punch ad, and so on.
 * A release passes the event's own x and y to both hit areas. update() then checks close first,
 * which raises isCloseButtonPressed for one frame and disables input. Otherwise it opens the store
 * page for the current type through an ACTION_VIEW intent on the renderer's context.
 */
package com.pelvofen.knockdown.screen;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.component.screencomponent.Background;
import com.pelvofen.knockdown.component.screencomponent.InvisibleButton;

public class FullScreenAdPopup
{
	private static final String TAG = "FullScreenAdPopup";
	
	private Background background;
	private InvisibleButton closeButton;
	private InvisibleButton downloadButton;
	private GL2GameSurfaceRenderer renderer;
	
	private boolean enabled = true;
	public boolean isCloseButtonPressed = false;
	
	private PointF position = new PointF(0, 0);
	
	private int type = TYPE_REDIRECT;
	private static final int TYPE_REDIRECT = 0;
	private static final int TYPE_BALLOON_PUNCH = 1;
	
	/**
	 * The counter is static, so the alternation continues across every popup created in the
	 * process.
	 */
	private static int counter = 0;
	
	public FullScreenAdPopup(GL2GameSurfaceRenderer renderer)
	{
		this.renderer = renderer;
		// The house ads take turns.
		type = (counter++ % 2 == 0) ? TYPE_REDIRECT : TYPE_BALLOON_PUNCH;
		
		// type indexes adPopupTextures, so the texture order must match TYPE_REDIRECT (0) and
		// TYPE_BALLOON_PUNCH (1).
		background = new Background(renderer, position, new PointF(1024, 512), renderer.textureSource.adPopupTextures[type]);
		// Over the image's Close and Download.
		closeButton = new InvisibleButton(renderer, new PointF(position.x + 700, position.y + 20), new PointF(80, 80));
		downloadButton = new InvisibleButton(renderer, new PointF(position.x + 300, position.y + 360), new PointF(200, 80));
	}
	
	public void update()
	{
		isCloseButtonPressed = false;
		// Close is checked first, so it wins if both areas report a touch in the same frame.
		if(closeButton.getIsTouched())
		{
			isCloseButtonPressed = true;
			enabled = false;
			closeButton.update();
		}
		else if(downloadButton.getIsTouched())
		{
			downloadButton.update();
			Uri uri = null;
			// The constructor only assigns 0 or 1, so one of the two cases always sets uri.
			switch(type)
			{
				case TYPE_REDIRECT:
				uri = Uri.parse("market://details?id=com.example.redirect");
				break;
				
				case TYPE_BALLOON_PUNCH:
				uri = Uri.parse("market://details?id=com.example.balloonspunch");
				break;
			}
			Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
			renderer.context.startActivity(myIntent);
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		background.draw(renderer);
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		if(!enabled)
			return;
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
	        PointF touchLoc = new PointF(event.getX(), event.getY());
	        
	        // Both areas get the same point. Which one reacted is decided in update().
	        closeButton.onTouchEvent(touchLoc);
	        downloadButton.onTouchEvent(touchLoc);
		}
	}
	
	public void destroy()
	{
		background.destroy();
	}
}
