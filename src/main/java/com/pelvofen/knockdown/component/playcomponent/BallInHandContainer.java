/*
 * Holds the row of waiting balls, spaced 36 units apart on a backing bar whose width follows the
 * last ball. removeFirstBall hands out the front ball and starts a tween that slides the rest left
 * by one gap. update must then run each frame to advance the tween, re-chain the ball positions
 * and resize the bar.
 */
package com.pelvofen.knockdown.component.playcomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.GL2GameSurfaceRenderer;
import com.pelvofen.knockdown.data.BallData;
import com.pelvofen.knockdown.uitls.Tween;

import java.util.ArrayList;

public class BallInHandContainer {
	
	private static final String TAG = "BallInHandContainer";
	
	private static final float BALL_POSITION_GAP = 36f;
	
	public PointF position;
	
	private BallInHandBack back;
	
	private ArrayList<BallInHand> ballsInHand = new ArrayList<BallInHand>();
	
	private Tween ballsMoveTween;
	
	public BallInHandContainer(GL2GameSurfaceRenderer renderer, PointF pos, BallData[] ballDatas) {
		position = pos;
		// Index 0 of ballDatas is the current ball, so n entries give n-1 waiting balls, and three
		// entries give a width of 36 * 2 + 22 = 94.
		back = new BallInHandBack(renderer, position, BALL_POSITION_GAP * (ballDatas.length - 1) + 22f);
		
		for (int i = 1; i < ballDatas.length; i++) {
			// i = 0 -> current ball, i > 0 -> Ball in hand
			BallData data = ballDatas[i];
			// Balls sit at position.x + 27, + 63, + 99 and so on, all offset 20 in y.
			ballsInHand.add(new BallInHand(renderer, new PointF(position.x + 27f + 
					BALL_POSITION_GAP * (i - 1), position.y + 20f)));			
		}
	}
	
	public void setPosition(PointF p) {
		position = p;
	}
	
	public BallInHand removeFirstBall() {
		// remove and get first ball
		if (ballsInHand.size() > 0) {
			if (ballsInHand.size() > 1) {
				// The tween starts from the second ball's x, and that ball becomes the front ball
				// after remove(0) below. It ends one gap lower, where the removed ball sat.
				BallInHand bih = ballsInHand.get(1); 
				ballsMoveTween = new Tween(new float[]{bih.position.x},
						new float[]{bih.position.x - BALL_POSITION_GAP}, 500, Tween.TYPE_NORMAL);
			}
			return ballsInHand.remove(0);
		}		
		return null;
	}

	public void update() {
		// update positions of balls & ball in hand bar
		if (ballsMoveTween != null) {
			ballsMoveTween.update();
			for (int i = 0; i < ballsInHand.size(); i++) {
				BallInHand bih = ballsInHand.get(i);
				if (i == 0) {
					// Only the front ball follows the tween, and each later ball is placed one gap
					// after its predecessor, so the whole row moves as a unit.
					bih.position.x = ballsMoveTween.positions[0];
				} else {
					bih.position.x = ballsInHand.get(i - 1).position.x + BALL_POSITION_GAP;
				}
			}
			// The width runs from the container's x to 27 past the last ball, so two balls at 27
			// and 63 give 90.
			back.setWidth(ballsInHand.get(ballsInHand.size() - 1).position.x + 27f - position.x);
			
			if (ballsMoveTween.isMotionFinished) { 
				ballsMoveTween = null;
			}
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		if (ballsInHand.size() > 0) {
			back.draw(renderer);
		}
		for (int i = 0; i < ballsInHand.size(); i++) {
			ballsInHand.get(i).draw(renderer);
		}
	}
	
	public void destroy() {
		back.destroy();
		while (ballsInHand.size() > 0) {
			ballsInHand.get(0).destroy();
			ballsInHand.remove(0);
		}		
	}

}
