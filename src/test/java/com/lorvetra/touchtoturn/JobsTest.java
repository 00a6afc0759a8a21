/*
 * Drives the whole game through TestGame as a player would, one test per feature: the menu,
 * flight, game over, sharing, pause, settings, landscape layout, skins, achievements, the store
 * and play-service buttons, quitting and the scripted scenario. Each test builds its own TestGame,
 * feeds it key presses and UI taps one frame at a time, then reads private fields through
 * TestGame.get. It checks saved preferences, static Assets flags and the play-service events that
 * TestGame records. Preferences are static and shared by every TestGame, so a test that seeds a
 * save writes it before it constructs the game.
 */
package com.lorvetra.touchtoturn;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.components.Score;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.screens.GameScreen;
import com.lorvetra.touchtoturn.screens.MenuScreen;
import com.lorvetra.touchtoturn.screens.SettingsScreen;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.FileUtils;
import com.lorvetra.touchtoturn.utils.UI.IUIObject;
import com.lorvetra.touchtoturn.utils.UI.TextRenderObject;
import com.lorvetra.touchtoturn.utils.UI.UIScreen;
import com.lorvetra.touchtoturn.utils.UI.Image;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.lorvetra.touchtoturn.TestGame.get;
import static com.lorvetra.touchtoturn.TestGame.playing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

/**
 * One test for each job a player does, through TouchToTurn as the launcher starts it.
 */
class JobsTest {

    @BeforeEach
    void freshSave() {
        // The preferences store is static and outlives each test, so it is wiped here; otherwise
        // one test's high score, skins or settings would leak into the next.
        TestGame.clearSave();
    }

    /**
     * Renders until the screen's gameOver flag is set, then runs 31 more frames before returning.
     */
    static void playUntilGameOver(TestGame t) {
        GameScreen screen = get(t.game, "gameScreen");
        // The loop stops after 600 frames, ten seconds at 1/60 s, so a round that never ends fails
        // the assertion below instead of hanging the test.
        for (int i = 0; i < 600 && !(boolean) get(screen, "gameOver"); i++)
            t.frames(1);
        assertTrue((boolean) get(screen, "gameOver"));
        t.frames(31);
    }

    /**
     * Collects the strings of the TextRenderObjects in a renderer's render list, in list order,
     * and skips any other kind of UI object.
     */
    static List<String> texts(Object renderer) {
        List<String> texts = new ArrayList<String>();
        for (Object o : (List<?>) get(renderer, "renderObjects"))
            if (o instanceof TextRenderObject)
                texts.add(get(o, "text"));
        return texts;
    }

    /**
     * Starts on the menu, taps its settings button and waits twenty frames, a third of a second,
     * then checks that the settings screen is showing.
     */
    static TestGame inSettings() {
        TestGame t = new TestGame(-1);
        t.frames(1);
        t.tapUi(t.game.getScreen(), "uiRenderer", "settingsButton", "uiCamera");
        t.frames(20);
        assertInstanceOf(SettingsScreen.class, t.game.getScreen());
        return t;
    }

    @Test
    void startOpensTheMenuWithTheSavedSettings() {
        // The values are flushed before TestGame is built, so the game already finds them when it
        // is created; LANDSCAPE_MODE also makes TestGame open a 960 by 540 window.
        TestGame.prefs.putFloat("SOUND_VOLUME", 0f);
        TestGame.prefs.putBoolean("LANDSCAPE_MODE", true);
        TestGame.prefs.flush();
        TestGame t = new TestGame(-1);
        t.frames(2);

        assertInstanceOf(MenuScreen.class, t.game.getScreen());
        assertEquals(0f, Assets.SOUND_EFFECTS_VOLUME);
        assertFalse(Assets.PORTRAIT_MODE);
    }

    @Test
    void playFliesTheShipTurnsItOnSpaceAndSpawnsEnemies() {
        TestGame t = playing(-1);
        assertInstanceOf(GameScreen.class, t.game.getScreen());
        Transform ship = t.player().getComponent(Transform.class);
        Velocity velocity = t.player().getComponent(Velocity.class);

        float x = ship.getX();
        // Ten frames of free flight must move the ship to the right before any input.
        t.frames(10);
        assertTrue(ship.getX() > x);
        // Holding SPACE for ten frames must leave a nonzero heading; by then the spawner must also
        // have put at least one entity in the ENEMIES group.
        t.hold(Input.Keys.SPACE, 10);
        assertNotEquals(0f, velocity.getAngle());
        assertTrue(t.world().getSystem(GroupManager.class).getEntities("ENEMIES").size() > 0);
    }

