/*
 * Loads each screen's group of asset images into GL textures and records them so they can be
 * rebuilt. Every load method passes its static file list to loadTextures, which uploads each image
 * through OpenGLUtils. The resulting names go both into the public array that screens index into
 * and into the loaded map, and the unload methods delete those names and drop the entry. After a
 * lost GL context, reloadTextures walks the map and uploads every still-loaded image again under
 * its old name. Calls that touch GL must run on the GL thread.
 */
package com.pelvofen.knockdown.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.pelvofen.knockdown.GameActivity;
import com.pelvofen.knockdown.OpenGLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * GL texture names of every screen's images. A screen's images are read from assets when the
 * screen is created and deleted when it is destroyed; the common ones stay for the whole surface.
 */
public class TextureSource {

    private static final String TAG = "TextureSource";

    // Index 1 of the common group is not used.
    private static final String[] COMMON_FILES = {"common/back.png", null, "common/level.png",
            "common/next.png", "common/play.png", "common/restart.png", "common/pause.png",
            "common/layer.png", "common/sound_on.png", "common/sound_off.png",
            "common/small_sound_on.png", "common/small_sound_off.png"};
    private static final String[] START_SCREEN_FILES = {"start/background.png"};
    /**
     * Index 1 is the scrolling credit image that CreditDetails draws.
     */
    private static final String[] CREDIT_SCREEN_FILES = {"credit/background.png", "credit/details.png"};
    // Thumb faces and stars, then the digits 0 to 9 from index 5.
    private static final String[] LEVEL_SCREEN_FILES = {"level/background.png", "level/thumb_open.png",
            "level/thumb_locked.png", "stars/on.png", "stars/off.png", "digits/0.png", "digits/1.png",
            "digits/2.png", "digits/3.png", "digits/4.png", "digits/5.png", "digits/6.png",
            "digits/7.png", "digits/8.png", "digits/9.png"};
    /**
     * These positions are the indices screens use, and BallInHand binds index 4, the ball in hand,
     * so inserting a file shifts every later index.
     */
    private static final String[] PLAY_SCREEN_FILES = {"play/background_lower.png",
            "play/background_upper.png", "play/ground.png", "play/ball.png", "play/ball_in_hand.png",
            "play/bar_left.png", "play/bar_middle.png", "play/bar_right.png", "play/sling_front.png",
            "play/sling_back.png", "play/belt.png", "play/seat.png",
            "play/box_blue.png", "play/box_blue_hit.png", "play/box_blue_crossed.png",
            "play/box_green.png", "play/box_green_hit.png", "play/box_green_crossed.png",
            "play/box_orange.png", "play/box_orange_hit.png", "play/box_orange_crossed.png",
            "play/dot_large.png", "play/dot_small.png", "play/platform_small.png",
            "play/platform_medium.png", "play/platform_large.png", "play/tree_small.png",
            "play/tree_medium.png", "play/tree_large.png"};
    // The succeeded, failed and paused panels, the stars, then the digits 0 to 9 from index 5.
    private static final String[] LEVEL_TRANSITION_POPUP_FILES = {"popup/succeeded.png",
            "popup/failed.png", "popup/paused.png", "stars/on.png", "stars/off.png", "digits/0.png",
            "digits/1.png", "digits/2.png", "digits/3.png", "digits/4.png", "digits/5.png",
            "digits/6.png", "digits/7.png", "digits/8.png", "digits/9.png"};
    private static final String[] QUIT_POPUP_FILES = {"quit/panel.png"};
    // The panel, then the frames of the help animation.
    private static final String[] HELP_POPUP_FILES = {"help/panel.png", "help/frame0.png",
            "help/frame1.png", "help/frame2.png", "help/frame3.png"};
    // The house ads, by FullScreenAdPopup's type.
    private static final String[] AD_POPUP_FILES = {"ad/redirect.png", "ad/balloon_punch.png"};

    /**
     * Each array holds one GL name per file of its list, at the same index, and stays null until
     * its load method runs.
     */
    public int[] commonTextures;
    public int[] startScreenTextures;
    public int[] creditScreenTextures;
    public int[] levelScreenTextures;
    public int[] playScreenTextures;
    public int[] levelTransitionPopupTextures;
    public int[] quitPopupTextures;
    public int[] helpPopupTextures;
    public int[] adPopupTextures;

