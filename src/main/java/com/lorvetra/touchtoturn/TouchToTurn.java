package com.lorvetra.touchtoturn;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.components.Event;
import com.lorvetra.touchtoturn.screens.GameScreen;
import com.lorvetra.touchtoturn.screens.MenuScreen;
import com.lorvetra.touchtoturn.screens.SettingsScreen;
import com.lorvetra.touchtoturn.utils.FileUtils;
import com.lorvetra.touchtoturn.utils.Utils;

/**
 * The game: loads the assets, owns the screens and routes the events of the screens and the game
 * world. Events it does not handle itself go to the play-services handler it is given.
 */
public class TouchToTurn extends Game implements EventHandler {

    private final EventHandler playServices;

    // -1 means that no test scenario is active
    private final int testScenario;

    private SpriteBatch batch;
    private OrthographicCamera gameCamera;
    private OrthographicCamera uiCamera;
    private Assets assets;
    private EntityFactory entityFactory;

    private MenuScreen menuScreen;
    private SettingsScreen settingsScreen;
    private GameScreen gameScreen;

    public TouchToTurn(EventHandler playServices, int testScenario) {
        this.playServices = playServices;
        this.testScenario = testScenario;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        gameCamera = new OrthographicCamera();
        gameCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        uiCamera = new OrthographicCamera();
        uiCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        Assets.PORTRAIT_MODE = !FileUtils.getSavedLandscapeMode();

        // Everything is loaded before the first screen is made.
        assets = new Assets();
        assets.loadTextures();
        assets.manager.finishLoading();
        assets.setTextures();

        entityFactory = new EntityFactory(assets);

        menuScreen = new MenuScreen(batch, this, uiCamera, assets);
        settingsScreen = new SettingsScreen(batch, this, uiCamera, assets);
        gameScreen = new GameScreen(batch, this, gameCamera, uiCamera, entityFactory, assets);

        // The play services hear of every tier already reached.
        Utils.updateAchievements(FileUtils.getSavedAchievementProgress(), playServices);

        setScreen(menuScreen);
    }

    public int getTestScenario() {
        return testScenario;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.getMessage()) {
            case "START_GAME":
                // After an orientation switch the game screen is built again, for the new layout.
                if (gameScreen == null)
                    gameScreen = new GameScreen(batch, this, gameCamera, uiCamera, entityFactory, assets);
                setScreen(gameScreen);
                break;
            case "SHOW_SETTINGS":
                setScreen(settingsScreen);
                break;
            case "MAIN_MENU":
                setScreen(menuScreen);
                break;
            case "EXIT_GAME":
                Gdx.app.exit();
                break;
            case "SWITCH_ORIENTATION":
                switchOrientation();
                break;
            case "GAMEOVER":
                Object[] values = event.getValues();
                gameScreen.setGameOver((Integer) values[1]);
                assets.updateUnlockedShips((AchievementData) values[0]);
                break;
            default:
                playServices.handleEvent(event);
                break;
        }
    }

    /**
     * Turns the window. The cameras and the menu screens take the new size in resize.
     */
    private void switchOrientation() {
        Assets.PORTRAIT_MODE = !Assets.PORTRAIT_MODE;
        int longSide = Utils.GetScreenWidth();
        int shortSide = Utils.GetScreenHeight();
        if (Assets.PORTRAIT_MODE)
            Gdx.graphics.setWindowedMode(shortSide, longSide);
        else
            Gdx.graphics.setWindowedMode(longSide, shortSide);
        if (gameScreen != null)
            gameScreen.dispose();
        gameScreen = null;
    }

    @Override
    public void resize(int width, int height) {
        gameCamera.setToOrtho(false, width, height);
        uiCamera.setToOrtho(false, width, height);
        menuScreen.resize(width, height);
        settingsScreen.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
        assets.dispose();
    }
}
