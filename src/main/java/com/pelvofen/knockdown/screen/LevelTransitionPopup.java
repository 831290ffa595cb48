/*
 * Builds and runs an in-game overlay shown when a level is won, lost or paused, with the type
 * passed to the constructor choosing the panel texture and which buttons exist. Touch events reach
 * the buttons through onTouchEvent. Each frame, update reads their touched state, raises one of
 * the public click flags and disables the popup. Then draw renders a full-screen overlay, the
 * panel, the level number and that type's buttons. The flags are cleared at the start of every
 * update, so the owner must read them after update and before the next call.
 */
package com.pelvofen.knockdown.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.component.screencomponent.Background;
import com.pelvofen.knockdown.component.screencomponent.InnockButton;
import com.pelvofen.knockdown.component.screencomponent.OnOffButton;
import com.pelvofen.knockdown.component.screencomponent.PopupLevelNum;
import com.pelvofen.knockdown.component.screencomponent.PopupStar;
import com.unigames.shootout.R;

public class LevelTransitionPopup {

	private static final String TAG = "LevelTransitionPopup";
	
	/**
	 * Values for the type argument, which every switch in the constructor, update, draw and
	 * onTouchEvent selects on.
	 */
	public final static int TYPE_SUCCEEDED = 1;
	public final static int TYPE_FAILED = 2;
	public final static int TYPE_PAUSED = 3;
	
	private GL2GameSurfaceRenderer renderer;
	
	private int type;
	private boolean enabled;
	
	/**
	 * One-frame results that update sets when the matching button is found touched and resets to
	 * false at the top of the next update.
	 */
	public boolean isLevelButtonClicked;
	public boolean isNextButtonClicked;
	public boolean isRestartButtonClicked;
	public boolean isPlayButtonClicked;
	
