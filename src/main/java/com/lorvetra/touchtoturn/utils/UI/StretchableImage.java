/*
 * Draws a nine-patch filling the element's rectangle, so its borders keep their size while the
 * middle stretches.
 */
package com.lorvetra.touchtoturn.utils.UI;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class StretchableImage extends EmptyUiObject implements UIRenderObject {
	private NinePatch patch;
	private boolean isVisible;
	
	public StretchableImage(float xPos, float yPos, float width, float height,
			HorizontalAlignment xAlign, VerticalAlignment yAlign,
			IUIObject parent, NinePatch patch) {
		super(xPos, yPos, width, height, xAlign, yAlign, parent);
		this.patch = patch;
		this.isVisible = true;
	}

	public void render(SpriteBatch batch, float xFactor, float yFactor) {
		// Unlike Image, width scales by xFactor so the patch stretches to the screen's shape; draw
		// takes the bottom-left corner, hence the half-size offsets.
		float w = getWidth() * xFactor;
		float h = getHeight() * yFactor;

		float pos0x = getXPos() * xFactor;
		float pos0y = getYPos() * yFactor;
		patch.draw(batch, pos0x-w/2f, pos0y-h/2f, w, h);
	}
	

	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
		
	}

}
