/*
 * Supplies the OpenGL ES 2.0 view the game draws into: each constructor checks the device's GL
 * version, then either creates and installs a GL2GameSurfaceRenderer or finishes the hosting
 * activity when 2.0 is missing. Touch, pause and resume events go straight to that renderer, and
 * getRenderer exposes it to GameActivity.
 */
package com.pelvofen.knockdown;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameSurfaceView extends GLSurfaceView {	
	private final static String TAG = "GameSurfaceView";
	private GL2GameSurfaceRenderer renderer;
	
	public GameSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means version
        // 2.0 or higher.
        if (info.reqGlEsVersion >= 0x20000)
        {
            setEGLContextClientVersion(2); // Pick 2.0 (rather than 1.0)
            renderer = new GL2GameSurfaceRenderer(context);
            // setRenderer starts the GL render thread; the client version must be set before this
            // call.
            setRenderer(renderer);
        }
        else
        {
        	// OpenGL ES 2.0 is not supported
        	((Activity) context).finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
    	renderer.onTouchEvent(e);
        // Returning true consumes every event, so the move and up events of a gesture keep
        // arriving here.
        return true;
    }
    
    public GL2GameSurfaceRenderer getRenderer()
	{
		return renderer;
	}
    
    @Override
    public void onPause(){
    	// Forwards the pause to the renderer instead of calling GLSurfaceView's own onPause.
    	renderer.onSurfacePaused();
    }
    
    @Override
    public void onResume(){
    	renderer.onSurfaceResume();
    }
}
