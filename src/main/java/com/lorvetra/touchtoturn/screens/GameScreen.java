/*
 * Runs one play session of the game: an Artemis entity world whose systems are registered in a
 * fixed order, a "Ready"/"GO!" countdown, and three UI layers for in-game, paused and game-over
 * states. Each frame, render() picks exactly one path: the countdown, the game-over overlay,
 * normal play, or the frozen paused view. Control moves between these through startNewGame(),
 * setGameOver(), pauseGame() and the resume button. The gameOver, paused and gameStarted flags are
 * shared by all of these paths, together with the screen-shake and music settings in Assets.
 */
package com.lorvetra.touchtoturn.screens;

import com.artemis.Aspect;
import com.artemis.World;
import com.artemis.WorldConfiguration;
import com.artemis.WorldConfigurationBuilder;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.IntBag;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.TouchToTurn;
import com.lorvetra.touchtoturn.components.Event;
import com.lorvetra.touchtoturn.systems.AchievementSystem;
import com.lorvetra.touchtoturn.systems.AvoidingEnemyControlSystem;
import com.lorvetra.touchtoturn.systems.BasicEnemyControlSystem;
import com.lorvetra.touchtoturn.systems.ButtonSystem;
import com.lorvetra.touchtoturn.systems.ChargeEnemyControlSystem;
import com.lorvetra.touchtoturn.systems.CollisionSystem;
import com.lorvetra.touchtoturn.systems.DebugSpawnSystem;
import com.lorvetra.touchtoturn.systems.EnemySpawnSystem;
import com.lorvetra.touchtoturn.systems.EventSystem;
import com.lorvetra.touchtoturn.systems.HawkEnemyControlSystem;
import com.lorvetra.touchtoturn.systems.MissileControlSystem;
import com.lorvetra.touchtoturn.systems.ParticleControlSystem;
import com.lorvetra.touchtoturn.systems.ParticleSpawnSystem;
import com.lorvetra.touchtoturn.systems.PlayerControlSystem;
import com.lorvetra.touchtoturn.systems.PoolingSystem;
import com.lorvetra.touchtoturn.systems.PowerUpSpawnSystem;
import com.lorvetra.touchtoturn.systems.RenderSystem;
import com.lorvetra.touchtoturn.systems.TimerSystem;
import com.lorvetra.touchtoturn.systems.TraumaSystem;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.FileUtils;
import com.lorvetra.touchtoturn.utils.UI.AnimatedImage;
import com.lorvetra.touchtoturn.utils.UI.EmptyUiObject;
import com.lorvetra.touchtoturn.utils.UI.IUIObject;
import com.lorvetra.touchtoturn.utils.UI.StretchableImage;
import com.lorvetra.touchtoturn.utils.UI.TextRenderObject;
import com.lorvetra.touchtoturn.utils.UI.UIAnimatedObject;
import com.lorvetra.touchtoturn.utils.UI.UIRenderer;
import com.lorvetra.touchtoturn.utils.UI.UIScreen;
import com.lorvetra.touchtoturn.utils.Utils;

public class GameScreen implements Screen {

    /**
     * Entity world rebuilt only in initialize(); entities are cleared and recreated by
     * startNewGame() instead of making a new world per round.
     */
    private World world;

    /**
     * Reused for the countdown text by clearing it each frame rather than building a new string.
     */
    private com.badlogic.gdx.utils.StringBuilder stringBuilder;

    private SpriteBatch batch;

    private Assets assets;

    /**
     * Seconds left in the start countdown; while positive, render() draws only the frozen world
     * and the countdown text.
     */
    private float timeToStart;

    private float timeToStartMusic;

    /**
     * True from setGameOver() until startNewGame(); selects the game-over branch in render().
     */
    private boolean gameOver = false;

    /**
     * Seconds after game over during which the overlay is hidden and taps are ignored; set to 0.5
     * in setGameOver().
     */
    private float restartGameDelay;

    private int gameOverScore = 0;

    /**
     * Best score, loaded from saved data in initialize() and raised in setGameOver() when a round
     * beats it.
     */
    private int highscore = 0;

    private TouchToTurn game;

    /**
     * Holds only the pause button; rebuilt on every show().
     */
    private UIRenderer inGameUiRenderer;

    /**
     * Rebuilt by initGameOverUIElements() for each game over, so its score text always matches the
     * last round.
     */
    private UIRenderer gameOverUiRenderer;

    /**
     * Rebuilt each time the game is paused, whether by the button or by the platform lifecycle.
     */
    private UIRenderer pauseUiRenderer;

    private AnimatedImage playButton;

