/*
 * Hosts the game: a full-screen activity that lays out the OpenGL game view with a banner ad,
 * keeps one interstitial ad loaded, and forwards lifecycle, back-key and ad-closed events to the
 * game's renderer. Public methods such as showInterstitial, triggerInterstitialAdLoad,
 * showHideAdView and changeAdPosition post their work to the UI thread, so they can be called from
 * other threads. Interstitial state moves through requested, loaded and not-loaded codes set by
 * the ad listener, and a network broadcast retries both ads. onCreate must run first, since the
 * other methods use the views and ad objects it creates.
 */
package com.pelvofen.knockdown;

import act.TrackingReceiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.appnext.tracking.AppnextTrack;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unigames.shootout.R;

import game.wilson.com.shootout.ReferralReceiver;

public class GameActivity extends Activity {
	private static final String TAG = "GameActivity";
	private GameSurfaceView gameSurfaceView;
	/**
	 * Registered in onCreate and unregistered in onDestroy; its onReceive is in
	 * NetworkStatusReceiver below.
	 */
	NetworkReceiver broadcastReceiver = new NetworkStatusReceiver();
	
	private AdView adView;
	private int adPosition = Gravity.CENTER_HORIZONTAL;
	/**
	 * Last visibility asked for through showHideAdView; BannerAdListener reads it so that a newly
	 * loaded banner keeps the caller's choice.
	 */
	private boolean bannerAdIsVisible = true;
	public AssetManager assetManager;
	
	/**
	 * Interstitial load states: REQUESTED while a load is in flight (also the start value),
	 * NOT_LOADED after a failure, and LOADED once an ad is ready.
	 */
	private static final int AD_STATUS_REQUESTED = 0;
	private static final int AD_STATUS_NOT_LOADED = 1;
	private static final int AD_STATUS_LOADED = 2;
	private InterstitialAd mInterstitialAd;
	private int interstitialAdStatus = AD_STATUS_REQUESTED;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must come before setContentView; requesting a window feature after the content is set
	    // throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the hardware volume keys change the music stream while this activity is in front,
        // even when no sound is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        assetManager = this.getAssets();
	    
	    setContentView(R.layout.activity_game);	  
	    hideNavigationButtons(); 
	    
	    gameSurfaceView = findViewById(R.id.gameScreen);	
	    
	    adView = findViewById(R.id.adView);
	    // The listener is set before the first load so that the onAdLoaded visibility refresh
	    // applies to the very first banner too.
	    adView.setAdListener(new BannerAdListener());
	    loadBannerAd();	
	    
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
	    mInterstitialAd.setAdListener(new InterstitialAdListener());
	    loadInterstitialAd();
	    
	    // Broadcasts with this action and a net_status extra trigger ad retries; see
	    // NetworkStatusReceiver.
	    registerReceiver(broadcastReceiver, new IntentFilter("NetworkReceiverBroadcast"));
	    
	    // Each tracking call runs only when the matching ReferralReceiver check returns true for
	    // this context.
	    if (ReferralReceiver.shouldReportAyet(this)) {
			TrackingReceiver.init(this);
		}

