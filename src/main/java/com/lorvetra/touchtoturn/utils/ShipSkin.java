/*
 * Holder for one ship's look and state: gameplay and settings-screen regions, a color, an unlocked
 * flag and the Circle list forming its collision area, all stored as given without copying.
 */
package com.lorvetra.touchtoturn.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

public class ShipSkin {

	public TextureRegion inGameRegion;
	public TextureRegion settingsRegion;
	public Color color;
	public boolean unlocked;
	public List<Circle> collisionArea;

	public ShipSkin(TextureRegion inGameRegion, TextureRegion settingsRegion,
			Color color, boolean unlocked, List<Circle> collisionArea) {
		this.inGameRegion = inGameRegion;
		this.settingsRegion = settingsRegion;
		this.color = color;
		this.unlocked = unlocked;
		this.collisionArea = collisionArea;
	}
}