    private AnimatedImage shareButton;

    private AnimatedImage gameOverBackButton;

    private AnimatedImage pauseButton;

    private AnimatedImage backButton;

    private AnimatedImage resumeButton;

    /**
     * Sound id returned by loop(), kept so that pause() and hide() can stop that same looping
     * instance.
     */
    private long loopSound;

    /**
     * Scratch vector reused for touch positions, which are unprojected from screen pixels into UI
     * camera space.
     */
    private Vector3 input;

    /**
     * True while the pause overlay is shown; when set, only RenderSystem runs each frame, so the
     * scene stays visible but nothing advances.
     */
    private boolean paused = false;

    private Camera gameCamera;
    private Camera uiCamera;

    private EntityFactory entityFactory;

    /**
     * False until startNewGame() runs and again after setGameOver(); show() uses it to decide
     * whether to start a fresh round.
     */
    private boolean gameStarted = false;

    public GameScreen(SpriteBatch batch, TouchToTurn game, Camera gameCamera, Camera uiCamera, EntityFactory entityFactory, Assets assets) {
        this.batch = batch;

        this.assets = assets;
        this.game = game;
        this.gameCamera = gameCamera;
        this.uiCamera = uiCamera;
        this.entityFactory = entityFactory;

        // The world and UI are built here, so a GameScreen is ready to draw before show() is first
        // called.
        initialize();
    }

    public void initialize() {

        // -1 means that no test scenario is active
        int testScenario = game.getTestScenario();

        // These four systems are held in locals only so they can be passed to the builder; the
        // rest are constructed inline.
        EnemySpawnSystem enemySpawnSystem = new EnemySpawnSystem(true, entityFactory);
        CollisionSystem collisionSystem = new CollisionSystem(entityFactory, assets);
        AchievementSystem achievementSystem = new AchievementSystem(entityFactory);
        ButtonSystem buttonSystem = new ButtonSystem(gameCamera, entityFactory);

        // Systems are added to the world in this order, and Artemis processes them each frame in
        // the order they were registered.
        WorldConfiguration config = new WorldConfigurationBuilder()
                .with(new GroupManager(),
                        new TagManager(),
                        new EventSystem(game),
                        new DebugSpawnSystem(false, entityFactory),
                        enemySpawnSystem,
                        new PlayerControlSystem(gameCamera, testScenario != -1),
                        new RenderSystem(batch, gameCamera, uiCamera, new ShapeRenderer(), assets),
                        new TimerSystem(),
                        new TraumaSystem(),
                        new PowerUpSpawnSystem(true, entityFactory),
                        new ParticleSpawnSystem(entityFactory),
                        new ParticleControlSystem(),
                        new PoolingSystem(entityFactory),
                        new MissileControlSystem(),
                        new AvoidingEnemyControlSystem(),
                        new BasicEnemyControlSystem(),
                        new HawkEnemyControlSystem(),
                        new ChargeEnemyControlSystem(entityFactory),
                        collisionSystem,
                        achievementSystem,
                        buttonSystem
        ).build();

        highscore = FileUtils.getSavedHighScore();

        int selectedShipIndex = FileUtils.getSavedSelectedShip();

        // If the saved ship's skin is not unlocked, the selection falls back to index 0, so a
        // locked skin is never shown in play.
        Assets.selectedSkinIndex = Assets.shipSkins.get(selectedShipIndex).unlocked ? selectedShipIndex: 0;

        // The in-game UI only needs the batch and assets, so it can be built before the world
        // exists.
        initInGameUIElements();

        world = new World(config);

        // Gives the 1.5 second countdown: "Ready" for the first 1.0 seconds, then "GO!" for the
        // last 0.5.
        timeToStart = 1.5f;

        // The factory must be bound to this world before any create call below uses it.
        entityFactory.initializeMappers(world);

        entityFactory.createBackGround(world);

        entityFactory.createScoreText(world);

        entityFactory.createHighScoreText(world);

        stringBuilder = new com.badlogic.gdx.utils.StringBuilder();

        input = new Vector3();
    }

