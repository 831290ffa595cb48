/*
 * Creates one static Box2D body with two tall box fixtures, one left of the given point and one
 * (width + 100) pixels to its right after world scaling. The body is tagged as a boundary wall in
 * its B2BodyUserData. Pixel coordinates are divided by PlayScreen.WORLD_SCALE to get physics
 * units. destroy removes the body from the world passed to it.
 */
package com.pelvofen.knockdown.component.playcomponent;

import android.graphics.PointF;

import com.pelvofen.knockdown.screen.PlayScreen;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class BoundryWall {
	
	private static final String TAG = "BoundryWall";
	
	private Body b2Body;
	private PointF position;
	
	public BoundryWall(World b2World, PointF pos, float width) {
		position = pos;
		
		// body 
		BodyDef bd = new BodyDef();
		bd.position.set(pos.x / PlayScreen.WORLD_SCALE, pos.y / PlayScreen.WORLD_SCALE);
		b2Body = b2World.createBody(bd);
		
		// left wall
		PolygonShape poly = new PolygonShape();
		// The offset -3 is given directly in physics units, unlike the right wall's offset, which
		// is converted from pixels.
		poly.setAsBox(0.33333334f, 33.333332f, new Vec2(-3f, 0), 0f);
		FixtureDef fd = new FixtureDef();
		fd.shape = poly;
		b2Body.createFixture(fd);
		// right wall
		poly = new PolygonShape();
		// The same FixtureDef is reused with only its shape swapped, which works because
		// createFixture reads the definition at the time of the call.
		poly.setAsBox(0.6666667f, 33.333332f, new Vec2((width + 100f) / PlayScreen.WORLD_SCALE, 0), 0f);
		fd.shape = poly;
		b2Body.createFixture(fd);
		
		b2Body.setUserData(new B2BodyUserData(B2BodyUserData.BODY_TYPE_BOUNDRY_WALL));
	}
	
	public void destroy(World b2World) {
		b2World.destroyBody(b2Body);
	}

}