    @Test
    void gameOverKeepsANewHighScoreAndSpaceStartsAgain() {
        TestGame t = playing(-1);
        t.player().getComponent(Score.class).addScore(3);
        playUntilGameOver(t);

        GameScreen screen = get(t.game, "gameScreen");
        // The round can score more than the 3 points added above, so the test reads the actual
        // score and checks it against the save, the submitted value and the texts.
        int score = get(screen, "gameOverScore");
        assertTrue(score >= 3);
        assertEquals(score, FileUtils.getSavedHighScore());
        // playServiceValues is filled in step with playServices, so the index of the
        // SUBMIT_HIGH_SCORE message also finds its values, and the score is the first of them.
        assertEquals(score, t.playServiceValues.get(t.playServices.indexOf("SUBMIT_HIGH_SCORE"))[0]);
        assertTrue(texts(get(screen, "gameOverUiRenderer")).containsAll(List.of("New high score!", "You scored " + score)));

        t.press(Input.Keys.SPACE);
        t.frames(1);
        assertFalse((boolean) get(screen, "gameOver"));
        // The restarted round's player must carry the score just saved as its high score.
        assertEquals(score, t.player().getComponent(Score.class).getHighscore());
    }

    @Test
    void gameOverShareSavesAScreenshotAndUnlocksSkin25AndBackGoesToTheMenu() {
        TestGame t = playing(-1);
        playUntilGameOver(t);
        GameScreen screen = get(t.game, "gameScreen");
        File file = new File("screenshots/Screenshot.png");
        // The old screenshot is deleted first, so the exists check below proves that this tap
        // wrote it.
        file.delete();

        t.tapUi(screen, "gameOverUiRenderer", "shareButton", "uiCamera");
        assertTrue(file.exists());
        assertTrue(t.playServices.contains("SHARE_SCREENSHOT"));
        assertTrue(Assets.shipSkins.get(25).unlocked);
        assertTrue(FileUtils.getSavedScreenShotShared());

        t.tapUi(screen, "gameOverUiRenderer", "gameOverBackButton", "uiCamera");
        assertInstanceOf(MenuScreen.class, t.game.getScreen());
    }

    @Test
    void pauseFreezesTheRoundUntilResumedAndBackGoesToTheMenu() {
        TestGame t = playing(-1);
        GameScreen screen = get(t.game, "gameScreen");
        t.tapUi(screen, "inGameUiRenderer", "pauseButton", "uiCamera");
        assertTrue((boolean) get(screen, "paused"));
        Transform ship = t.player().getComponent(Transform.class);
        // While paused, ten frames must leave both coordinates unchanged.
        float x = ship.getX(), y = ship.getY();
        t.frames(10);
        assertEquals(x, ship.getX());
        assertEquals(y, ship.getY());

        t.press(Input.Keys.SPACE);
        t.frames(2);
        // One SPACE press resumes the round, and two frames later the ship has moved again.
        assertNotEquals(x, ship.getX());

        // The app pausing, as when the window is minimised, pauses the round too.
        t.game.pause();
        t.game.resume();
        t.frames(1);
        // After resume the round must still be paused; only SPACE or a tap takes it out of the
        // pause.
        assertTrue((boolean) get(screen, "paused"));
        t.tapUi(screen, "pauseUiRenderer", "backButton", "uiCamera");
        assertInstanceOf(MenuScreen.class, t.game.getScreen());

        // In a portrait window wider than 9:16 the pause panel stays in the middle of it.
        Gdx.graphics.setWindowedMode(600, 960);
        // Calling pause again lays the pause panel out for the new 600 by 960 window; its first
        // render object is the panel, and its design x times xFactor must land within 5 pixels of
        // 300, half of 600.
        screen.pause();
        Object renderer = get(screen, "pauseUiRenderer");
        IUIObject panel = (IUIObject) ((List<?>) get(renderer, "renderObjects")).get(0);
        assertEquals(300, panel.getXPos() * (float) get(renderer, "xFactor"), 5);
    }