    /**
     * Builds the in-game layer, which holds only the pause button, against a 1080x1920 design
     * screen in portrait or 1920x1080 in landscape.
     */
    private void initInGameUIElements() {

        inGameUiRenderer = new UIRenderer(batch, Assets.LEFT_HAND_MODE);

        if(Assets.PORTRAIT_MODE) {

            UIScreen uiScreen = new UIScreen(1080, 1920);
            // The design height is width × 16/9, so the layout is scaled as if the screen were
            // 16:9 at its real width.
            inGameUiRenderer.setDesignScreen(uiScreen, Gdx.graphics.getWidth(), Gdx.graphics.getWidth() * 1.7777778f);

            Sprite pauseButtonSprite = new Sprite(assets.pauseButtonRegion);
            // For example, on a 1080x1920 screen the ratio is about 1.778, so yDesignPos = (1.778
            // − 1.333) × 1080 − 106 ≈ 374 design units from the bottom.
            float screenRatio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
            float yDesignPos = ((screenRatio - 4 / 3f) * 1080) - 106;
            pauseButton = new AnimatedImage(40, yDesignPos, 106, 106, IUIObject.HorizontalAlignment.Right, IUIObject.VerticalAlignment.Bottom,
                    uiScreen, pauseButtonSprite, UIAnimatedObject.AnimationType.None, 0);

        } else {
            UIScreen uiScreen = new UIScreen(1920, 1080);
            inGameUiRenderer.setDesignScreen(uiScreen, Utils.GetScreenWidth(), Utils.GetScreenHeight());
            Sprite pauseButtonSprite = new Sprite(assets.pauseButtonRegion);
            pauseButton = new AnimatedImage(36, 36, 106, 106, IUIObject.HorizontalAlignment.Right, IUIObject.VerticalAlignment.Top,
                    uiScreen, pauseButtonSprite, UIAnimatedObject.AnimationType.None, 0);
        }

        // The same image is registered three times: for press detection, for animation updates and
        // for drawing.
        inGameUiRenderer.addButton(pauseButton);
        inGameUiRenderer.addAnimatedObject(pauseButton);
        inGameUiRenderer.addRenderObject(pauseButton);
    }

