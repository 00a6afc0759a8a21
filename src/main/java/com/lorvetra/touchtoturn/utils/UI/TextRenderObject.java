/*
 * Draws a string inside the element's rectangle with a given font, color, alignment and optional
 * wrapping; setText replaces the string for later frames.
 */
package com.lorvetra.touchtoturn.utils.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextRenderObject extends EmptyUiObject implements UIRenderObject {

	private String text;
	private BitmapFont font;
	private Color color;
	private boolean isVisible;
	private boolean wrapText;
	/**
	 * Passed to BitmapFont.draw as the horizontal alignment.
	 */
	private int textAlign;

	public TextRenderObject(float xPos, float yPos, float width, float height,
			HorizontalAlignment xAlign, VerticalAlignment yAlign,
			IUIObject parent, String text, BitmapFont font, Color color, boolean wrapText, int textAlign) {
		super(xPos, yPos, width, height, xAlign, yAlign, parent);
		this.text = text;
		this.font = font;
		this.color = color;
		this.isVisible = true;
		this.wrapText = wrapText;
		this.textAlign = textAlign;
	}

	public void render(SpriteBatch batch, float xFactor, float yFactor) {
		float w = getWidth() * xFactor;
		float h = getHeight() * yFactor;

		float pos0x = getXPos() * xFactor;
		float pos0y = getYPos() * yFactor;
		// setColor changes the font object itself, so the color is set right before each draw
		// rather than once.
		font.setColor(color);
		// The box's left and top edges are passed because BitmapFont draws downward from the given
		// y; w sets the width for alignment and wrapping, while h only locates the top edge.
		font.draw(batch, text, pos0x - w/2f, pos0y + h/2f , w, textAlign, wrapText);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
		
	}

}
