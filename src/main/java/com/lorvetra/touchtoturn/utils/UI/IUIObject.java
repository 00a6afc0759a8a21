/*
 * Contract for rectangles located by their center, with edge getters; the alignments choose which
 * parent edge offsets measure from.
 */
package com.lorvetra.touchtoturn.utils.UI;

public interface IUIObject {
	enum VerticalAlignment {
		Top, Center, Bottom
	}

	enum HorizontalAlignment {
		Left, Center, Right
	}

	float getYPos();

	float getXPos();

	float getTopYPos();

	float getLeftXPos();

	float getBottomYPos();

	float getRightXPos();

	float getWidth();

	float getHeight();

}
