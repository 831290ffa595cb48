/*
 * Runs the game on the GL thread. It sets up one textured shader program, fits a fixed 800x480
 * game area into the surface, and on each frame runs update and then draw over three layers chosen
 * by integer indices: a main screen, an optional popup and an upper house-ad popup. Each screen
 * loads its textures before it is built and unloads them after it is destroyed. The activity
 * reports back presses and interstitial closes as flags that update consumes, and onTouchEvent
 * routes touches to the open layers.
 */
package com.pelvofen.knockdown;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.pelvofen.knockdown.data.DataSource;
import com.pelvofen.knockdown.data.TextureSource;
import com.pelvofen.knockdown.screen.CreditScreen;
import com.pelvofen.knockdown.screen.FullScreenAdPopup;
import com.pelvofen.knockdown.screen.HelpPopup;
import com.pelvofen.knockdown.screen.LevelSelectionScreen;
import com.pelvofen.knockdown.screen.LevelTransitionPopup;
import com.pelvofen.knockdown.screen.PlayScreen;
import com.pelvofen.knockdown.screen.QuitPopup;
import com.pelvofen.knockdown.screen.StartScreen;
import com.pelvofen.knockdown.sound.SoundManager;
import com.unigames.shootout.R;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer 
{
	private static final String TAG = "GL2GameSurfaceRenderer";

	/**
	 * Values of mainScreenIndex, which update, draw and onTouchEvent switch on to pick the bottom
	 * layer.
	 */
	private static final int MAIN_START_SCREEN_INDEX = 0;
	private static final int MAIN_CREDIT_SCREEN_INDEX = 1;
	private static final int MAIN_LEVEL_SELECTION_SCREEN_INDEX = 2;
	private static final int MAIN_PLAY_SCREEN_INDEX = 3;
	private static final int MAIN_LEAVING_SCREEN_INDEX = 4;

	/**
	 * Values of popupScreenIndex; 0 means nothing is drawn over the main screen.
	 */
	private static final int POPUP_NO_SCREEN_INDEX = 0;
	private static final int POPUP_LEVEL_TRANSITION_INDEX = 1;
	private static final int POPUP_QUIT_INDEX = 2;
	private static final int POPUP_HELP_INDEX = 3;

	/**
	 * Values of popupUpperScreenIndex, the layer drawn and updated after the popup, so it sits
	 * above it.
	 */
	private static final int POPUP_UPPER_NO_SCREEN_INDEX = 0;
	private static final int POPUP_UPPER_AD_INDEX = 1;
	
	private static final int MAX_FPS = 50;
	/**
	 * 1000 / 50 = 20 ms per frame; onDrawFrame sleeps off what is left of it or runs catch-up
	 * updates.
	 */
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;
	private static final int MAX_FRAME_SKIPS = 5;

	/**
	 * Equals 800 / 480, the width-to-height ratio that onSurfaceChanged compares the surface
	 * against.
	 */
	public static final float GAME_AREA_RATIO = 5.0f / 3.0f;
	public static final int GAME_SCREEN_HEIGHT = 480;
	public static final int GAME_SCREEN_WIDTH = 800;
	public static final float MIN_PULLEY_LENGTH = 2.0f;

	/**
	 * Raw surface size, stored by onSurfaceChanged before the game area is fitted into it.
	 */
	private int deviceScreenHeight = GAME_SCREEN_HEIGHT;
	private int deviceScreenWidth = GAME_SCREEN_WIDTH;

	/**
	 * Set by onBackPressed and cleared at the end of update, or by a branch that consumes it, so a
	 * press is acted on in one update only.
	 */
	private boolean isBackButtonPressed = false;
	
	/**
	 * Set by onInterstitialAdClosed and consumed at the start of the next update.
	 */
	boolean isInterstitialAdJustClosed = false;
	/**
	 * Milliseconds of the last interstitial request; it starts at construction, so the first
	 * interstitial also waits out the 25 s gap.
	 */
	private Long lastTimeOfFullScreenAd = (new Date()).getTime();
	
	private int levelIndex = 0;

	public float[] m_fIdentity = new float[16];
	public float[] m_fProjMatrix = new float[16];
	public float[] m_fVPMatrix = new float[16];
	/**
	 * Filled by onSurfaceCreated; the projection is filled by onSurfaceChanged on every size
	 * change.
	 */
	public float[] m_fViewMatrix = new float[16];
	private int mainScreenIndex = MAIN_START_SCREEN_INDEX;
	private int popupScreenIndex = POPUP_NO_SCREEN_INDEX;
	private int popupUpperScreenIndex = POPUP_UPPER_NO_SCREEN_INDEX;
	/**
	 * Size and offset of the fitted game area in surface pixels; the offset and projectionScale
	 * also map touches back to game units.
	 */
	private int projectedScreenHeight = GAME_SCREEN_HEIGHT;
	private int projectedScreenWidth = GAME_SCREEN_WIDTH;
	private int projectedScreenX = 0;
	private int projectedScreenY = 0;
	private float projectionScale = 1.0f;

	
	private StartScreen startScreen;
	private CreditScreen creditScreen;
	private LevelSelectionScreen levelSelectionScreen;
	private PlayScreen playScreen;
	
	private LevelTransitionPopup levelTransitionPopup;
	private FullScreenAdPopup adPopup;
	private QuitPopup quitPopup;
	private HelpPopup helpPopup;
	
	public DataSource dataSource;
    public SoundManager soundManager;
    
	// Handles to the shaders
	public int iProgId;
	/**
	 * Attribute and uniform locations in iProgId, looked up in onSurfaceCreated and public for the
	 * code that binds vertex data and draws.
	 */
	public int iPosition;
	public int iVPMatrix;
	public int iTexCoords;
	public int iTexLoc;
	public int iAlpha;

	public Context context;
	public TextureSource textureSource;
	
	/**
	 * True from the moment an interstitial is requested until update sees it closed; while true,
	 * play-screen popups are held back and onSurfacePaused does not pause the level.
	 */
	boolean showingFullScreenAd = false;

	/**
	 * No GL calls happen here, because the GL context exists only from onSurfaceCreated on.
	 */
	public GL2GameSurfaceRenderer(Context context) 
	{
		this.context = context;
		dataSource = new DataSource(context);
		soundManager = new SoundManager(this);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) 
	{
		Log.d(TAG, "onSurfaceCreated");
		// Set the background clear color to black.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// Enable depth testing
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// LEQUAL lets a fragment at the same depth as one already drawn pass, so later draws at
		// equal depth cover earlier ones.
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);

		// Factors for ordinary alpha blending: result = source * alpha + destination * (1 -
		// alpha).
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Eye at (0, -480, -5), looking toward (0, -480, 1) along +z, with +y as up.
		Matrix.setLookAtM(m_fViewMatrix, 0, 0.0f, -1.0f * GAME_SCREEN_HEIGHT, -5.0f, 0.0f,
				-1.0f * GAME_SCREEN_HEIGHT, 1.0f, 0f, 1f, 0.0f);

		// Define vertex & fragment shaders
		String strVertexShader = "attribute vec4 a_position;"
				+ "attribute vec2 a_texCoords;" + "uniform mat4 u_VPMatrix;"
				+ "varying vec2 v_texCoords;" + "void main(){"
				+ "gl_Position = u_VPMatrix * a_position;"
				+ "v_texCoords = a_texCoords;}";
		// The texel alpha is scaled by a_alpha only when a_alpha is below 1 and the texel is not
		// fully transparent; for example, a_alpha 0.5 on a texel with alpha 0.8 gives 0.4.
		String strFragmentShader = "precision mediump float;"
				+ "precision mediump float;" + "varying vec2 v_texCoords;"
				+ "uniform sampler2D u_texId;" + "uniform float a_alpha;"
				+ "void main(){" + "gl_FragColor = texture2D(u_texId, v_texCoords);"
				+ "if(a_alpha < 1.0 " + "&& gl_FragColor.w > 0.0){" + // for transparency effect
				"gl_FragColor.w = gl_FragColor.w " + "* a_alpha;" + // calculate transparency value
				"}" + "}";

		// Load the shaders and get a handle to the graphics program
		iProgId = OpenGLUtils.LoadProgram(strVertexShader, strFragmentShader);
		// Get the location of the attributes
		iPosition = GLES20.glGetAttribLocation(iProgId, "a_position");
		// a_alpha is declared as a uniform in the fragment shader, so it is looked up as a uniform
		// despite its prefix.
		iAlpha = GLES20.glGetUniformLocation(iProgId, "a_alpha");
		iTexCoords = GLES20.glGetAttribLocation(iProgId, "a_texCoords");
		iTexLoc = GLES20.glGetUniformLocation(iProgId, "u_texId");
		// Get the location of the uniform
		iVPMatrix = GLES20.glGetUniformLocation(iProgId, "u_VPMatrix");
		// Tell OpenGL to use this program when rendering.
		GLES20.glUseProgram(iProgId);
		// Enable a handle to the attributes
		GLES20.glEnableVertexAttribArray(iPosition);
		// Both attributes stay enabled for the program's lifetime; nothing here disables them.
		GLES20.glEnableVertexAttribArray(iTexCoords);

		//load texture
		// This runs again after a lost GL context: the open screens stay, and their textures are
		// read again under the names they keep.
		if(textureSource != null)
		{
			textureSource.reloadTextures();
			// Returning here skips createStartScreen, so the screen and popup indices keep their
			// values across the context loss.
			return;
		}
		// Reached only on the first surface: shared textures first, then the start screen with its
		// own set.
		textureSource = new TextureSource(context);
		textureSource.loadCommonTextures();

		//create start screen
		createStartScreen();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		Log.d(TAG, "onSurfaceChanged");
		
		// Example: 1920x1080 has a ratio of 1.78, which is at least 5/3, so the scale is 1080 /
		// 480 = 2.25, the area is 1800x1080, X = (1920 - 1800) / 2 = 60 and Y = 0.
		float widthF = width;
		float heightF = height;
		projectedScreenWidth = width;
		deviceScreenWidth = projectedScreenWidth;
		projectedScreenHeight = height;
	    deviceScreenHeight = projectedScreenHeight;
		
		// fit the fixed game area into the device screen, keeping its aspect ratio
		if((widthF / heightF) >= GAME_AREA_RATIO)
		{
			// The surface is relatively wider than the game area, so height decides the scale and
			// the area is centred horizontally.
			projectionScale = heightF / GAME_SCREEN_HEIGHT;
		}
		else
		{
			// Example: 1280x800 has a ratio of 1.6, so the scale is 1280 / 800 = 1.6, the area is
			// 1280x768, X = 0 and Y = (800 - 768) / 2 = 16.
			projectionScale = widthF / GAME_SCREEN_WIDTH;
		}
		
		projectedScreenWidth = (int)(projectionScale * GAME_SCREEN_WIDTH);
		projectedScreenX = (int)((widthF - projectionScale * GAME_SCREEN_WIDTH ) / 2.0f);
		projectedScreenHeight = (int)(projectionScale * GAME_SCREEN_HEIGHT);
		projectedScreenY = (int)((heightF - projectionScale * GAME_SCREEN_HEIGHT) / 2.0f);
				
		GLES20.glViewport(projectedScreenX, projectedScreenY,
				projectedScreenWidth, projectedScreenHeight);
		GLES20.glScissor(projectedScreenX, 0, projectedScreenWidth,
				projectedScreenHeight);

		// The projection works in game units, so every screen draws in 0..800 by 0..480 whatever
		// the surface size.
		Matrix.orthoM(m_fProjMatrix, 0, 0.0f, GAME_SCREEN_WIDTH, 0.0f,
				GAME_SCREEN_HEIGHT, 1.0f, 10.0f);
	}
	
	/**
	 * Pauses only a running play screen that is not covered by an interstitial; the interstitial
	 * path resumes through onInterstitialAdClosed instead.
	 */
	public void onSurfacePaused() 
    {
		soundManager.stopBackgroundSound();
		if(mainScreenIndex == MAIN_PLAY_SCREEN_INDEX && playScreen != null && !showingFullScreenAd)
			playScreen.pause();
	}

	public void onSurfaceResume() 
	{
		soundManager.loadAndPlayBackgroundSound(R.raw.background);
	}	

	/**
	 * Fixed-step loop: one update and draw, then either a sleep to fill the 20 ms period or extra
	 * updates without drawing to catch up.
	 */
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		long beginTime = System.currentTimeMillis();
        int framesSkipped = 0;

        update(); //update game state
        draw(); //render
        
      //calculate how long did the cycle take
        long timeDiff = System.currentTimeMillis() - beginTime;
        //calculate sleep time
        int sleepTime = (int)(FRAME_PERIOD - timeDiff);

        // Example: if update and draw take 8 ms, sleepTime is 20 - 8 = 12 and the thread sleeps 12
        // ms.
        if (sleepTime > 0)
        {
        	//if sleepTime > 0 we're OK
            try 
            {
                //send the thread to sleep for a short period
                Thread.sleep(sleepTime);
            } 
            catch (InterruptedException e) 
            {
            }
        }

        // Example: a 45 ms frame gives sleepTime -25; the loop moves it to -5 and then to 15, so
        // two extra updates run. At most 5 extra updates run per frame.
        while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) 
        {
            //we need to catch up
            update(); //update without rendering
            sleepTime += FRAME_PERIOD; //add frame period to check if in next frame
            framesSkipped++;
        }
	}
	
	/**
	 * Each create method loads its textures before it constructs the screen, and each destroy
	 * method frees the screen before it unloads them. The context must be a GameActivity, because
	 * the casts throw otherwise.
	 */
	private void createStartScreen()
	{
		textureSource.loadStartScreenTextures();
		
		startScreen = new StartScreen(this);
		
		((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.START);
	}
	
	private void destroyStartScreen()
	{			
		startScreen.destroy();
		startScreen = null;
		textureSource.unloadStartScreenTextures();
	}
	
	private void createCreditScreen()
	{
		textureSource.loadCreditScreenTextures();
		
		creditScreen = new CreditScreen(this);
		
		((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.END);
	}
	
	private void destroyCreditScreen()
	{
		creditScreen.destroy();
		creditScreen = null;
		textureSource.unloadCreditScreenTextures();
	}
	
	/**
	 * Loads the level at levelIndex, so callers set levelIndex first. The banner is hidden during
	 * play.
	 */
	private void createPlayScreen()
	{
		textureSource.loadPlayScreenTextures();
		playScreen = new PlayScreen(this);
		playScreen.loadLevel(dataSource.levels[levelIndex]);
		
		((GameActivity)context).showHideAdView(false);
	}
	
	private void destroyPlayScreen()
	{
		playScreen.destroy();
		playScreen = null;
		textureSource.unloadPlayScreenTextures();
	}
	
	private void createLevelSelectionScreen()
	{
		textureSource.loadLevelScreenTextures();
		levelSelectionScreen = new LevelSelectionScreen(this, dataSource.levels);
		
		((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.END);
	}
	
	private void destroyLevelSelectionScreen()
	{
		levelSelectionScreen.destroy();
		levelSelectionScreen = null;
		textureSource.unloadLevelScreenTextures();
	}
	
	/**
	 * Picks the popup type from the play screen's state. Stars are passed only for a success, and
	 * the banner is shown only when no house ad is above the popup.
	 */
	private void createLevelTransitionPopup()
	{
		textureSource.loadLevelTransitionPopupTextures();
		// Paused is checked first.
		if(playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_PAUSED)
		{
			levelTransitionPopup = new LevelTransitionPopup(this, LevelTransitionPopup.TYPE_PAUSED, levelIndex, 0);
		}
		else if(playScreen.getLevelFinishStatus() == PlayScreen.LEVEL_FINISH_STATUS_SUCCESS)
		{
			levelTransitionPopup = new LevelTransitionPopup(this, LevelTransitionPopup.TYPE_SUCCEEDED, levelIndex, playScreen.successStar);
			soundManager.playSound(soundManager.levelCompletedID, false, 1.0f);
		}
		else
		{
			levelTransitionPopup = new LevelTransitionPopup(this, LevelTransitionPopup.TYPE_FAILED, levelIndex, 0);
			soundManager.playSound(soundManager.levelFailedID, false, 1.0f);
		}
		
		((GameActivity)context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// When a house ad is open, its close handler shows the banner instead.
		if(popupUpperScreenIndex == POPUP_UPPER_NO_SCREEN_INDEX)
			((GameActivity)context).showHideAdView(true);
	}
	
	private void destroyLevelTransitionPopup()
	{
		levelTransitionPopup.destroy();
		levelTransitionPopup = null;
		textureSource.unloadLevelTransitionPopupTextures();
	}
	
	private void createQuitPopup()
	{
		textureSource.loadQuitPopupTextures();
		quitPopup = new QuitPopup(this);
	}
	
	private void destroyQuitPopup()
	{
		quitPopup.destroy();
		quitPopup = null;
		textureSource.unloadQuitPopupTextures();
	}
	
	private void createHelpPopup()
	{
		textureSource.loadHelpPopupTextures();
		helpPopup = new HelpPopup(this);
		
		((GameActivity)context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * Hides the banner again, because createHelpPopup moved it to the top.
	 */
	private void destroyHelpPopup()
	{
		helpPopup.destroy();
		helpPopup = null;
		textureSource.unloadHelpPopupTextures();
		((GameActivity)context).showHideAdView(false);
	}
	
	private void createAdPopup()
	{
		textureSource.loadAdPopupTextures();
		adPopup = new FullScreenAdPopup(this);
	}
	
	private void destroyAdPopup()
	{
		adPopup.destroy();
		adPopup = null;
		textureSource.unloadAdPopupTextures();
	}
	
	/**
	 * Leaves play for level selection. Callers reset popupScreenIndex and destroy the transition
	 * popup themselves.
	 */
	private void onLevelButtonSelection()
	{
		destroyPlayScreen();
		createLevelSelectionScreen();
		mainScreenIndex = MAIN_LEVEL_SELECTION_SCREEN_INDEX;
	}
	
	/**
	 * Stops the music before the activity finishes.
	 */
	private void exitGame()
	{
		soundManager.stopBackgroundSound();
		((GameActivity)context).finish();
	}
	
	/**
	 * Runs three phases in order: main screen, popup, upper popup. An earlier phase can set an
	 * index that a later phase acts on in the same call; for example, the play phase sets the
	 * transition index and the popup phase creates that popup in the same call.
	 */
	private void update()
	{
		// A closed interstitial hands over to the transition popup that was held back while it
		// showed.
		if(isInterstitialAdJustClosed)
		{
			isInterstitialAdJustClosed = false;
			showingFullScreenAd = false;
			popupScreenIndex = POPUP_LEVEL_TRANSITION_INDEX;
		}
		
		switch (mainScreenIndex) 
		{
			case MAIN_START_SCREEN_INDEX:
				{
					startScreen.update();
					// Back on the enabled start screen opens the quit popup and disables the start
					// screen, so its buttons do not act under the popup.
					if(startScreen.enabled && isBackButtonPressed)
					{
						isBackButtonPressed = false;
						startScreen.enabled = false;
						createQuitPopup();
						popupScreenIndex = POPUP_QUIT_INDEX;
					}
					else if(startScreen.isPlayButtonPressed)
					{
						// The next screen is created before the old one is destroyed; each unloads
						// only its own texture set.
						createLevelSelectionScreen();
						mainScreenIndex = MAIN_LEVEL_SELECTION_SCREEN_INDEX;
						destroyStartScreen();
					}
					else if(startScreen.isCreditButtonPressed)
					{
						createCreditScreen();
						mainScreenIndex = MAIN_CREDIT_SCREEN_INDEX;
						destroyStartScreen();
					}
				}
				break;
				
			case MAIN_CREDIT_SCREEN_INDEX:
				{
					creditScreen.update();
					if(isBackButtonPressed || creditScreen.isBackButtonPressed)
					{
						createStartScreen();
						mainScreenIndex = MAIN_START_SCREEN_INDEX;
						destroyCreditScreen();
					}
				}
				break;
				
			case MAIN_LEVEL_SELECTION_SCREEN_INDEX:
				{
					levelSelectionScreen.update();
					// popups are only processed here once a level has been picked
					if(isBackButtonPressed || levelSelectionScreen.isBackButtonPressed)
					{
						// Cleared here because the return below skips the clear at the end of
						// update.
						isBackButtonPressed = false;
						createStartScreen();
						mainScreenIndex = MAIN_START_SCREEN_INDEX;
						destroyLevelSelectionScreen();
						return;
					}
					else if(levelSelectionScreen.getSelectedLevelIndex() > -1)
					{
						// The selected index is -1 while nothing is chosen.
						levelIndex = levelSelectionScreen.getSelectedLevelIndex();
						destroyLevelSelectionScreen();
						createPlayScreen();
						mainScreenIndex = MAIN_PLAY_SCREEN_INDEX;
						// The first level opens paused under the help popup.
						if(levelIndex == 0)
						{
							playScreen.pause();
							createHelpPopup();
							popupScreenIndex = POPUP_HELP_INDEX;
						}
					}
					else
					{
						// Nothing chosen, so the popup phases are skipped; no popup is opened from
						// this screen.
						return;
					}
				}					
				break;
				
			case MAIN_PLAY_SCREEN_INDEX:
				{
					playScreen.update();
					
					if(!showingFullScreenAd)
					{
						// Back during play pauses the level and opens the transition popup;
						// because the level is paused, createLevelTransitionPopup picks
						// TYPE_PAUSED.
						if(isBackButtonPressed && popupScreenIndex == POPUP_NO_SCREEN_INDEX)
						{
							playScreen.pause();
							popupScreenIndex = POPUP_LEVEL_TRANSITION_INDEX;
							isBackButtonPressed = false;
						}
						
						// This block runs only while no popup is open, so a finish or pause is
						// handled once.
						if(popupScreenIndex == POPUP_NO_SCREEN_INDEX && 
						   (playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_FINISHED 
						   || playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_PAUSED))
						{
							if(playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_FINISHED)
							{
								// Three outcomes: an interstitial is shown and the popup waits for
								// it to close; no interstitial is loaded, so the house ad covers
								// the popup; or one is loaded but 25 s have not passed, so only
								// the popup opens.
								if(canShowFullScreenAd())
								{
									showFullScreenAd();
									showingFullScreenAd = true;
								}
								// With no interstitial to show, the house ad covers the popup.
								else if(!((GameActivity)context).isInterstitialAdLoaded())
								{
									createAdPopup();
									popupUpperScreenIndex = POPUP_UPPER_AD_INDEX;
								}
								
								if(playScreen.getLevelFinishStatus() == PlayScreen.LEVEL_FINISH_STATUS_SUCCESS)
								{
									// Saves the stars and unlocks the next level; a success on the
									// last level unlocks nothing.
									dataSource.saveLevelStar(levelIndex, playScreen.successStar);
									if(levelIndex < dataSource.levels.length - 1)
									{
										dataSource.saveLastOpenLevelIndex(levelIndex + 1);
									}
								}
							}
							
							// While an interstitial shows, the popup index stays 0 until
							// isInterstitialAdJustClosed sets it.
							if(!showingFullScreenAd)
							{
								popupScreenIndex = POPUP_LEVEL_TRANSITION_INDEX;
							}
						}
					}
				}
				break;
				
			default:
				break;
		}
		
		switch (popupScreenIndex) 
		{
			case POPUP_LEVEL_TRANSITION_INDEX:
				{
					Log.d(TAG, "index 1");
					// The popup is created lazily on the first update after its index is set.
					if(levelTransitionPopup == null)
					{
						createLevelTransitionPopup();
					}
					
					// Back while the popup is open returns to level selection, unless the house ad
					// still covers it.
					if(isBackButtonPressed && popupUpperScreenIndex == POPUP_UPPER_NO_SCREEN_INDEX)
					{
						onLevelButtonSelection();
						isBackButtonPressed = false;
						destroyLevelTransitionPopup();
						popupScreenIndex = POPUP_NO_SCREEN_INDEX;
					}
					else
					{
						levelTransitionPopup.update();
				
						switch (levelTransitionPopup.getType()) 
						{
							case LevelTransitionPopup.TYPE_FAILED:
								{
									Log.d(TAG, "transit 2");
									if(levelTransitionPopup.isLevelButtonClicked)
									{
										onLevelButtonSelection();
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
									}
									else if(levelTransitionPopup.isRestartButtonClicked)
									{
										playScreen.reset();
										playScreen.loadLevel(dataSource.levels[levelIndex]);
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
										((GameActivity)context).showHideAdView(false);
									}
								}
								break;
								
							case LevelTransitionPopup.TYPE_SUCCEEDED:
								{
									Log.d(TAG, "transit 1");
									if(levelTransitionPopup.isLevelButtonClicked)
									{
										onLevelButtonSelection();
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
									}
									else if(levelTransitionPopup.isRestartButtonClicked)
									{
										playScreen.reset();
										playScreen.loadLevel(dataSource.levels[levelIndex]);
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
										((GameActivity)context).showHideAdView(false);
									}
									else if(levelTransitionPopup.isNextButtonClicked)
									{
										// Next on the last level reloads that same level, because
										// levelIndex is not advanced past the end.
										playScreen.reset();
										if(levelIndex < dataSource.levels.length - 1)
											levelIndex++;
										playScreen.loadLevel(dataSource.levels[levelIndex]);
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
										((GameActivity)context).showHideAdView(false);
									}
								}
								break;
								
							case LevelTransitionPopup.TYPE_PAUSED:
								{
									if(levelTransitionPopup.isLevelButtonClicked)
									{
										onLevelButtonSelection();
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
									}
									if(levelTransitionPopup.isRestartButtonClicked)
									{
										playScreen.reset();
										playScreen.loadLevel(dataSource.levels[levelIndex]);
										((GameActivity)context).showHideAdView(false);
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
									}
									else if(levelTransitionPopup.isPlayButtonClicked)
									{
										playScreen.resume();
										popupScreenIndex = POPUP_NO_SCREEN_INDEX;
										((GameActivity)context).showHideAdView(false);
									}
								}
								break;
		
							default:
								break;
						}
					
						// Any button press destroys the popup after the switch has acted on it.
						if(levelTransitionPopup.isLevelButtonClicked || levelTransitionPopup.isRestartButtonClicked
								|| levelTransitionPopup.isNextButtonClicked || levelTransitionPopup.isPlayButtonClicked)
						{
							destroyLevelTransitionPopup();
						}
					}
				}
				break;
				
			case POPUP_QUIT_INDEX:
				{
					Log.d(TAG, "index 2");
					quitPopup.update();
					
					// Back on the quit popup also exits; the return skips the upper phase and the
					// flag clear, since the activity is finishing.
					if(isBackButtonPressed || quitPopup.isYesButtonPressed)
					{
						exitGame();
						return;
					}
					else if(quitPopup.isNoButtonPressed)
					{
						popupScreenIndex = POPUP_NO_SCREEN_INDEX;
						destroyQuitPopup();
						// Gives input back to the start screen that was disabled when the popup
						// opened.
						startScreen.enabled = true;
					}
				}
				break;
				
			case POPUP_HELP_INDEX:
				{
					Log.d(TAG, "index 3");
					helpPopup.update();
					if(helpPopup.isOkButtonPressed)
					{
						popupScreenIndex = POPUP_NO_SCREEN_INDEX;
						destroyHelpPopup();
						// Undoes the pause applied when the first level opened under the help
						// popup.
						playScreen.resume();
					}
				}				
				break;
			default:
				break;
		}
		
		switch (popupUpperScreenIndex) 
		{
			case POPUP_UPPER_AD_INDEX:
				{
					adPopup.update();
					// The transition popup under the house ad takes touches only once it is closed.
					if(levelTransitionPopup != null)
						levelTransitionPopup.setEnabled(adPopup.isCloseButtonPressed);
					// Once the house ad is closed, the transition popup takes input again and the
					// banner is shown.
					if(adPopup.isCloseButtonPressed)
					{
						destroyAdPopup();
						popupUpperScreenIndex = POPUP_UPPER_NO_SCREEN_INDEX;
						((GameActivity)context).showHideAdView(true);
					}
				}
				break;
				
			default:
				break;
		}
		
        // A back press not consumed in this update is dropped.
        isBackButtonPressed = false;
	}

	/**
	 * Clears the frame and draws the layers bottom to top, so popups cover the main screen.
	 */
	private void draw() 
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		switch (mainScreenIndex) 
		{
			case MAIN_START_SCREEN_INDEX:
				{
					startScreen.draw(this);
				}
				break;
				
			case MAIN_CREDIT_SCREEN_INDEX:
				{
					creditScreen.draw(this);
				}
				break;
				
			case MAIN_LEVEL_SELECTION_SCREEN_INDEX:
				{
					levelSelectionScreen.draw(this);
				}
				break;
				
			case MAIN_PLAY_SCREEN_INDEX:
				{
					playScreen.draw(this);
				}
				break;
				
			default:
				break;
		}
		
		switch (popupScreenIndex) 
		{
			case POPUP_LEVEL_TRANSITION_INDEX:
				{
					if(levelTransitionPopup != null)
						levelTransitionPopup.draw(this);
				}
				break;
				
			case POPUP_QUIT_INDEX:
				{
					quitPopup.draw(this);
				}
				break;
				
			case POPUP_HELP_INDEX:
				{
					helpPopup.draw(this);
				}				
				break;
			default:
				break;
		}
		
		// The house ad is drawn last, over any popup.
		switch (popupUpperScreenIndex) 
		{
			case POPUP_UPPER_AD_INDEX:
				{
					adPopup.draw(this);
				}
				break;
				
			default:
				break;
		}
	}

	public void onTouchEvent(MotionEvent event) 
	{
		switch (mainScreenIndex) 
		{
			case MAIN_START_SCREEN_INDEX:
				{
					if(startScreen != null)
						startScreen.onTouchEvent(event);
				}
				break;
				
			case MAIN_CREDIT_SCREEN_INDEX:
				{
					if(creditScreen != null)
						creditScreen.onTouchEvent(event);
				}
				break;
				
			case MAIN_LEVEL_SELECTION_SCREEN_INDEX:
				{
					if(levelSelectionScreen != null)
						levelSelectionScreen.onTouchEvent(event);
				}					
				break;
				
			case MAIN_PLAY_SCREEN_INDEX:
				{
					// The play screen takes touches only while its level is running, so a paused
					// or finished level ignores them.
					if(playScreen != null && playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_RUNNING)
						playScreen.onTouchEvent(event);
				}
				break;
				
			default:
				break;
		}
		
		switch (popupScreenIndex) 
		{
			case POPUP_LEVEL_TRANSITION_INDEX:
				{
					if(levelTransitionPopup != null)
					{
						scaleTouchEvent(event);
						levelTransitionPopup.onTouchEvent(event);
					}
				}
				break;
				
			case POPUP_HELP_INDEX:
				{
					if(helpPopup != null)
						helpPopup.onTouchEvent(event);
				}				
				break;
			default:
				break;
		}
		
		// The quit popup gets touches whenever it exists, whatever popupScreenIndex says.
		if(quitPopup != null)
			quitPopup.onTouchEvent(event);
		
		switch (popupUpperScreenIndex) 
		{
			case POPUP_UPPER_AD_INDEX:
				{
					adPopup.onTouchEvent(event);
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Changes the event in place, so every handler after this in onTouchEvent, including the quit
	 * and ad popups, sees game coordinates. Example: x=640 with offset 40 and scale 1.5 becomes
	 * 400, the middle of the 800-wide area. The y offset is subtracted the same way.
	 */
	public void scaleTouchEvent(MotionEvent event)
	{
		event.setLocation((event.getX() - projectedScreenX) / projectionScale, 
						  (event.getY() - projectedScreenY) / projectionScale);
	}
	
	/**
	 * Same mapping as scaleTouchEvent, but it returns a new point and leaves the caller's values
	 * alone; for example, (60, 0) with X 60, Y 0 and scale 2.25 gives (0, 0).
	 */
	public PointF getScaledTouchLocation(float x, float y)
	{
		return new PointF((x - projectedScreenX) / projectionScale,
						   (y - projectedScreenY) / projectionScale);
	}
	
	/**
	 * Only records the press; the next update on the GL thread acts on it.
	 */
	public void onBackPressed()
	{
		isBackButtonPressed = true;
	}
	
	public void onInterstitialAdClosed() 
	{
		Log.d(TAG, "onInterstitialAdClosed");
		// The flag is read and cleared by the next update, which reopens the transition popup.
		isInterstitialAdJustClosed = true;
	}
	
	/**
	 * If no interstitial is loaded, this starts a load and returns false. Otherwise it returns
	 * true only when more than 25000 ms have passed since the last request; for example, 30000 ms
	 * since the last one gives true.
	 */
	private boolean canShowFullScreenAd()
	{
		Long timeToShowFullScreenAd = 25000L;
		Long currentTime = (new Date()).getTime();
		if(!((GameActivity)context).isInterstitialAdLoaded())
		{
			((GameActivity)context).triggerInterstitialAdLoad();
			return false;
		}
		if((currentTime - lastTimeOfFullScreenAd) > timeToShowFullScreenAd)
		{
			return true;
		}
		else
			return false;
	}
	
	private void showFullScreenAd()
	{
		Log.d(TAG, "showFullScreenAd");
        // The timestamp is taken when the interstitial is requested, so the 25 s gap counts from
        // the request.
        lastTimeOfFullScreenAd = (new Date()).getTime();
		((GameActivity)context).showInterstitial();
	}
}
