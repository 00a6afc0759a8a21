/*
 * Contract for objects advanced each frame by the elapsed seconds.
 */
package com.lorvetra.touchtoturn.utils.UI;

public interface UIAnimatedObject {

	enum AnimationType {
		Wobbly, None
	}

	void updateAnimation(float deltaTime);

}