    @Test
    void settingsToggleAndAreSaved() {
        TestGame t = inSettings();
        Object settings = t.game.getScreen();
        // Each button is named after the state it shows, so tapping it flips that setting; after
        // the five taps sound, music, vibration and screen shake are off and left-hand mode is on,
        // both live and in the save.
        for (String button : new String[]{"soundOn", "musicOn", "vibrationOn", "screenShakeOn", "leftHandModeOff"})
            t.tapUi(settings, "uiRenderer", button, "uiCamera");

        assertEquals(0f, Assets.SOUND_EFFECTS_VOLUME);
        assertEquals(0f, Assets.MUSIC_VOLUME);
        assertFalse(Assets.VIBRATION_ON);
        assertFalse(Assets.SCREENSHAKE_ON);
        assertTrue(Assets.LEFT_HAND_MODE);
        float[] volumes = FileUtils.getSavedVolumes();
        assertEquals(0f, volumes[0]);
        assertEquals(0f, volumes[1]);
        assertFalse(FileUtils.getSavedVibration());
        assertFalse(FileUtils.getSavedScreenshake());
        assertTrue(FileUtils.getSavedLeftHandMode());

        // Sound comes back on with a second tap.
        t.tapUi(settings, "uiRenderer", "soundOff", "uiCamera");
        // Tapping soundOff turns the sound back on and saves a volume of 1 in the first slot.
        assertEquals(1f, FileUtils.getSavedVolumes()[0]);
    }

    @Test
    void landscapeTurnsTheWindowAndLaysEveryScreenOut() {
        TestGame t = inSettings();
        GameScreen portraitGame = get(t.game, "gameScreen");
        t.tapUi(t.game.getScreen(), "uiRenderer", "landScapeModeOff", "uiCamera");
        // The backend reports the new window size.
        t.game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        t.frames(1);

        // 960 is the old portrait height: the window has turned from 540 by 960 to 960 by 540.
        assertEquals(960, Gdx.graphics.getWidth());
        assertFalse(Assets.PORTRAIT_MODE);
        assertTrue(FileUtils.getSavedLandscapeMode());
        UIScreen settingsLayout = get(get(t.game.getScreen(), "uiRenderer"), "designScreen");
        // Both the settings and the menu layouts must switch to the 1920-wide design screen.
        assertEquals(1920, settingsLayout.getWidth());

        t.tapUi(t.game.getScreen(), "uiRenderer", "backButton", "uiCamera");
        UIScreen menuLayout = get(get(t.game.getScreen(), "uiRenderer"), "designScreen");
        assertEquals(1920, menuLayout.getWidth());
        // SPACE on the menu, then 125 frames, a little over two seconds, brings up a round.
        t.press(Input.Keys.SPACE);
        t.frames(125);
        GameScreen game = get(t.game, "gameScreen");
        // The round must run on a new GameScreen built for landscape, not the portrait one made at
        // start.
        assertNotSame(portraitGame, game);
        assertInstanceOf(GameScreen.class, t.game.getScreen());
        UIScreen gameLayout = get(get(game, "inGameUiRenderer"), "designScreen");
        assertEquals(1920, gameLayout.getWidth());
    }

    @Test
    void skinsBrowseShowUnlockTextsAndTheSelectedOneIsFlown() {
        // A saved level ONE for missile kills is enough progress to unlock one skin but not the
        // one checked next.
        AchievementData progress = new AchievementData();
        progress.killsWithSingleMissilePowerupLevel = AchievementData.Level.ONE;
        FileUtils.saveAchievementProgress(progress);
        TestGame t = inSettings();
        Object settings = t.game.getScreen();

        // Four RIGHT presses move the browser onto a skin that is still locked; tapping the ship
        // there must leave the saved choice at 0.
        for (int i = 0; i < 4; i++)
            t.press(Input.Keys.RIGHT);
        Image locked = get(settings, "settingsLocked");
        assertTrue(locked.isVisible());
        assertEquals(Constants.GetAchievementTimeSinceLastDeathText(1), get(get(settings, "unlockText"), "text"));
        t.tapUi(settings, "uiRenderer", "ship", "uiCamera");
        assertEquals(0, FileUtils.getSavedSelectedShip());

        // One more RIGHT reaches an unlocked skin, and tapping it saves index 5.
        t.press(Input.Keys.RIGHT);
        t.tapUi(settings, "uiRenderer", "ship", "uiCamera");
        assertEquals(5, FileUtils.getSavedSelectedShip());

        t.tapUi(settings, "uiRenderer", "backButton", "uiCamera");
        t.press(Input.Keys.SPACE);
        t.frames(125);
        // The new round's ship sprite must carry the colour that belongs to skin 5.
        assertEquals(Constants.SHIP_COLORS[1], t.player().getComponent(Spatial.class).getSprite().getColor());
    }

