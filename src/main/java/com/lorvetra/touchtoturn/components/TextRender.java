/*
 * Pooled bundle of text, font, glyph layout and colour for drawing. setText leaves glyphLayout as
 * it was, so a layout built for earlier text stays until it is set again.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class TextRender extends PooledComponent {

	private String text;
	private BitmapFont font;
	private GlyphLayout glyphLayout;
	private Color color;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public BitmapFont getFont() {
		return font;
	}

	public void setFont(BitmapFont font) {
		this.font = font;
	}

	public GlyphLayout getGlyphLayout() {
		return glyphLayout;
	}

	public void setGlyphLayout(GlyphLayout glyphLayout) {
		this.glyphLayout = glyphLayout;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Only drops the references; the font and layout objects themselves are left untouched.
	 */
	@Override
	public void reset() {
		text = null;
		font = null;
		glyphLayout = null;
		color = null;
	}
}
