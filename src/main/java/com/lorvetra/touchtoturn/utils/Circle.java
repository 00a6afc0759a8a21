package com.lorvetra.touchtoturn.utils;

/**
 * A circle by radius and centre. The field names are the keys of the circles_*.json files.
 */
public class Circle {

	private float radius;
	private float xPos;
	private float yPos;

	public Circle() {
	}

	public Circle(float radius, float xPos, float yPos) {
		this.radius = radius;
		this.xPos = xPos;
		this.yPos = yPos;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getxPos() {
		return xPos;
	}

	public void setxPos(float xPos) {
		this.xPos = xPos;
	}

	public float getyPos() {
		return yPos;
	}

	public void setyPos(float yPos) {
		this.yPos = yPos;
	}
}
