/*
 * Pooled pose: x and y change together through setPosition, and direction is stored unwrapped, so
 * values past 2π are kept as given. reset returns it to the origin, facing 0.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

/**
 * Position of the entity's centre and its facing direction in radians.
 */
public class Transform extends PooledComponent {

	private float x;
	private float y;
	private float direction;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	@Override
	public void reset() {
		x = 0.f;
		y = 0.f;
		direction = 0.f;
	}
}