    /**
     * Builds the game-over overlay: a stretchable background panel, a text panel for the score and
     * optional high-score line, and a button panel. Portrait and landscape each place these with
     * their own fixed design offsets.
     */
    private void initGameOverUIElements(int score, boolean newHighscore) {

        gameOverUiRenderer = new UIRenderer(batch, Assets.LEFT_HAND_MODE);

        StretchableImage bgPanel;
        EmptyUiObject textPanel;
        TextRenderObject newHighScoreText = null;
        TextRenderObject scoreText;

        int panelWidth = 876;
        int panelHeight = 448;

        if(Assets.PORTRAIT_MODE) {
            UIScreen uiScreen = new UIScreen(1080, 1920);
            // The design width is height × 9/16, so the portrait overlay keeps a 9:16 frame fitted
            // to the screen height.
            gameOverUiRenderer.setDesignScreen(uiScreen, Gdx.graphics.getHeight() * 0.5625f, Gdx.graphics.getHeight());

            bgPanel = new StretchableImage(429, -300, 892, 616, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom,
                    uiScreen, assets.overlayPatch);

            textPanel = new EmptyUiObject(0, 0, panelWidth, panelHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Center, bgPanel);

            if(newHighscore) {
                // The glyph layout is measured first so that the text object's width equals the
                // rendered width of this exact string.
                assets.overlayGlyphLayout.setText(assets.overlayLargeFont, "New high score!");

                newHighScoreText = new TextRenderObject(0, -40, assets.overlayGlyphLayout.width, 80, IUIObject.HorizontalAlignment.Center,
                                    IUIObject.VerticalAlignment.Top, textPanel, "New high score!",
                                    assets.overlayLargeFont, Constants.FONT_COLOR_SETTINGS, false, Align.center);
            } else {
                newHighScoreText = null;
            }

            assets.overlayGlyphLayout.setText(assets.overlayLargeFont, "You scored " + score);

            scoreText = new TextRenderObject(0, 150, assets.overlayGlyphLayout.width, 80, IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top, textPanel, "You scored " + score,
                    assets.overlayLargeFont, Constants.FONT_COLOR_SETTINGS, false, Align.center);

            // Converts real pixel width into 1920-wide design units; for example, a 960-pixel-wide
            // screen gives a ratio of 0.5, which doubles the pixel difference below.
            float ratio = Utils.GetScreenWidth() / 1920f;

            // The space left beside the game area (screen width plus wall width minus game area
            // width), in design units, minus 92 on each side; in portrait this value is used as
            // the panel's height.
            float buttonPanelHeight = ((Utils.GetScreenWidth() + Constants.WALL_WIDTH - Constants.GAME_AREA_WIDTH) / ratio) - 92 * 2;

            EmptyUiObject buttonPanel = new EmptyUiObject(0, 0, panelWidth - 100, buttonPanelHeight,
                    IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom, bgPanel);

            Sprite playSprite = new Sprite(assets.playButtonSmallRegion);

            playButton = new AnimatedImage(0, 50, 76, 86, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom,
                    buttonPanel, playSprite, UIAnimatedObject.AnimationType.Wobbly, 12.44f);

            Sprite shareSprite = new Sprite(assets.shareButtonRegion);

            shareButton = new AnimatedImage(0, 43, 92, 92, IUIObject.HorizontalAlignment.Right, IUIObject.VerticalAlignment.Bottom,
                    buttonPanel, shareSprite, UIAnimatedObject.AnimationType.None, 0);

            Sprite backSprite = new Sprite(assets.navigationArrowRegion);
            // The navigation arrow is mirrored horizontally so that it points back.
            backSprite.flip(true, false);

            gameOverBackButton = new AnimatedImage(-88, 14, 200, 150, IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,
                    buttonPanel, backSprite, UIAnimatedObject.AnimationType.None, 0);

        } else {
            UIScreen uiScreen = new UIScreen(1920, 1080);
            gameOverUiRenderer.setDesignScreen(uiScreen, Utils.GetScreenWidth(), Utils.GetScreenHeight());

            bgPanel = new StretchableImage(0, -10, 1546, 892, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Center,
                    uiScreen, assets.overlayPatch);

            textPanel = new EmptyUiObject(0, 0, 1378, 876,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Center, bgPanel);

            if(newHighscore) {
                assets.overlayGlyphLayout.setText(assets.overlayLargeFont, "New high score!");

                newHighScoreText = new TextRenderObject(0, 200, assets.overlayGlyphLayout.width, 80, IUIObject.HorizontalAlignment.Center,
                        IUIObject.VerticalAlignment.Center, textPanel, "New high score!",
                        assets.overlayLargeFont, Constants.FONT_COLOR_SETTINGS, false, Align.center);
            }

            assets.overlayGlyphLayout.setText(assets.overlayLargeFont, "You scored " + score);

            scoreText = new TextRenderObject(0, 0, assets.overlayGlyphLayout.width, 80, IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Center, textPanel, "You scored " + score,
                    assets.overlayLargeFont, Constants.FONT_COLOR_SETTINGS, false, Align.center);

            float ratio = Utils.GetScreenWidth() / 1920f;

            // The same beside-the-game-area measure as in portrait, used here as the width of the
            // right-aligned button panel.
            float buttonPanelWidth = ((Utils.GetScreenWidth() + Constants.WALL_WIDTH - Constants.GAME_AREA_WIDTH) / ratio) - 92 * 2;

            EmptyUiObject buttonPanel = new EmptyUiObject(0, 0, buttonPanelWidth, 776,
                    IUIObject.HorizontalAlignment.Right, IUIObject.VerticalAlignment.Center, bgPanel);

            Sprite playSprite = new Sprite(assets.playButtonSmallRegion);

            playButton = new AnimatedImage(0, 0, 76, 86, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Center,
                    buttonPanel, playSprite, UIAnimatedObject.AnimationType.Wobbly, 12.44f);

            Sprite shareSprite = new Sprite(assets.shareButtonRegion);

            shareButton = new AnimatedImage(0, 40, 92, 92, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom,
                    buttonPanel, shareSprite, UIAnimatedObject.AnimationType.None, 0);

            Sprite backSprite = new Sprite(assets.navigationArrowRegion);
            backSprite.flip(true, false);

            gameOverBackButton = new AnimatedImage(0, 4, 200, 150, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Top,
                    buttonPanel, backSprite, UIAnimatedObject.AnimationType.None, 0);

        }

        gameOverUiRenderer.addRenderObject(bgPanel);
        // The high-score text is only created when newHighscore is set, so it is added only in
        // that case.
        if(newHighscore) {
            gameOverUiRenderer.addRenderObject(newHighScoreText);
        }

        // The buttons are drawn and animated from here on, but they stay hidden and are not
        // registered as buttons until addGameOverButtons() runs.
        playButton.setIsVisible(false);
        shareButton.setIsVisible(false);
        gameOverBackButton.setIsVisible(false);
        gameOverUiRenderer.addRenderObject(scoreText);
        gameOverUiRenderer.addRenderObject(playButton);
        gameOverUiRenderer.addAnimatedObject(playButton);
        gameOverUiRenderer.addRenderObject(shareButton);
        gameOverUiRenderer.addAnimatedObject(shareButton);

        gameOverUiRenderer.addAnimatedObject(gameOverBackButton);
        gameOverUiRenderer.addRenderObject(gameOverBackButton);
    }

