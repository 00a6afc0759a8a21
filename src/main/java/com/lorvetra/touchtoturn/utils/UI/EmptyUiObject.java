/*
 * Positions a rectangle relative to its parent and reports its center and edges in design space,
 * resolving each getter recursively through the chain of parents. The alignments decide which
 * parent edge xPos and yPos are measured from, and a null parent is rejected at construction.
 */
package com.lorvetra.touchtoturn.utils.UI;

public class EmptyUiObject implements IUIObject {
	protected float xPos;
	protected float yPos;
	protected float width;
	protected float height;
	protected IUIObject parent;
	protected HorizontalAlignment xAlign;
	protected VerticalAlignment yAlign;
	
	
	public EmptyUiObject(float xPos, float yPos, float width, float height, HorizontalAlignment xAlign, VerticalAlignment yAlign, IUIObject parent) {
		if(parent == null) {
			throw new IllegalArgumentException("parent cannot be null");
		}
		
		this.xPos = xPos;
		this.yPos = yPos;
		this.width = width;
		this.height = height;
		this.parent = parent;
		this.xAlign = xAlign;
		this.yAlign = yAlign;
	}
	
	/**
	 * Gets the y position of the center of the element
	 */
	public float getYPos() {
		// Top measures yPos downward from the parent's top edge to this top edge, and Bottom
		// measures it upward from the parent's bottom edge.
		switch (yAlign) {
		case Top:
			return parent.getYPos()+parent.getHeight()/2f - yPos - height/2f; 
		case Center:
			return parent.getYPos() + yPos;
		case Bottom:
			return parent.getYPos() - parent.getHeight()/2f + yPos + height/2f;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * Gets the x position of the center of the element
	 */
	public float getXPos() {
		// Left measures xPos from the parent's left edge to this left edge, Right measures it
		// inward from the right edge, and Center offsets the centers; parent center 50, width 100,
		// Left, xPos 10 and width 20 give 20.
		switch (xAlign) {
		case Left:
			return parent.getXPos() - parent.getWidth()/2f + xPos + width/2f;
		case Center:
			return parent.getXPos() + xPos;
		case Right:
			return parent.getXPos() + parent.getWidth()/2f - xPos - width/2f;
		default:
			break;
		}
		return 0;
	}
	
	public float getParentXPos() {
		return parent.getXPos();
	}
	
	public float getParentWidth() {
		return parent.getWidth();
	}
	
	public float getTopYPos() {
		return getYPos() + getHeight() / 2f;
	}

	public float getLeftXPos() {
		return getXPos() - getWidth() / 2f;
	}

	public float getBottomYPos() {
		return getYPos() - getHeight() / 2f;
	}
	
	public float getRightXPos() {
		return getXPos() + getWidth() / 2f;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}

	
}
