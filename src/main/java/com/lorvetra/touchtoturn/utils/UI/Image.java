/*
 * Draws a sprite sized to the element's rectangle and centered on its resolved position.
 */
package com.lorvetra.touchtoturn.utils.UI;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Image extends EmptyUiObject implements UIRenderObject {
	private Sprite sprite;
	private boolean isVisible;

	public Image(float xPos, float yPos, float width, float height,
			HorizontalAlignment xAlign, VerticalAlignment yAlign,
			IUIObject parent, Sprite sprite) {
		super(xPos, yPos, width, height, xAlign, yAlign, parent);
		this.sprite = sprite;
		this.isVisible = true;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;

	}

	public void render(SpriteBatch batch, float xFactor, float yFactor) {
		// Width uses yFactor rather than xFactor, so the sprite keeps its design aspect ratio on
		// screens of another shape; only the center's x uses xFactor.
		float w = getWidth() * yFactor;
		float h = getHeight() * yFactor;

		float pos0x = getXPos() * xFactor;
		float pos0y = getYPos() * yFactor;
		sprite.setSize(w, h);
		sprite.setCenter(pos0x, pos0y);
		sprite.draw(batch);
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;

	}

}