    @Test
    void achievementsAreSavedReachThePlayServicesAndUnlockSkins() {
        AchievementData progress = new AchievementData();
        // 999 saved kills put the player one kill short of the first total-kills tier.
        progress.increaseTotalKills(999);
        progress.killsWithSingleShieldPowerupLevel = AchievementData.Level.ONE;
        FileUtils.saveAchievementProgress(progress);
        TestGame t = playing(-1);
        // Progress already saved is reported to the play services when a round starts.
        assertTrue(t.playServices.contains("KILLS_WITH_SINGLE_SHIELD_POWERUP_1"));
        assertFalse(Assets.shipSkins.get(29).unlocked);

        // An enemy on the wall dies: the thousandth kill.
        EntityFactory factory = get(t.game, "entityFactory");
        // The enemy is placed at WALL_WIDTH on the ship's height.
        factory.createBasicEnemy(t.world(), Constants.WALL_WIDTH, t.player().getComponent(Transform.class).getY(),
                0, Constants.BASIC_ENEMY_WIDTH, Constants.BASIC_ENEMY_HEIGHT);
        t.frames(3);
        assertTrue(t.playServices.contains("TOTAL_KILLS_1"));

        playUntilGameOver(t);
        AchievementData saved = FileUtils.getSavedAchievementProgress();
        // The saved totals and the skin 29 unlock are only checked after the round ends.
        assertTrue(saved.getTotalKills() >= 1000);
        assertEquals(AchievementData.Level.ONE, saved.totalKillsLevel);
        assertTrue(Assets.shipSkins.get(29).unlocked);
    }

    @Test
    void leaderboardAndAchievementsReachThePlayServicesAndRateOpensTheStore() {
        TestGame t = new TestGame(-1);
        t.frames(1);
        Object menu = t.game.getScreen();
        t.tapUi(menu, "uiRenderer", "leaderboardsButton", "uiCamera");
        t.tapUi(menu, "uiRenderer", "achievmentsButton", "uiCamera");
        t.tapUi(menu, "uiRenderer", "rateButton", "uiCamera");

        // Only the first two taps send play-service events, in tap order; the rate button instead
        // opens a URI that contains the store id.
        assertEquals(List.of("SHOW_LEADERBOARD", "SHOW_ACHIEVEMENTS"), t.playServices);
        verify(Gdx.net).openURI(contains("id=com.lorvetra.touchtoturn"));
    }

    @Test
    void backOnTheMenuQuits() {
        TestGame t = new TestGame(-1);
        t.frames(1);
        // Earlier calls on the mocked app are cleared, so the exit verified below can only come
        // from the BACK press.
        clearInvocations(Gdx.app);
        t.press(Input.Keys.BACK);
        verify(Gdx.app).exit();

        // The backend then disposes of the game, and with it the assets.
        Assets assets = get(t.game, "assets");
        t.game.dispose();
        // Disposing the game must null the assets' manager.
        assertNull(assets.manager);
    }

    @Test
    void testScenarioTurnsAtRandomAndRestartsAtOnce() {
        // Scenario 1 needs no key presses: thirty frames in, the heading has already turned.
        TestGame t = playing(1);
        Velocity velocity = t.player().getComponent(Velocity.class);
        t.frames(30);
        assertNotEquals(0f, velocity.getAngle());

        // An enemy on the ship ends the round.
        Transform ship = t.player().getComponent(Transform.class);
        World world = t.world();
        EntityFactory factory = get(t.game, "entityFactory");
        // The enemy is placed exactly on the ship's position.
        factory.createBasicEnemy(world, ship.getX(), ship.getY(), 0, Constants.BASIC_ENEMY_WIDTH, Constants.BASIC_ENEMY_HEIGHT);
        t.frames(3);
        // The achievement progress is saved when the ship dies, yet gameOver stays false and a
        // player with a Score exists again three frames later, so the round restarts without the
        // game-over screen.
        assertTrue(TestGame.prefs.contains("ACHIEVEMENTDATA"));
        GameScreen screen = get(t.game, "gameScreen");
        assertFalse((boolean) get(screen, "gameOver"));
        Entity player = t.player();
        assertTrue(player.getComponent(Score.class) != null);
    }
}
