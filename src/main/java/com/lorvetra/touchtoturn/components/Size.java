/*
 * Pooled width and height of an entity, stored as given with no unit conversion; reset sets both
 * to 0.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class Size extends PooledComponent {

	private float width;
	private float height;

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	@Override
	public void reset() {
		width = 0.f;
		height = 0.f;
	}
}
