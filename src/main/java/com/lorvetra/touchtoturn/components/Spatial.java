/*
 * Pooled component holding an entity's drawing state: a sprite, a tint color, and an alpha value
 * with a flag that says whether alpha applies.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class Spatial extends PooledComponent {

	//color component of the entity
	private Color color;

	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	//sprite container used to hold or change the entity texture
	private Sprite sprite;
	private float alpha;
	private boolean usesAlpha;

	/**
	 * Defaults to no sprite, full alpha of 1.0 and alpha enabled.
	 */
	public Spatial() {
		setSprite(null);
		setAlpha(1.0f);
		usesAlpha = true;
	}	
	
	/**
	 * Sets only the sprite, so alpha starts at 0 and usesAlpha at false, the Java field defaults.
	 */
	public Spatial(Sprite sprite) {
		setSprite(sprite);
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public boolean usesAlpha() {
		return usesAlpha;
	}

	public void setUsesAlpha(boolean usesAlpha) {
		this.usesAlpha = usesAlpha;
	}

	@Override
	public void reset() {
		usesAlpha = true;
		alpha = 0.f;
	}
}