    /**
     * Makes the game-over buttons clickable and visible. setGameOver() calls this last, after the
     * overlay has been built.
     */
    private void addGameOverButtons() {
        gameOverUiRenderer.addButton(playButton);
        gameOverUiRenderer.addButton(shareButton);
        gameOverUiRenderer.addButton(gameOverBackButton);
        playButton.setIsVisible(true);
        shareButton.setIsVisible(true);
        gameOverBackButton.setIsVisible(true);
    }

    /**
     * Builds the pause overlay with a resume button and a back button. It mirrors the game-over
     * layout but has no share button and no score text.
     */
    private void initPauseUIElements() {
        pauseUiRenderer = new UIRenderer(batch, Assets.LEFT_HAND_MODE);

        StretchableImage bgPanel;
        EmptyUiObject textPanel;
        TextRenderObject pauseText;

        if(Assets.PORTRAIT_MODE) {
            UIScreen uiScreen = new UIScreen(1080, 1920);

            // The pixel width left over when a 9:16 frame is fitted to the screen height,
            // converted to 1080-wide design units and halved to shift the panel; on an exact 9:16
            // screen it is 0.
            float widthDelta = Gdx.graphics.getWidth() - Gdx.graphics.getHeight() * 0.5625f;

            widthDelta *= (1080f / Gdx.graphics.getWidth());

            pauseUiRenderer.setDesignScreen(uiScreen, Gdx.graphics.getHeight() * 0.5625f, Gdx.graphics.getHeight());

            bgPanel = new StretchableImage(widthDelta / 2 + 8, 116, 892, 616, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom,
                    uiScreen, assets.overlayPatch);

            textPanel = new EmptyUiObject(0, 0, 876, 448,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Center, bgPanel);

            assets.overlayGlyphLayout.setText(assets.overlayLargeFont, "Game paused");
            pauseText = new TextRenderObject(0, 0, assets.overlayGlyphLayout.width, 80, IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top, textPanel, "Game paused",
                    assets.overlayLargeFont, Constants.FONT_COLOR_SETTINGS, false, Align.center);

            float ratio = Utils.GetScreenWidth() / 1920f;

            // In portrait, this width is built from screen width, wall width and game area width,
            // the same inputs as the game-over panel's height.
            float buttonPanelWidth = ((Utils.GetScreenWidth() + Constants.WALL_WIDTH - Constants.GAME_AREA_WIDTH) / ratio) - 92 * 2;

            EmptyUiObject buttonPanel = new EmptyUiObject(0, 0, buttonPanelWidth, 876 - 100,
                    IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom, bgPanel);

            Sprite playSprite = new Sprite(assets.playButtonSmallRegion);

            resumeButton = new AnimatedImage(0, 50, 76, 86, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom,
                    buttonPanel, playSprite, UIAnimatedObject.AnimationType.Wobbly, 12.44f);

            Sprite backSprite = new Sprite(assets.navigationArrowRegion);
            backSprite.flip(true, false);

            backButton = new AnimatedImage(-372, 14, 200, 150, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Bottom,
                    buttonPanel, backSprite, UIAnimatedObject.AnimationType.None, 0);

        } else {
            UIScreen uiScreen = new UIScreen(1920, 1080);
            pauseUiRenderer.setDesignScreen(uiScreen, Utils.GetScreenWidth(), Utils.GetScreenHeight());

            bgPanel = new StretchableImage(0, -10, 1546, 892, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Center,
                    uiScreen, assets.overlayPatch);

            textPanel = new EmptyUiObject(0, 0, 1378, 876,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Center, bgPanel);

            assets.overlayGlyphLayout.setText(assets.overlayLargeFont, "Game paused");
            pauseText = new TextRenderObject(0, 0, assets.overlayGlyphLayout.width, 80, IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Center, textPanel, "Game paused",
                    assets.overlayLargeFont, Constants.FONT_COLOR_SETTINGS, false, Align.center);

            float ratio = Utils.GetScreenWidth() / 1920f;

            float buttonPanelWidth = ((Utils.GetScreenWidth() + Constants.WALL_WIDTH - Constants.GAME_AREA_WIDTH) / ratio) - 92 * 2;

            EmptyUiObject buttonPanel = new EmptyUiObject(0, 0, buttonPanelWidth, 776,
                    IUIObject.HorizontalAlignment.Right, IUIObject.VerticalAlignment.Center, bgPanel);

            Sprite playSprite = new Sprite(assets.playButtonSmallRegion);

            resumeButton = new AnimatedImage(0, 0, 76, 86, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Center,
                    buttonPanel, playSprite, UIAnimatedObject.AnimationType.Wobbly, 12.44f);

            Sprite backSprite = new Sprite(assets.navigationArrowRegion);
            backSprite.flip(true, false);

            backButton = new AnimatedImage(0, 4, 200, 150, IUIObject.HorizontalAlignment.Center, IUIObject.VerticalAlignment.Top,
                    buttonPanel, backSprite, UIAnimatedObject.AnimationType.None, 0);

        }

        pauseUiRenderer.addRenderObject(bgPanel);
        pauseUiRenderer.addRenderObject(resumeButton);
        pauseUiRenderer.addRenderObject(pauseText);
        pauseUiRenderer.addAnimatedObject(resumeButton);
        // Unlike the game-over buttons, these are registered at once because the pause overlay is
        // interactive as soon as it appears.
        pauseUiRenderer.addButton(resumeButton);

        pauseUiRenderer.addAnimatedObject(backButton);
        pauseUiRenderer.addRenderObject(backButton);
        pauseUiRenderer.addButton(backButton);
    }


