/*
 * Draws a sprite that, when set to Wobbly, rocks back and forth in bursts and grows slightly while
 * pressed. Each updateAnimation advances the swing state and rotation, counts the pause between
 * bursts, sets the drawn size from the press flag and then clears that flag. render applies the
 * stored rotation and size. A press lasts only while setPressed(true) is called again before each
 * update.
 */
package com.lorvetra.touchtoturn.utils.UI;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lorvetra.touchtoturn.utils.Utils;

public class AnimatedImage extends EmptyUiObject implements UIRenderObject, UIAnimatedObject {
	private Sprite sprite;
	private boolean isVisible;
	private AnimationType animationType;
	private float xCenterOffset;
	private float animatedWidth;
	private float animatedHeight;

	private float rotation;
	private float animationTime;
	private float animationPeriod = 0.25f;
	/**
	 * Peak rotation of a swing, in degrees as Sprite.setRotation takes them; the brake value is
	 * subtracted from it as a burst winds down.
	 */
	private float wobblyAnimationFactor = 5f;
	/**
	 * Added once per update during a pause, not scaled by deltaTime, so with 5 and 1/12 the swings
	 * reach hold after 61 updates.
	 */
	private float brakeFactor = 1 / 12f;
	private float currentBrakeValue = 0;
	// Animation states:
	// 0: increase
	// 1: decrease
	// 2: hold
	private int animationState = 0;
	private int loops = 0;
	private int numberOfLoops = 5;
	private float pauseTime = 2f;
	private float pauseTimeLeft = 0;
	private boolean isPressed;
	private float sizeIncrease = 0.1f;
	private float pressedAnimationTime = 0.03f;
	private float pressedTime;

	private boolean useYfactorForXPos = false;

	public AnimatedImage(float xPos, float yPos, float width, float height,
						 HorizontalAlignment xAlign, VerticalAlignment yAlign, IUIObject parent, Sprite sprite,
						 AnimationType animationType, float xCenterOffset) {
		super(xPos, yPos, width, height, xAlign, yAlign, parent);
		this.animationType = animationType;
		this.isVisible = true;

		// Start with unscaled button
		animationTime = animationPeriod * 0.5f;
		animationState = 2;
		pauseTimeLeft = pauseTime / 2f;
		this.sprite = sprite;
		this.xCenterOffset = xCenterOffset;
	}

	public AnimatedImage(float xPos, float yPos, float width, float height,
						 HorizontalAlignment xAlign, VerticalAlignment yAlign, IUIObject parent, Sprite sprite,
						 AnimationType animationType, float xCenterOffset, boolean useYfactorForXPos) {
		super(xPos, yPos, width, height, xAlign, yAlign, parent);
		this.animationType = animationType;
		this.isVisible = true;

		// Start with unscaled button
		animationTime = animationPeriod * 0.5f;
		animationState = 2;
		pauseTimeLeft = pauseTime / 2f;
		this.sprite = sprite;
		this.xCenterOffset = xCenterOffset;
		this.useYfactorForXPos = useYfactorForXPos;
	}

	public void render(SpriteBatch batch, float xFactor, float yFactor) {
		// Both sides scale by yFactor so the sprite keeps its aspect ratio; the origin moves the
		// rotation pivot xCenterOffset left of the sprite's center.
		float w = animatedWidth * yFactor;
		float h = animatedHeight * yFactor;

		float pos0x = getXPos() * xFactor;
		float pos0y = getYPos() * yFactor;
		sprite.setSize(w, h);
		sprite.setCenter(pos0x, pos0y);
		sprite.setOrigin(w / 2f - xCenterOffset, h / 2f);
		sprite.setRotation(rotation);
		sprite.draw(batch);
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setPressed(boolean isPressed) {
		this.isPressed = isPressed;

	}

	public boolean isPressed() {
		return isPressed;
	}

	private void updateAnimationState() {
		// After a full period, states 0 and 1 swap, time restarts and a loop is counted; the hold
		// state 2 is left unchanged here.
		if (animationTime / animationPeriod >= 1) {
			if (animationState < 2) {
				animationState = (animationState + 1) % 2;
				animationTime = 0;
				loops += 1;
			}
		}
	}

	public void updateAnimation(float deltaTime) {
		switch (animationType) {
		case Wobbly:
			updateAnimationState();
			float p = Utils.easeInOut(animationTime / animationPeriod) * 2 - 1;
			switch (animationState) {
			case 0:
				rotation = (wobblyAnimationFactor - currentBrakeValue) * p;
				break;
			case 1:
				rotation = -(wobblyAnimationFactor - currentBrakeValue) * p;
				break;
			case 2:
				rotation = 0;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// test to stop animation
		if (loops == numberOfLoops) {
			pauseTimeLeft = pauseTime;
		}
		animationTime += deltaTime;

		if (pauseTimeLeft > 0) {
			pauseTimeLeft -= deltaTime;
			currentBrakeValue += brakeFactor;
			if (currentBrakeValue > wobblyAnimationFactor) {
				animationState = 2;
			}
		} else {
			// When the pause is over and the swing is on hold, a new burst starts at mid-period
			// with no loops and no brake.
			if (animationState == 2) {
				pauseTimeLeft = 0;
				animationState = 0;
				animationTime = animationPeriod * 0.5f;
				loops = 0;
				currentBrakeValue = 0;
			}
		}

		if (isPressed) {
			// Size grows linearly toward 10% larger over 0.03 s but stops once pressedTime passes
			// that limit, so at deltaTime 0.016 it goes 1.0, then about 1.053 times the base size
			// and stays there.
			if (pressedTime < pressedAnimationTime) {
				animatedWidth = getWidth()+getWidth() * (pressedTime / pressedAnimationTime) * sizeIncrease;
				animatedHeight = getHeight()+getHeight() * (pressedTime / pressedAnimationTime) * sizeIncrease;
				pressedTime += deltaTime;
			}
		} else {
			pressedTime = 0;
			this.animatedWidth = getWidth();
			this.animatedHeight = getHeight();
		}
		isPressed = false;

	}

}
