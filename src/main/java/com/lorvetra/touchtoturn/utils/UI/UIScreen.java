/*
 * Root rectangle whose movable center shifts every child that resolves its position from it; the
 * constructor centers it at half its size.
 */
package com.lorvetra.touchtoturn.utils.UI;

/**
 * A design screen that can be animated in/out.
 * 
 * Bottom left is 0, 0 in design space
 *
 */
public class UIScreen implements IUIObject {

	private float width;
	private float height;
	private float yPos;
	private float xPos;

	public UIScreen(float width, float height) {
		this.width = width;
		this.height = height;
		this.yPos = this.height / 2f;
		this.xPos = this.width / 2f;
	}

	public float getYPos() {
		return yPos;
	}

	public float getXPos() {
		return xPos;
	}

	/**
	 * Edges come from width and height alone, so unlike getXPos and getYPos they do not follow a
	 * slide.
	 */
	public float getTopYPos() {
		return height;
	}

	public float getLeftXPos() {
		return 0;
	}

	public float getBottomYPos() {
		return 0;
	}

	public float getRightXPos() {
		return width;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setXPos(float xPos) {
		this.xPos = xPos;
	}

	public void setYPos(float yPos) {
		this.yPos = yPos;
	}

}