    @Override
    public void show() {
        // Music starts only when not paused, so returning to a paused game keeps it silent until
        // the player resumes.
        assets.gameMusic.setVolume(Assets.MUSIC_VOLUME);
        if(!paused)
        {
            assets.gameMusic.play();
        }
        assets.gameMusic.setLooping(true);

        // Starts a looping sound at volume 0 and keeps its id so it can be stopped later.
        loopSound = assets.laserOff.loop(0);
        world.getSystem(RenderSystem.class).createWallsTexture();

        // When gameStarted is still true, show() keeps the running round instead of resetting it.
        if(!gameStarted) {
            timeToStart = 1.5f;
            startNewGame();
        }

        Assets.SCREENSHAKE_ON = FileUtils.getSavedScreenshake();
        // Recreates the pause button on every show, which replaces the previous in-game renderer.
        initInGameUIElements();

    }

    @Override
    public void render(float delta) {

        // Countdown phase: the world runs with zero delta so it is drawn without advancing its
        // timed systems, and the rest of render() is skipped by the return below.
        if(timeToStart > 0) {
            timeToStart -= delta;
            world.setDelta(0);
            world.process();

            // The text is drawn with the game camera, which is centred on the screen, so its
            // positions are in game-area units.
            gameCamera.position.set(Utils.GetScreenWidth() / 2, Utils.GetScreenHeight() / 2, 0);
            batch.setProjectionMatrix(gameCamera.combined);
            batch.begin();
            assets.font.setColor(Constants.FONT_COLOR_INGAME);

            // With the 1.5 second start, this shows "Ready" while more than 0.5 seconds remain and
            // "GO!" for the last half second.
            if(timeToStart > 0.5) {
                stringBuilder.delete(0, stringBuilder.length);
                stringBuilder.append("Ready");

                // In portrait the game area is rotated, so the x position comes from the area
                // height and the y position is measured down from the top of the screen.
                float xPos = Assets.PORTRAIT_MODE ? Constants.GAME_AREA_HEIGHT / 2.4f : Constants.GAME_AREA_WIDTH / 2.2f;
                float yPos = Assets.PORTRAIT_MODE ? Gdx.graphics.getHeight() - Constants.GAME_AREA_WIDTH + Constants.GAME_AREA_WIDTH / 2.1f : Constants.GAME_AREA_HEIGHT / 2.1f;
                assets.font.draw(batch, stringBuilder, xPos, yPos);
            } else {
                stringBuilder.delete(0, stringBuilder.length);
                stringBuilder.append("GO!");

                float xPos = Assets.PORTRAIT_MODE ? Constants.GAME_AREA_HEIGHT / 2.3f : Constants.GAME_AREA_WIDTH / 2.1f;
                float yPos = Assets.PORTRAIT_MODE ? Gdx.graphics.getHeight() - Constants.GAME_AREA_WIDTH + Constants.GAME_AREA_WIDTH / 2.1f : Constants.GAME_AREA_HEIGHT / 2.1f;
                assets.font.draw(batch, stringBuilder, xPos, yPos);
            }

            batch.end();

            return;
        }

        // After game over the world keeps running with real delta, so the scene continues to
        // animate behind the overlay.
        if (gameOver) {
            world.setDelta(delta);
            world.process();
            restartGameDelay -= delta;
            // The overlay is not drawn and input is ignored until the 0.5 second delay from
            // setGameOver() has passed, so a tap held from play does not restart at once.
            if (restartGameDelay <= 0) {
                renderGameOver(delta);
                if(Utils.mainActionJustPressed(false) && restartGameDelay <= 0)
                    // if user taps while game over screen is visible, restart the game.
                    startNewGame();
                // Touch positions are converted from screen pixels to UI camera space before being
                // passed to the renderer for hit testing.
                if(Gdx.input.isTouched()) {
                    input.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    uiCamera.unproject(input);
                    gameOverUiRenderer.setInputPoint(input.x, input.y);
                }
                // Each button is compared against the released object, so when nothing was
                // released every check is false.
                IUIObject button = gameOverUiRenderer.buttonReleased();
                if( playButton.equals(button)) {
                    startNewGame();
                }
                if(shareButton.equals(button)) {
                    takeScreenshot();
                }
                // The hardware back key and the back button both send the same MAIN_MENU event to
                // the game.
                if(Gdx.input.isKeyJustPressed(Input.Keys.BACK) || gameOverBackButton.equals(button)) {
                    game.handleEvent(new Event("MAIN_MENU"));
                }
            }
        } else {
            if(Gdx.input.isTouched()) {
                input.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                uiCamera.unproject(input);
                inGameUiRenderer.setInputPoint(input.x, input.y);
            }

            // The pause button is checked before the world is processed, so pausing takes effect
            // in the same frame.
            if(pauseButton.isPressed() && !paused)
                pauseGame();

            if(!paused) {
                world.setDelta(delta);
                world.process();
                // The UI camera is re-centred on the real screen size every frame before the UI is
                // drawn.
                uiCamera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
                uiCamera.update();

                batch.setProjectionMatrix(uiCamera.combined);
                batch.begin();
                inGameUiRenderer.render(delta);
                batch.end();
            } else {
                // Only RenderSystem is processed, so the last scene is redrawn while movement,
                // spawning and collisions stay stopped.
                world.getSystem(RenderSystem.class).process();
                uiCamera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
                uiCamera.update();

                batch.setProjectionMatrix(uiCamera.combined);
                batch.begin();
                inGameUiRenderer.render(delta);
                // The pause overlay is drawn after the in-game UI, so it appears on top of the
                // pause button.
                pauseUiRenderer.render(delta);
                batch.end();
                if (Gdx.input.isTouched()) {
                    input.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    uiCamera.unproject(input);
                    pauseUiRenderer.setInputPoint(input.x, input.y);
                }
                IUIObject button = pauseUiRenderer.buttonReleased();
                // A release on the resume button or the main action resumes play; screen shake
                // goes back to the saved setting because pauseGame() turned it off.
                if (resumeButton.equals(button) || Utils.mainActionJustPressed(false)) {
                    paused = false;
                    Assets.SCREENSHAKE_ON = FileUtils.getSavedScreenshake();
                    assets.gameMusic.play();
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || backButton.equals(button)) {
                    game.handleEvent(new Event("MAIN_MENU"));
                }
            }
        }
    }

