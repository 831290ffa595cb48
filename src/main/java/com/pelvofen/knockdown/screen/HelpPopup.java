/*
 * A modal help dialog made of a full-screen overlay texture, a 512x256 panel at (200,112), an
 * animation inside the panel, and an invisible OK hit area. Child positions are offsets from
 * position. Each release is scaled by the renderer and passed to the OK area. update() then raises
 * isOkButtonPressed for one frame and disables input, and it advances the animation on every
 * frame.
 */
package com.pelvofen.knockdown.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.component.screencomponent.Background;
import com.pelvofen.knockdown.component.screencomponent.HelpAnimation;
import com.pelvofen.knockdown.component.screencomponent.InvisibleButton;

public class HelpPopup
{
	private static final String TAG = "HelpPopup";
	
	private Background background;
	private Background trBackground;
	private InvisibleButton okButton;
	private HelpAnimation helpAnimation;
	
	private GL2GameSurfaceRenderer renderer;
	
	private boolean enabled = false;
	public boolean isOkButtonPressed = false;
	
	private PointF position = new PointF(200, 112);
	
	public HelpPopup(GL2GameSurfaceRenderer renderer)
	{
		this.renderer = renderer;
		
		trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 512), renderer.textureSource.commonTextures[7]);
		
		background = new Background(renderer, position, new PointF(512, 256), renderer.textureSource.helpPopupTextures[0]);
		
		// The OK area sits at absolute (512,304), 70 units square.
		okButton = new InvisibleButton(renderer, new PointF(position.x + 312, position.y + 192), new PointF(70, 70));
		
		helpAnimation = new HelpAnimation(renderer, new PointF(position.x + 0, position.y + 27));
		
		// Input is accepted only once every child has been built.
		enabled = true;
	}
	
	public void update()
	{
		isOkButtonPressed = false;
		if(okButton.getIsTouched())
		{
			isOkButtonPressed = true;
			enabled = false;
			okButton.update();
		}
		
		// The animation keeps running after OK has been pressed.
		helpAnimation.update();
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// The translucent overlay is drawn first, then the panel, then the animation on top.
		GLES20.glEnable(GLES20.GL_BLEND);
		
		trBackground.draw(renderer);
		
		background.draw(renderer);
		
		helpAnimation.draw(renderer);
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		if(!enabled)
			return;
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// scaleTouchEvent runs on the event before getX and getY are read, so the hit test
			// uses the scaled result.
			renderer.scaleTouchEvent(event);
	        PointF touchLoc = new PointF(event.getX(), event.getY());
			
	        okButton.onTouchEvent(touchLoc);
		}
	}
	
	public void destroy()
	{
		background.destroy();
		trBackground.destroy();
		helpAnimation.destroy();
	}
}
