/*
 * Main menu screen that builds a scaled layout of a play button, four small buttons grouped under
 * an invisible anchor, and a title. Each frame it draws the background and UI, then turns button
 * releases into events. The layout depends on assets.PORTRAIT_MODE, using a 1080x1920 or 1920x1080
 * design screen. Play and settings start an exit animation and store their event in eventToFire,
 * which render sends only after the renderer stops animating; leaderboards and achievements send
 * their events at once.
 */
package com.lorvetra.touchtoturn.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.EventHandler;
import com.lorvetra.touchtoturn.components.Event;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.UI.AnimatedImage;
import com.lorvetra.touchtoturn.utils.UI.EmptyUiObject;
import com.lorvetra.touchtoturn.utils.UI.IUIObject;
import com.lorvetra.touchtoturn.utils.UI.IUIObject.HorizontalAlignment;
import com.lorvetra.touchtoturn.utils.UI.IUIObject.VerticalAlignment;
import com.lorvetra.touchtoturn.utils.UI.Image;
import com.lorvetra.touchtoturn.utils.UI.UIAnimatedObject.AnimationType;
import com.lorvetra.touchtoturn.utils.UI.UIRenderer;
import com.lorvetra.touchtoturn.utils.UI.UIRenderer.AnimateTo;
import com.lorvetra.touchtoturn.utils.UI.UIScreen;
import com.lorvetra.touchtoturn.utils.Utils;

public class MenuScreen implements Screen {

	//sprite batch used for rendering the menu
	private SpriteBatch batch;
	
	//camera used to render the menu
	private Camera camera;
	
	//asset for fast access
	private Assets assets;
	
	//menu elements
	private AnimatedImage playButton;
	private AnimatedImage leaderboardsButton;
	private AnimatedImage achievmentsButton;
	private AnimatedImage settingsButton;
	private AnimatedImage rateButton;
	
	//background for the menu
	private Sprite backgroundSprite;
	
	//renderer for the ui elements
	private UIRenderer uiRenderer;

	//event handler in order to switch screens
	private EventHandler eventHandler;
	
	//event fired once the ui animation has finished
	private String eventToFire;
	
	/**
	 * The layout is built here, so assets must already hold every region that initUIElements
	 * reads.
	 */
	public MenuScreen(SpriteBatch batch, EventHandler eventHandler, Camera camera, Assets assets) {
		this.batch = batch;
		this.camera = camera;
		this.assets = assets;
		this.eventHandler = eventHandler;

		initUIElements();
	}