    /**
     * Resets the world for a new round: deletes every entity, recreates the player, background and
     * score texts, clears the flags and resets both spawn systems. The countdown is not reset
     * here; only show() sets it back to 1.5.
     */
    private void startNewGame() {
        Gdx.input.setCursorCatched(true);
        System.gc();
        // Aspect.all() matches every entity, so this gets the full entity list; the loop bound is
        // read once from the bag's size.
        IntBag entityBag = world.getAspectSubscriptionManager().get(Aspect.all()).getEntities();
        final int[] ids = entityBag.getData();
        for (int i = 0, s = entityBag.size(); s > i; i++) {
            world.delete(ids[i]);
        }
        // Portrait swaps the axes: x is half the screen height, and y is the screen width minus
        // half the game area width.
        float startXPos = Assets.PORTRAIT_MODE ? Utils.GetScreenHeight() / 2 : Constants.GAME_AREA_WIDTH / 2f;
        float startYPos = Assets.PORTRAIT_MODE ? Utils.GetScreenWidth() - (Constants.GAME_AREA_WIDTH / 2f) : Constants.GAME_AREA_HEIGHT / 2f;

        entityFactory.createPlayer(world, startXPos, startYPos, Constants.PLAYER_SPEED, Constants.PLAYER_WIDTH, Constants.PLAYER_HEIGHT, highscore);

        entityFactory.createBackGround(world);

        entityFactory.createScoreText(world);

        entityFactory.createHighScoreText(world);

        gameOver = false;
        paused = false;
        gameStarted = true;
        // The spawners are reset after the old entities are deleted, so a new round does not carry
        // over the previous round's spawn state.
        world.getSystem(EnemySpawnSystem.class).reset();
        world.getSystem(PowerUpSpawnSystem.class).reset();
        assets.gameMusic.play();
    }