	private Background trBackground, background;
	private PopupStar[] popupStars;
	private InnockButton levelButton, nextButton, restartButton, playButton;
	private OnOffButton soundButton;
	private PopupLevelNum popupLevelNum;
	/**
	 * Top-left corner of the panel; buttons, stars and the level number are offsets from it, e.g.
	 * the failed-type restart button sits at (144+290, 112+182) = (434, 294).
	 */
	private PointF position = new PointF(144, 112);
	
	
	public LevelTransitionPopup(GL2GameSurfaceRenderer renderer, int type, int levelNum, int numStars)
	{
		enabled = false;
		isLevelButtonClicked = false;
		isNextButtonClicked = false;
		isRestartButtonClicked = false;
		isPlayButtonClicked = false;
		
		this.renderer = renderer;
		this.type = type;
		
		this.popupStars = new PopupStar[3];
		
		// Overlay spanning 0..1024 by 0..512, drawn first so it lies behind the panel.
		trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024, 512), renderer.textureSource.commonTextures[7]);
		
		switch(type)
		{
		case TYPE_FAILED:
			this.background = new Background(renderer, position, new PointF(512,256), renderer.textureSource.levelTransitionPopupTextures[1]);
			this.levelButton = new InnockButton(renderer, position.x + 130, position.y + 182, renderer.textureSource.commonTextures[2], new RectF(0,0,128,64), new RectF(0,0,128,64));
			this.restartButton = new InnockButton(renderer, position.x + 290, position.y + 182, renderer.textureSource.commonTextures[5], new RectF(0,0,128,64), new RectF(0,0,128,64));
			break;
			
		case TYPE_PAUSED:
			this.background = new Background(renderer, position, new PointF(512,256), renderer.textureSource.levelTransitionPopupTextures[2]);
			this.levelButton = new InnockButton(renderer, position.x + 50, position.y + 182, renderer.textureSource.commonTextures[2], new RectF(0,0,128,64), new RectF(0,0,128,64));
			this.restartButton = new InnockButton(renderer, position.x + 200, position.y + 182, renderer.textureSource.commonTextures[5], new RectF(0,0,128,64), new RectF(0,0,128,64));
			this.playButton = new InnockButton(renderer, position.x + 355, position.y + 168, renderer.textureSource.commonTextures[4], new RectF(0,0,128,64), new RectF(0,0,128,64));
			this.soundButton = new OnOffButton(renderer, 1, new PointF(position.x + 272, position.y + 105), renderer.dataSource.getIsSoundOn(),  renderer.textureSource.commonTextures[10], renderer.textureSource.commonTextures[11]);
			break;
			
		case TYPE_SUCCEEDED:
			this.background = new Background(renderer, position, new PointF(512,256), renderer.textureSource.levelTransitionPopupTextures[0]);
			
			for(int i = 0; i < 3; i++)
			{
				// Stars with an index below numStars are lit, so numStars 2 lights indexes 0 and 1
				// and leaves 2 off, and 3 or more lights all three.
				boolean isOn = (i < numStars);
				// The three stars land at x = 296, 376 and 456 (144 + 152 + i * 80), all at y =
				// 200.
				this.popupStars[i] = new PopupStar(renderer, new PointF(position.x + 152 + i * 80, position.y + 88), isOn);
			}
			
			// last level
			if(levelNum >= renderer.dataSource.levels.length -1)
			{
				// At or past the last index of dataSource.levels, no next button is made, so
				// nextButton stays null (hence the null checks in update, draw and onTouchEvent)
				// and the remaining two buttons take the wider failed-layout spacing.
				this.levelButton = new InnockButton(renderer, position.x + 130, position.y + 182, renderer.textureSource.commonTextures[2], new RectF(0,0,128,64), new RectF(0,0,128,64));
				this.restartButton = new InnockButton(renderer, position.x + 290, position.y + 182, renderer.textureSource.commonTextures[5], new RectF(0,0,128,64), new RectF(0,0,128,64));
			}
			else
			{
				this.levelButton = new InnockButton(renderer, position.x + 50, position.y + 182, renderer.textureSource.commonTextures[2], new RectF(0,0,128,64), new RectF(0,0,128,64));
				this.restartButton = new InnockButton(renderer, position.x + 200, position.y + 182, renderer.textureSource.commonTextures[5], new RectF(0,0,128,64), new RectF(0,0,128,64));
				this.nextButton = new InnockButton(renderer, position.x + 355, position.y + 168, renderer.textureSource.commonTextures[3], new RectF(0,0,128,64), new RectF(0,0,128,64));
			}
			
			break;
		}
		
		popupLevelNum = new PopupLevelNum(renderer, new PointF(position.x - 7, position.y + 18), levelNum);
		
		// Set only once every part exists; onTouchEvent ignores events while this is false.
		enabled = true;
	}
	
	public int getType()
	{
		return type;
	}
	
	public boolean getEnabled() {	return this.enabled;	}
	public void setEnabled(boolean arg) {	this.enabled = arg;		}
	
	
	public void update()
	{
		// Clearing here means a click is reported for exactly one update call.
		isLevelButtonClicked = false;
		isRestartButtonClicked = false;
		isNextButtonClicked = false;
		isPlayButtonClicked = false;
		
		switch(type)
		{
		case TYPE_FAILED:
			// The else-if chain lets at most one button win per frame, in the order level,
			// restart, then next or play; the winner also disables the popup, so onTouchEvent
			// stops passing further touches.
			if(levelButton.getIsTouched()) 
			{
				this.isLevelButtonClicked = true;
				enabled = false;
			}
			else if(restartButton.getIsTouched()) 
			{
				this.isRestartButtonClicked = true;
				enabled = false;
			}
			
			levelButton.update();
			restartButton.update();
			break;
			
		case TYPE_PAUSED:
			if(levelButton.getIsTouched()) 
			{
				this.isLevelButtonClicked = true;
				enabled = false;
			}
			else if(restartButton.getIsTouched()) 
			{
				this.isRestartButtonClicked = true;
				enabled = false;
			}
			else if(playButton.getIsTouched()) 
			{
				this.isPlayButtonClicked = true;
				enabled = false;
			}
			
			else if(soundButton.getIsStateChanged())
			{
				soundButton.update();
				if(soundButton.getIsOn())
				{
					renderer.dataSource.setIsSoundOn(true);
					renderer.soundManager.loadAndPlayBackgroundSound(R.raw.background);
				}else{
					renderer.dataSource.setIsSoundOn(false);
					renderer.soundManager.stopBackgroundSound();
				}
			}
			
			levelButton.update();
			restartButton.update();
			playButton.update();
			break;
		
		case TYPE_SUCCEEDED:
			if(levelButton.getIsTouched()) 
			{
				this.isLevelButtonClicked = true;
				enabled = false;
			}
			else if(restartButton.getIsTouched()) 
			{
				this.isRestartButtonClicked = true;
				enabled = false;
			}
			else if(nextButton != null && nextButton.getIsTouched()) 
			{
				this.isNextButtonClicked = true;
				enabled = false;
			}
			
			levelButton.update();
			restartButton.update();
			if(nextButton != null) nextButton.update();
			break;
			
		default:
			break;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Blending is switched on so the overlay and panel textures composite over the game scene
		// drawn beneath them.
		GLES20.glEnable(GLES20.GL_BLEND);
		
		trBackground.draw(renderer);
		background.draw(renderer);
		popupLevelNum.draw(renderer);
		
		switch(type)
		{
		case TYPE_FAILED:
			restartButton.draw(renderer);
			levelButton.draw(renderer);
			break;
		case TYPE_PAUSED:
			levelButton.draw(renderer);
			restartButton.draw(renderer);
			playButton.draw(renderer);
			soundButton.draw(renderer);
			break;
		case TYPE_SUCCEEDED:
			// All three stars are drawn; each was built lit or unlit from numStars in the
			// constructor.
			for(int i = 0; i < 3; i++) popupStars[i].draw(renderer);
			restartButton.draw(renderer);
			levelButton.draw(renderer);
			if(nextButton != null) nextButton.draw(renderer);
			break;
		}
	}

	public void destroy()
	{
		
	}
	
	public void onTouchEvent(MotionEvent event) 
	{
		if(enabled)
		{
			// The raw event coordinates go to each button unchanged, so button positions must be
			// in the same coordinate space.
			PointF touch = new PointF(event.getX(), event.getY());
			
			switch(type)
			{
			case TYPE_FAILED:
				restartButton.onTouchEvent(event.getAction(), touch);
				levelButton.onTouchEvent(event.getAction(), touch);
				break;
				
			case TYPE_PAUSED:
				levelButton.onTouchEvent(event.getAction(), touch);
				restartButton.onTouchEvent(event.getAction(), touch);
				playButton.onTouchEvent(event.getAction(), touch);
				// The sound toggle receives only ACTION_UP events, while the other buttons get
				// every action.
				if(event.getAction() == MotionEvent.ACTION_UP) soundButton.onTouchEvent(touch);
				break;
			
			case TYPE_SUCCEEDED:
				restartButton.onTouchEvent(event.getAction(), touch);
				levelButton.onTouchEvent(event.getAction(), touch);
				if(nextButton != null) nextButton.onTouchEvent(event.getAction(), touch);
				break;
			}
		}
	}
}
