/*
 * Pooled enemy settings for how far it sees and how fast it moves, stored as plain floats with no
 * unit conversion; reset sets both to 0.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class EnemyProperties extends PooledComponent {

	private float sightRange;
	private float speed;

	public float getSightRange() {
		return sightRange;
	}

	public void setSightRange(float sightRange) {
		this.sightRange = sightRange;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public void reset() {
		sightRange = 0.f;
		speed = 0.f;
	}
}
