/*
 * Pooled component that pairs local collision circles with their world placements. Both setters
 * store the caller's list itself rather than a copy.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;
import com.lorvetra.touchtoturn.utils.Circle;

import java.util.ArrayList;
import java.util.List;

/**
 * Collision circles relative to the sprite's corner, and the same circles placed in the world,
 * index for index.
 */
public class CollisionArea extends PooledComponent {

	private List<Circle> collisionCircles = new ArrayList<Circle>();
	private List<Circle> transformedCollisionCircles = new ArrayList<Circle>();

	public List<Circle> getCollisionCircles() {
		return collisionCircles;
	}

	public void setCollisionCircles(List<Circle> collisionCircles) {
		this.collisionCircles = collisionCircles;
	}

	public List<Circle> getTransformedCollisionCircles() {
		return transformedCollisionCircles;
	}

	public void setTransformedCollisionCircles(List<Circle> transformedCollisionCircles) {
		this.transformedCollisionCircles = transformedCollisionCircles;
	}

	/**
	 * Makes fresh lists instead of clearing the old ones, so a list still held by a former owner
	 * keeps its circles.
	 */
	@Override
	public void reset() {
		collisionCircles = new ArrayList<Circle>();
		transformedCollisionCircles = new ArrayList<Circle>();
	}
}
