package com.pelvofen.knockdown.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.component.screencomponent.Background;
import com.pelvofen.knockdown.component.screencomponent.InvisibleButton;
import com.pelvofen.knockdown.component.screencomponent.OnOffButton;
import com.unigames.shootout.R;

public class StartScreen {

    private static final String TAG = "StartScreen";

    private GL2GameSurfaceRenderer renderer;
    private Background background;
    private InvisibleButton playButton;
    private InvisibleButton creditButton;
    private OnOffButton soundButton;

    public boolean enabled = true;
    public boolean isPlayButtonPressed = false;
    public boolean isCreditButtonPressed = false;

    public StartScreen(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;
        background = new Background(renderer, new PointF(0, 0), new PointF(1024, 512), renderer.textureSource.startScreenTextures[0]);
        playButton = new InvisibleButton(renderer, new PointF(507, 179), new PointF(200, 80));
        creditButton = new InvisibleButton(renderer, new PointF(507, 279), new PointF(200, 80));
        soundButton = new OnOffButton(renderer, 2, new PointF(718, 10), renderer.dataSource.getIsSoundOn(), renderer.textureSource.commonTextures[8], renderer.textureSource.commonTextures[9]);
    }

    public void update() {
        // Play button
        isPlayButtonPressed = false;
        if (playButton.getIsTouched()) {
            isPlayButtonPressed = true;
            enabled = false;
            playButton.update();
        }
        // Credit button
        isCreditButtonPressed = false;
        if (creditButton.getIsTouched()) {
            isCreditButtonPressed = true;
            enabled = false;
            creditButton.update();
        }
        if (soundButton.getIsStateChanged()) {
            soundButton.update();
            // On
            if (soundButton.getIsOn()) {
                renderer.dataSource.setIsSoundOn(true);
                renderer.soundManager.loadAndPlayBackgroundSound(R.raw.background);
            } else { // Off
                renderer.dataSource.setIsSoundOn(false);
                renderer.soundManager.stopBackgroundSound();
            }
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        background.draw(renderer);
        soundButton.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {
        if (enabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    renderer.scaleTouchEvent(event);
                    PointF touchPoint = new PointF(event.getX(), event.getY());
                    playButton.onTouchEvent(touchPoint);
                    creditButton.onTouchEvent(touchPoint);
                    soundButton.onTouchEvent(touchPoint);
                    break;
            }
        }
    }

    public void destroy() {
        background.destroy();
        soundButton.destroy();
    }
}