    private Context context;
    // The groups loaded now, by their files, with the names their textures have.
    private final Map<String[], int[]> loaded = new HashMap<String[], int[]>();

    public TextureSource(Context context) {
        this.context = context;
    }

    public void loadCommonTextures() {
        commonTextures = loadTextures(COMMON_FILES);
    }

    public void loadStartScreenTextures() {
        startScreenTextures = loadTextures(START_SCREEN_FILES);
    }

    public void unloadStartScreenTextures() {
        unloadTextures(startScreenTextures);
    }

    public void loadCreditScreenTextures() {
        creditScreenTextures = loadTextures(CREDIT_SCREEN_FILES);
    }

    public void unloadCreditScreenTextures() {
        unloadTextures(creditScreenTextures);
    }

    public void loadLevelScreenTextures() {
        levelScreenTextures = loadTextures(LEVEL_SCREEN_FILES);
    }

    public void unloadLevelScreenTextures() {
        unloadTextures(levelScreenTextures);
    }

    public void loadPlayScreenTextures() {
        playScreenTextures = loadTextures(PLAY_SCREEN_FILES);
    }

    public void unloadPlayScreenTextures() {
        unloadTextures(playScreenTextures);
    }

    public void loadLevelTransitionPopupTextures() {
        levelTransitionPopupTextures = loadTextures(LEVEL_TRANSITION_POPUP_FILES);
    }

    public void unloadLevelTransitionPopupTextures() {
        unloadTextures(levelTransitionPopupTextures);
    }

    public void loadQuitPopupTextures() {
        quitPopupTextures = loadTextures(QUIT_POPUP_FILES);
    }

    public void unloadQuitPopupTextures() {
        unloadTextures(quitPopupTextures);
    }

    public void loadHelpPopupTextures() {
        helpPopupTextures = loadTextures(HELP_POPUP_FILES);
    }

    public void unloadHelpPopupTextures() {
        unloadTextures(helpPopupTextures);
    }

    public void loadAdPopupTextures() {
        adPopupTextures = loadTextures(AD_POPUP_FILES);
    }

    public void unloadAdPopupTextures() {
        unloadTextures(adPopupTextures);
    }

    /**
     * Needs the GL context, so it runs on the GL thread. A null file name leaves its slot 0.
     */
    private int[] loadTextures(String[] files) {
        // A new int array starts at 0, so a null file leaves name 0, which GL binds as the default
        // texture.
        int[] textures = new int[files.length];
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                textures[i] = OpenGLUtils.LoadTexture(readImage(files[i]), true);
            }
        }
        loaded.put(files, textures);
        return textures;
    }

    private void unloadTextures(int[] textures) {
        // The group must have been loaded first, since a null array throws here; GL skips name 0
        // when deleting.
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // Removes the entry whose value is this very array, because int[] equality is identity; a
        // copy of the array would match no entry.
        loaded.values().remove(textures);
    }

    /**
     * After the GL context is lost and made again, every loaded image is read again under the name
     * it had, since the screens keep those names.
     */
    public void reloadTextures() {
        for (Map.Entry<String[], int[]> group : loaded.entrySet()) {
            for (int i = 0; i < group.getKey().length; i++) {
                if (group.getKey()[i] != null) {
                    // Binding the old name creates a texture object under it in the new context,
                    // so screens holding that name draw the refilled image without any change.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, group.getValue()[i]);
                    // Filters belong to the lost texture object and must be set again: linear both
                    // ways, with no mipmaps since only level 0 is uploaded.
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    Bitmap image = readImage(group.getKey()[i]);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
                    // The pixels are now in GL, so the bitmap's memory is released at once.
                    image.recycle();
                }
            }
        }
    }

    private Bitmap readImage(String file) {
        try {
            // The context must be the GameActivity, whose assetManager opens files by their path
            // under assets.
            InputStream stream = ((GameActivity) context).assetManager.open(file);
            Bitmap image = BitmapFactory.decodeStream(stream);
            stream.close();
            return image;
        } catch (IOException e) {
            // An unreadable asset becomes an unchecked exception, so a missing file stops the load
            // rather than leaving a blank texture.
            throw new RuntimeException("Texture " + file + " could not be read", e);
        }
    }
}
