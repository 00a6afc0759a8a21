/*
 * Contract for drawable elements given design-to-screen scale factors and a visibility flag.
 */
package com.lorvetra.touchtoturn.utils.UI;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface UIRenderObject {
	void render(SpriteBatch batch, float xFactor, float yFactor);
	boolean isVisible();
	void setIsVisible(boolean isVisible);
}