	/**
	 * Replaces uiRenderer and every element on each call; the portrait branch reads the screen
	 * size from Gdx.graphics, while landscape uses Utils.
	 */
	private void initUIElements() {
		//portrait buttons and layout for everything
		if(assets.PORTRAIT_MODE) {
			uiRenderer = new UIRenderer(batch, false);
			UIScreen designScreen = new UIScreen(1080, 1920);
			// Element positions below are in units of this design screen; the renderer is given
			// the real screen size alongside it.
			uiRenderer.setDesignScreen(designScreen, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			//play button
			Sprite playButtonSprite = new Sprite(assets.playButtonRegion);
			playButton = new AnimatedImage(0, 500, 175, 200,
					HorizontalAlignment.Center, VerticalAlignment.Bottom, designScreen,
					playButtonSprite, AnimationType.Wobbly, 29);
			// Invisible 900x166 strip, 800 units up from the bottom; it is never added to the
			// renderer and serves only as the parent of the four small buttons.
			EmptyUiObject anchorPoint = new EmptyUiObject(0, 800, 900, 166,
					HorizontalAlignment.Center, VerticalAlignment.Bottom, designScreen);
			
			//settings button
			Sprite settingsButtonSprite = new Sprite(assets.settingsButtonRegion);
			// Settings sits at the anchor's left edge and rate at its right, both 80 units down;
			// leaderboards and achievements sit 122 units either side of its centre.
			settingsButton = new AnimatedImage(0, -80, 168, 165,
					HorizontalAlignment.Left, VerticalAlignment.Center, anchorPoint,
					settingsButtonSprite, AnimationType.None, 0);
			
			//leaderboard button
			Sprite leaderboardsButtonSprite = new Sprite(assets.leaderboardsButtonRegion);
			leaderboardsButton = new AnimatedImage(-122, 0, 168, 165,
					HorizontalAlignment.Center, VerticalAlignment.Center, anchorPoint,
					leaderboardsButtonSprite, AnimationType.None, 0);
			
			//achievements button
			Sprite achivementsButtonSprite = new Sprite(assets.achievementsButtonRegion);
			achievmentsButton = new AnimatedImage(122, 0, 168, 165,
					HorizontalAlignment.Center, VerticalAlignment.Center, anchorPoint,
					achivementsButtonSprite, AnimationType.None, 0);
			
			//rate button
			Sprite rateButtonSprite = new Sprite(assets.rateButtonRegion);
			rateButton = new AnimatedImage(0, -80, 168, 165,
					HorizontalAlignment.Right, VerticalAlignment.Center, anchorPoint,
					rateButtonSprite, AnimationType.None, 0);
			
			//title image
			Sprite titleSprite = new Sprite(assets.titleRegion);
			Image titleImage = new Image(0, 350, 900, 110,
					HorizontalAlignment.Center, VerticalAlignment.Top, designScreen,
					titleSprite);

			//add each element to the ui object
			uiRenderer.addRenderObject(playButton);
			uiRenderer.addButton(playButton);
			uiRenderer.addAnimatedObject(playButton);
			
			uiRenderer.addRenderObject(settingsButton);
			uiRenderer.addButton(settingsButton);
			uiRenderer.addAnimatedObject(settingsButton);
			
			uiRenderer.addRenderObject(leaderboardsButton);
			uiRenderer.addButton(leaderboardsButton);
			uiRenderer.addAnimatedObject(leaderboardsButton);
		
			uiRenderer.addRenderObject(achievmentsButton);
			uiRenderer.addButton(achievmentsButton);
			uiRenderer.addAnimatedObject(achievmentsButton);
			
			uiRenderer.addRenderObject(rateButton);
			uiRenderer.addButton(rateButton);
			uiRenderer.addAnimatedObject(rateButton);
			
			uiRenderer.addRenderObject(titleImage);
			
			//background texture for portrait mode
			backgroundSprite = new Sprite(assets.backgroundTexture);
		}
		//have landscape buttons and layout for everything
		else {
			uiRenderer = new UIRenderer(batch, false);
			UIScreen designScreen = new UIScreen(1920, 1080);
			uiRenderer.setDesignScreen(designScreen, Utils.GetScreenWidth(), Utils.GetScreenHeight());
			
			//play button
			Sprite playButtonSprite = new Sprite(assets.playButtonRegion);
			playButton = new AnimatedImage(0, 30, 175, 200,
					HorizontalAlignment.Center, VerticalAlignment.Center, designScreen,
					playButtonSprite, AnimationType.Wobbly, 29);
			// In landscape the anchor sits 150 units above the bottom, the small buttons have no
			// vertical offset, and the play button is centred vertically, 30 units off.
			EmptyUiObject anchorPoint = new EmptyUiObject(0, 150, 900, 166,
					HorizontalAlignment.Center, VerticalAlignment.Bottom, designScreen);
			
			//settings button
			Sprite settingsButtonSprite = new Sprite(assets.settingsButtonRegion);
			settingsButton = new AnimatedImage(0, 0, 168, 165,
					HorizontalAlignment.Left, VerticalAlignment.Center, anchorPoint,
					settingsButtonSprite, AnimationType.None, 0);
			
			//leaderboard button
			Sprite leaderboardsButtonSprite = new Sprite(assets.leaderboardsButtonRegion);
			leaderboardsButton = new AnimatedImage(-122, 0, 168, 165,
					HorizontalAlignment.Center, VerticalAlignment.Center, anchorPoint,
					leaderboardsButtonSprite, AnimationType.None, 0);
			
			//achievements button
			Sprite achivementsButtonSprite = new Sprite(assets.achievementsButtonRegion);
			achievmentsButton = new AnimatedImage(122, 0, 168, 165,
					HorizontalAlignment.Center, VerticalAlignment.Center, anchorPoint,
					achivementsButtonSprite, AnimationType.None, 0);
			
			//rate button
			Sprite rateButtonSprite = new Sprite(assets.rateButtonRegion);
			rateButton = new AnimatedImage(0, 0, 168, 165,
					HorizontalAlignment.Right, VerticalAlignment.Center, anchorPoint,
					rateButtonSprite, AnimationType.None, 0);
			
			//title image
			Sprite titleSprite = new Sprite(assets.titleRegion);
			Image titleImage = new Image(0, 150, 900, 110,
					HorizontalAlignment.Center, VerticalAlignment.Top, designScreen,
					titleSprite);

			//add each element to the ui object
			uiRenderer.addRenderObject(playButton);
			uiRenderer.addButton(playButton);
			uiRenderer.addAnimatedObject(playButton);
			
			uiRenderer.addRenderObject(settingsButton);
			uiRenderer.addButton(settingsButton);
			uiRenderer.addAnimatedObject(settingsButton);
			
			uiRenderer.addRenderObject(leaderboardsButton);
			uiRenderer.addButton(leaderboardsButton);
			uiRenderer.addAnimatedObject(leaderboardsButton);
		
			uiRenderer.addRenderObject(achievmentsButton);
			uiRenderer.addButton(achievmentsButton);
			uiRenderer.addAnimatedObject(achievmentsButton);
			
			uiRenderer.addRenderObject(rateButton);
			uiRenderer.addButton(rateButton);
			uiRenderer.addAnimatedObject(rateButton);
			
			uiRenderer.addRenderObject(titleImage);
		}
	}

	@Override
	public void show() {
		//reset ui elements
		uiRenderer.resetAnimation();
	}

	@Override
	public void render(float delta) {
		//if we have an event that we should fire
		if(uiRenderer.isAnimating() == false && eventToFire != null) {
			eventHandler.handleEvent(new Event(eventToFire));
			eventToFire = null;
		}
		
		// Centres the camera on half the screen size every frame, before its matrix is used for
		// drawing and for unprojecting touches.
		camera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
		camera.update();

		//begin drawing
		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		//center the rectangle over the screen
		int bgX = (int) (Utils.GetScreenWidth() *-0.15);
		int bgY = (int) (Utils.GetScreenHeight() *-0.15);

		//draw the background region
		if(assets.PORTRAIT_MODE) {
			// Draws the sprite's region at full scale, rotated 90 degrees about its own lower-left
			// corner, so its width runs upward; x is half the background width and y is -15
			// percent of the screen width.
			batch.draw(backgroundSprite, Constants.BACKGROUND_WIDTH/2, (int) (Gdx.graphics.getWidth() * -0.15),
					0, 0, Constants.BACKGROUND_WIDTH, Constants.BACKGROUND_HEIGHT, 1, 1, 90);
		}
		else {
			batch.draw(assets.backgroundTexture, bgX, bgY, Constants.BACKGROUND_WIDTH, Constants.BACKGROUND_HEIGHT);
		}

		//draw the different ui objects
		uiRenderer.render(delta);
		
		//drawing done
		batch.end();

		//if the game should be exited
		if(Gdx.input.isKeyJustPressed(Keys.BACK)) {
			eventHandler.handleEvent(new Event("EXIT_GAME"));
		}

		//forward the touch input to the renderer if we have touches
		if(Gdx.input.isTouched() && uiRenderer.isAnimating() == false) {
			Vector3 input = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
			camera.unproject(input);
			
			uiRenderer.setInputPoint(input.x, input.y);
		}
		IUIObject receivedInput = uiRenderer.buttonReleased();
		
		//check if the play button was released
		if(playButton.equals(receivedInput) == true || Utils.mainActionJustPressed(false)) {
			eventToFire = "START_GAME";
			uiRenderer.startAnimation(AnimateTo.LEFT, 0.4f);
		}

		//check if the leaderboard button was released
		if(leaderboardsButton.equals(receivedInput) == true) {
			// Leaderboards and achievements send their events immediately, without starting any
			// animation.
			eventHandler.handleEvent(new Event("SHOW_LEADERBOARD"));
		}

		//check if the settings button was released
		if(settingsButton.equals(receivedInput) == true) {
			// Works like play, but animates toward BOTTOM over 0.25 seconds before SHOW_SETTINGS
			// is sent.
			eventToFire = "SHOW_SETTINGS";
			uiRenderer.startAnimation(AnimateTo.BOTTOM, 0.25f);
		}
		
		//check if the achievement button was released
		if(achievmentsButton.equals(receivedInput) == true) {
			eventHandler.handleEvent(new Event("SHOW_ACHIEVEMENTS"));
		}
		
		//check if the rate button was released
		if(rateButton.equals(receivedInput) == true) {
			// Opens the game's store page through the platform; no event is sent, so this screen
			// stays current.
			Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.lorvetra.touchtoturn");
		}
	}

	@Override
	public void resize(int width, int height) {
		initUIElements();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {

	}

}