    /**
     * Draws only the game-over overlay, with the UI camera centred on half the screen size.
     */
    private void renderGameOver(float delta) {

        uiCamera.position.set(Utils.GetScreenWidth() / 2, Utils.GetScreenHeight() / 2, 0);
        uiCamera.update();

        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        gameOverUiRenderer.render(delta);
        batch.end();

    }

    /**
     * Switches to the game-over state and, when the score is a new best, saves and submits it.
     * Only a strictly greater score counts, so matching the best does not trigger a submit.
     */
    public void setGameOver(int score) {
        Gdx.input.setCursorCatched(false);
        gameOver = true;
        // Starts the 0.5 second window during which render() hides the overlay.
        restartGameDelay = 0.5f;

        boolean newHighscore = false;
        gameOverScore = score;

        if(gameOverScore > highscore) {
            highscore = gameOverScore;
            FileUtils.saveHighScore(highscore);

            Event event = new Event();
            event.setMessage("SUBMIT_HIGH_SCORE");
            // The event carries the new best score as its only value.
            event.setValues(new Object[]{highscore});

            game.handleEvent(event);
            newHighscore = true;
        }

        // Clearing gameStarted lets the next show() start a new round if the screen is left and
        // re-entered.
        gameStarted = false;
        initGameOverUIElements(score, newHighscore);

        assets.gameMusic.pause();

        // When a test scenario is active, a new round starts straight away without waiting for
        // input.
        if(game.getTestScenario() != -1)
            startNewGame();

        // The buttons become clickable only after the overlay has been rebuilt, so they always
        // belong to the current renderer.
        addGameOverButtons();
    }

    private void takeScreenshot() {
        System.out.println("Taking screenshot");

        // The true argument asks for the rows flipped, so the image is right side up in the PNG
        // file.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0,0,Gdx.graphics.getBackBufferWidth(),Gdx.graphics.getBackBufferHeight(),true);
        // Every fourth byte is the alpha channel of an RGBA pixel; setting it to 255 makes the
        // saved image fully opaque. Indices 3, 7, 11 and so on are changed, up to the last byte.
        for(int i = 4; i <= pixels.length; i += 4) {
            pixels[i - 1] = (byte) 255;
        }

        String fileName = "Screenshot.png";
        // The file name is fixed, so each screenshot overwrites the one before it in local
        // storage.
        String path = "screenshots/"+fileName;

        Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
        pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        PixmapIO.writePNG(Gdx.files.local(path), pixmap);
        pixmap.dispose();

        System.out.println("Screenshot saved");

        Event event = new Event();
        event.setMessage("SHARE_SCREENSHOT");
        // The event carries the absolute local path to the saved PNG.
        event.setValues(new Object[]{Gdx.files.getLocalStoragePath() + "/" + path});

        game.handleEvent(event);

        FileUtils.saveScreenShotShared(true);

        // Taking a screenshot unlocks the ship skin stored at index 25.
        Assets.shipSkins.get(25).unlocked = true;
    }

    /**
     * Pause from the in-game button: screen shake is turned off while paused, and the cursor is
     * released so the overlay can be clicked.
     */
    public void pauseGame() {
        paused = true;
        Assets.SCREENSHAKE_ON = false;
        initPauseUIElements();
        assets.gameMusic.pause();
        Gdx.input.setCursorCatched(false);
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Platform pause: the game goes to the paused state and the looping sound is stopped; screen
     * shake is left as it was.
     */
    @Override
    public void pause() {
        paused = true;
        initPauseUIElements();
        assets.gameMusic.pause();
        System.out.println("screen pause");
        assets.laserOff.stop(loopSound);
    }

    @Override
    public void resume() {
        // Because paused is set to true first, the game comes back in the paused state and music
        // stays off until the player resumes.
        paused = true;
        assets.gameMusic.setVolume(Assets.MUSIC_VOLUME);
        if(!paused)
        {
            assets.gameMusic.play();
        }
        assets.gameMusic.setLooping(true);
        System.out.println("screen resume");
        // Starts a new loop instance because pause() stopped the previous one by its id.
        loopSound = assets.laserOff.loop(0);

        initPauseUIElements();
    }

    @Override
    public void hide() {
        // Screen shake goes back to the saved setting, since pauseGame() may have turned it off
        // before the screen was left.
        assets.laserOff.stop(loopSound);
        assets.gameMusic.pause();

        Assets.SCREENSHAKE_ON = FileUtils.getSavedScreenshake();
    }

    @Override
    public void dispose() {
        // Only the entity world is released here.
        world.dispose();
    }
}
