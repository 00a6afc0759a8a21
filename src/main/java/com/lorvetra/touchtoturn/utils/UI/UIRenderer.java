/*
 * Maps a design-space screen onto the real screen, drives animations, draws objects and hit-tests
 * buttons. Each render slides the design screen during a transition, updates every animated
 * object, draws visible objects in the order added, then records whether the touch ended.
 * setInputPoint should run before render, since AnimatedImage clears its press flag in its update,
 * and buttonReleased reads the release flag render sets. Children follow a slide because they
 * resolve their positions from the design screen.
 */
package com.lorvetra.touchtoturn.utils.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lorvetra.touchtoturn.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UIRenderer {
	public enum AnimateTo {
		LEFT, RIGHT, TOP, BOTTOM
	}

	private boolean touchReleased;
	private SpriteBatch batch;
	private float xFactor, yFactor;
	private boolean animating;
	private float animationDuration = 0;
	private AnimateTo animateDirection;
	private float currentAnimationTime;
	private UIScreen designScreen;
	private List<UIRenderObject> renderObjects = new ArrayList<UIRenderObject>();
	private List<UIAnimatedObject> animatedObjects = new ArrayList<UIAnimatedObject>();
	private List<IUIObject> buttons = new ArrayList<IUIObject>();
	private boolean touchedLastFrame;
	private float invXFactor, invYFactor;
	private float touchX, touchY;
	private boolean leftHandMode;
	private List<EmptyUiObject> aligmentChanged;

	public UIRenderer(SpriteBatch batch, boolean leftHandMode) {
		this.batch = batch;
		this.leftHandMode = leftHandMode;
		this.aligmentChanged = new ArrayList<EmptyUiObject>();
	}

	public void setDesignScreen(UIScreen designScreen, float screenWidth,
			float screenHeight) {
		// For a 480x800 design on a 1080x1920 screen, xFactor is 2.25 and yFactor 2.4; the inverse
		// factors turn touch points back into design units.
		xFactor = screenWidth / designScreen.getWidth();
		yFactor = screenHeight / designScreen.getHeight();
		invXFactor = designScreen.getWidth() / screenWidth;
		invYFactor = designScreen.getHeight() / screenHeight;
		this.designScreen = designScreen;
	}

	public void startAnimation(AnimateTo animateDirection, float animationTime) {
		this.animateDirection = animateDirection;
		this.animationDuration = animationTime;
		this.currentAnimationTime = 0;
		this.animating = true;
	}

	public void resetAnimation() {
		// Recenters the design screen to undo a slide; the animating flag and timer are left as
		// they are.
		designScreen.setXPos(designScreen.getWidth() / 2);
		designScreen.setYPos(designScreen.getHeight() / 2);
	}

	public boolean isAnimating() {
		return animating;
	}

	public void addRenderObject(UIRenderObject object) {
		this.renderObjects.add(object);
		
		// In left hand mode, mirror the horizontal alignment of the object and its parents once
		if(leftHandMode && object instanceof EmptyUiObject) {
			EmptyUiObject o = (EmptyUiObject)object;
			// Flipped objects are recorded so that a shared parent is mirrored only once; the walk
			// stops at the first recorded object, whose ancestors were handled then, or at a
			// parent that is not an EmptyUiObject.
			while(o != null && !aligmentChanged.contains(o)) {
				if(o.xAlign == IUIObject.HorizontalAlignment.Left) {
					o.xAlign = IUIObject.HorizontalAlignment.Right;
					aligmentChanged.add(o);
				}
				else if(o.xAlign == IUIObject.HorizontalAlignment.Right) {
					o.xAlign = IUIObject.HorizontalAlignment.Left;
					aligmentChanged.add(o);
				}
				
				if(o.parent instanceof EmptyUiObject) {
					o = (EmptyUiObject)o.parent;
				}
				else {
					o = null;
				}
			}
		}
	}

	public void addAnimatedObject(UIAnimatedObject object) {
		this.animatedObjects.add(object);
	}

	public void addButton(IUIObject button) {
		buttons.add(button);
	}

	public void removeButton(IUIObject button) {
		buttons.remove(button);
	}

	public void render(float deltaTime) {
		// BOTTOM, RIGHT and TOP move the screen linearly by its full size over animationDuration;
		// LEFT sets x from eased progress, so p 0 keeps the center at width/2 and p 1 puts it at
		// -width/2.
		if (animationDuration > 0 && currentAnimationTime < animationDuration) {
			currentAnimationTime += deltaTime;
			float xStep = designScreen.getWidth() / animationDuration;
			float yStep = designScreen.getHeight() / animationDuration;
			float p = Utils.easeOut(currentAnimationTime / animationDuration);

			switch (animateDirection) {
			case BOTTOM:
				designScreen.setYPos(designScreen.getYPos() - yStep * deltaTime);
				break;
			case RIGHT:
				designScreen.setXPos(designScreen.getXPos() + xStep * deltaTime);
				break;
			case LEFT:
				designScreen.setXPos(designScreen.getWidth() * (0.5f - p));
				break;
			case TOP:
				designScreen.setYPos(designScreen.getYPos() + yStep * deltaTime);
				break;
			default:
				break;
			}
		} else {
			animating = false;
		}

		// First, update all animated renderObjects
		for (int i = 0; i < animatedObjects.size(); i++) {
			animatedObjects.get(i).updateAnimation(deltaTime);
		}

		// Lastly, draw all visible renderObjects
		for (int i = 0; i < renderObjects.size(); i++) {
			if (renderObjects.get(i).isVisible()) {
				renderObjects.get(i).render(batch, xFactor, yFactor);
			}
		}

		// touchReleased is true only on the single render that follows a frame with a touch.
		touchReleased = false;
		if (touchedLastFrame && !Gdx.input.isTouched()) {
			touchReleased = true;
		}
		touchedLastFrame = Gdx.input.isTouched();
	}

	public IUIObject buttonReleased() {
		for (int i = 0; i < buttons.size(); i++) {
			// Returns the first button, in add order, that contains the last input point, and only
			// on a release frame.
			if (buttonPressed(buttons.get(i), touchX, touchY) && touchReleased) {
				if (buttons.get(i) instanceof AnimatedImage) {
					((AnimatedImage) buttons.get(i)).setPressed(false);
				}
				return buttons.get(i);
			}
		}
		return null;
	}

	public void setInputPoint(float x, float y) {
		// y must already be measured from the bottom, since design space has its origin at the
		// bottom-left.
		touchX = x * invXFactor;
		touchY = y * invYFactor;
		for (int i = 0; i < buttons.size(); i++) {
			if (buttonPressed(buttons.get(i), touchX, touchY)) {
				if (buttons.get(i) instanceof AnimatedImage) {
					((AnimatedImage) buttons.get(i)).setPressed(true);
				}
			}
		}
	}

	private boolean buttonPressed(IUIObject obj, float touchX, float touchY) {
		float x = obj.getXPos();
		float y = obj.getYPos();

		float w = obj.getWidth();
		float h = obj.getHeight();

		// Strict comparisons leave a point exactly on an edge outside the button.
		if (touchX > x - w / 2f && touchX < x + w / 2f) {
			if (touchY > y - h / 2f && touchY < y + h / 2f) {
				return true;
			}
		}

		return false;
	}

	public float getXYFactorRatio() {
		// With factors 2.25 and 2.4 this gives 0.9375.
		return xFactor / yFactor;
	}

}
