/*
 * Mutable float point with public fields, used for the background grid points.
 */
package com.lorvetra.touchtoturn.utils;

public class Pointf {

	public float x;
	public float y;

	public Pointf(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