	    if(ReferralReceiver.shouldReportAppnext(this)){
	    	AppnextTrack.track(this.getApplicationContext());
	    }	
	}
	
	public void hideNavigationButtons() {
	    // Immersive sticky mode needs API 19; older devices keep only the fullscreen window flag
	    // set in onCreate.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        View decorView = getWindow().getDecorView();
	        // Hide both the navigation bar and the status bar.
	        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                              | View.SYSTEM_UI_FLAG_FULLSCREEN
	                              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                              ;
	        // Also called from onResume so that the layout returns to immersive mode when the
	        // activity comes back.
	        decorView.setSystemUiVisibility(uiOptions);
	    }
	}
	
	private void loadBannerAd()
	{	
		AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);	
	}
	
	/**
	 * Moves the banner inside its parent, for example with Gravity.TOP |
	 * Gravity.CENTER_HORIZONTAL; the cast requires the ad view's layout params to be FrameLayout
	 * params, and setting them again triggers a relayout.
	 */
	public void changeAdPosition(final int gravity)
	{		
		runOnUiThread(new Runnable() {
		     @Override
		     public void run() {	    	
			    AdView adView = findViewById(R.id.adView); 
				FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) adView.getLayoutParams();			    
				adParams.gravity = gravity;     
			    adView.setLayoutParams(adParams);

		     }
		});
		
	}
	
	public void showHideAdView(final boolean toShow)
	{
		// The flag changes at once on the calling thread, while the view change runs later on the
		// UI thread.
		bannerAdIsVisible = toShow;
		runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 if(toShow)
		    		 adView.setVisibility(View.VISIBLE);
		    	 else
		    		 adView.setVisibility(View.GONE);
		     }
		});	    	
	}
	
	
	/* Interstitial Ad Methods */
	
	class LoadInterstitialRunnable implements Runnable
    {
		@Override
		public void run()
		{	
			// Reloads only after a failure, so a pending request or an ad that is already loaded
			// is never replaced.
			if(interstitialAdStatus == AD_STATUS_NOT_LOADED)
				loadInterstitialAd();
		}      
    }
	
	/**
	 * Posts the retry to the UI thread; it does nothing unless the last load failed.
	 */
	public void triggerInterstitialAdLoad()
	{
		runOnUiThread(new LoadInterstitialRunnable());
	}
	
	private void loadInterstitialAd()
	{		
		// Status is set before loadAd, so a retry triggered in the meantime sees REQUESTED and
		// does nothing.
		interstitialAdStatus = AD_STATUS_REQUESTED;		
	    AdRequest adRequest = new AdRequest.Builder().build();    
	    mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Reads the listener-kept status, which stays LOADED while the ad is shown and until
	 * onAdClosed starts a new load.
	 */
	public boolean isInterstitialAdLoaded()
	{
		return interstitialAdStatus == AD_STATUS_LOADED;
	}
	
	class ShowInterstitialRunnable implements Runnable
    {
		@Override
		public void run()
		{	   		
			// Checks the ad object itself rather than interstitialAdStatus; with no ready ad
			// nothing is shown and the renderer never hears of a close.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}      
    }
	
	public void showInterstitial()
	{
		runOnUiThread(new ShowInterstitialRunnable());
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Before API 5 the framework never calls onBackPressed, so the first back press (repeat
	    // count 0) is routed to it by hand; held-down repeats fall through.
	    if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
	            && event.getRepeatCount() == 0) {
	        onBackPressed();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {	
		// super is not called, so back never finishes the activity here; the renderer decides what
		// it does.
		gameSurfaceView.getRenderer().onBackPressed();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();	 
	    adView.resume();	    
	    hideNavigationButtons();
	    // This only notifies the renderer; see GameSurfaceView.onResume.
	    gameSurfaceView.onResume();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();	
	    adView.pause();
	    gameSurfaceView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(broadcastReceiver);
		adView.destroy();
		super.onDestroy();
	}
	
	class BannerAdListener extends AdListener
	{	
		@Override
		public void onAdLoaded()
		{
			// showHideAdView(false) overwrites bannerAdIsVisible, so the wanted state is saved
			// first; the hide-then-show cycle re-applies visibility on the fresh banner and leaves
			// it hidden if the caller hid it.
			boolean adIsVisible = bannerAdIsVisible;
			showHideAdView(false);
			if(adIsVisible)showHideAdView(true);
		}

	}
	
	class InterstitialAdListener extends AdListener
	{
		@Override
	    public void onAdClosed()
		{			
			gameSurfaceView.getRenderer().onInterstitialAdClosed();
			// An interstitial can be shown only once, so a new one is requested right after the
			// renderer is told about the close.
			loadInterstitialAd();
	    }
		
		@Override
	    public void onAdLoaded()
		{
			Log.d(TAG, "Interstitial ad loaded...");
			interstitialAdStatus = AD_STATUS_LOADED;
		}
		
		@Override
	    public void onAdFailedToLoad(int errorCode)
		{
			// Marks the failure so that a later triggerInterstitialAdLoad, for example from a
			// network broadcast, retries.
			interstitialAdStatus = AD_STATUS_NOT_LOADED;
		}
	}
	
	class NetworkStatusReceiver extends NetworkReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String netStatus = bundle.getString("net_status");
			Log.d(TAG, "net_status: "+netStatus);
				
			// Every broadcast retries the interstitial (only if its last load failed) and requests
			// a new banner, whatever net_status says.
			triggerInterstitialAdLoad();
			loadBannerAd();
		}
	}
}
