/*
 * Loads, builds and holds every texture, sprite, font, sound, collision-circle list and saved
 * setting the game draws or plays, plus the list of ship skins and which of them are unlocked. The
 * constructor creates the AssetManager and reads the in-game atlas at once. loadTextures then
 * queues the PNG textures in the manager and builds the background, fonts, collision data, sounds
 * and settings directly. setTextures must run only after the manager has finished loading, because
 * it fetches those textures, sets their filters, cuts particle sprites and builds the skins. The
 * static fields are shared by all code that reads the settings or skins.
 */
package com.lorvetra.touchtoturn;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.components.ParticlesSpawnInfo;
import com.lorvetra.touchtoturn.utils.Circle;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.FileUtils;
import com.lorvetra.touchtoturn.utils.ShipSkin;
import com.lorvetra.touchtoturn.utils.Triangle2D;
import com.lorvetra.touchtoturn.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Assets {
    /**
     * Row/column pair used as the key of the per-type particle sprite maps. Equality and hash
     * depend only on x and y, so a reused, mutated instance can look up entries stored under fresh
     * instances.
     */
    final class Point{
        public int x, y;
        public Point(int x, int y){
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            Point point = (Point) o;
            return x == point.x && y == point.y;
        }

        @Override
        public int hashCode() {
            // Combines both coordinates so neighbouring cells hash apart; for example (2, 3) gives
            // (17 + 2) * 31 + 3 = 592.
            return (17 + x) * 31 + y;
        }
    }



    /**
     * These static defaults apply until loadSettings overwrites them with the saved values during
     * loadTextures.
     */
    public static float SOUND_EFFECTS_VOLUME = 1.0f;
    public static float MUSIC_VOLUME = 0.6f;
    public static boolean PORTRAIT_MODE = true;
    public static boolean VIBRATION_ON = true;
    public static boolean SCREENSHAKE_ON = true;
    public static boolean LEFT_HAND_MODE = false;

    /**
     * Filled by loadShipSkins with five skins per entry of Constants.SHIP_COLORS, in colour order;
     * index i uses colour i / 5 and ship shape i % 5.
     */
    public static List<ShipSkin> shipSkins;
    /**
     * Reset to 0 each time loadShipSkins runs; index 0 is the one skin that updateUnlockedShips
     * never locks.
     */
    public static int selectedSkinIndex;

    public AssetManager manager;
    /**
     * Stays null until loadTextures sets it, and every loadTexture call passes it, so textures
     * queued earlier would get the manager's default parameters.
     */
    private TextureLoader.TextureParameter textureParameter;

    public Texture backgroundTexture;
    public Texture overlay;
    public TextureRegion overlayRegion;
    public NinePatch overlayPatch;
    public Texture overlayShadow;
    public TextureRegion overlayShadowRegion;

    // Game
    public Sprite playerSprite;
    public Sprite player1Sprite;
    public Sprite player2Sprite;
    public Sprite player3Sprite;
    public Sprite player4Sprite;
    public Sprite basicEnemySprite;
    public Sprite hawkEnemySprite;
    public Sprite avoidingEnemySprite;
    public Sprite chargeEnemySprite;
    public Sprite laserSprite;
    public Sprite laserPowerUpSprite;
    public Sprite immortalityPowerUpSprite;
    public Sprite missilePowerUpSprite;
    public Sprite wallPowerUpSprite;
    public Sprite wallsTextureSpritePowerup;
    public Sprite shieldSprite;
    public Sprite missileSprite;
    public Sprite comboCircleSprite;
    public TextureRegion pauseButtonRegion;

    public TextureRegion wallsTextureRegionBackground;

    // Menu
    public Texture playButton;
    public TextureRegion playButtonRegion;
    public Texture playButtonSmall;
    public TextureRegion playButtonSmallRegion;
    public Texture shareButton;
    public TextureRegion shareButtonRegion;
    public Texture settingsButton;
    public TextureRegion settingsButtonRegion;
    public Texture leaderboardsButton;
    public TextureRegion leaderboardsButtonRegion;
    public Texture achievementsButton;
    public TextureRegion achievementsButtonRegion;
    public Texture rateButton;
    public TextureRegion rateButtonRegion;
    public Texture title;
    public TextureRegion titleRegion;
    public Texture settingOnButton;
    public TextureRegion settingOnButtonRegion;
    public Texture settingOffButton;
    public TextureRegion settingOffButtonRegion;
    public Texture navigationArrow;
    public TextureRegion navigationArrowRegion;

    public BitmapFont settingsFont;
    public GlyphLayout settingsGlyphLayout;
    public BitmapFont unlockFont;

    public GlyphLayout ingameGlyphLayout;

    public GlyphLayout overlayGlyphLayout;
    public BitmapFont overlayLargeFont;


    public Texture settingSelected;
    public TextureRegion settingSelectedRegion;
    public Texture settingNotSelected;
    public TextureRegion settingNotSelectedRegion;
    public Texture settingLocked;
    public TextureRegion settingLockedRegion;

    public Texture playerSettings;
    public TextureRegion playerSettingsRegion;
    public Texture playerSettings1;
    public TextureRegion playerSettings1Region;
    public Texture playerSettings2;
    public TextureRegion playerSettings2Region;
    public Texture playerSettings3;
    public TextureRegion playerSettings3Region;
    public Texture playerSettings4;
    public TextureRegion playerSettings4Region;

    // Sounds
    public Sound shieldOn;
    public Sound shieldOff;
    public Sound wallOn;
    public Sound wallOff;
    public Sound laserOn;
    public Sound laserOff;
    public Sound laserSwing1;
    public Sound laserSwing2;
    public Sound enemyExplosion;
    public Sound playerExplosion;
    public Sound missilesOn;
    public Sound powerupEnd;
    public Sound chargeEnemyPull;
    public Sound chargeEnemyGo;
    /**
     * Holds five sounds, indexes 0 to 4, filled in loadSounds.
     */
    public Sound[] comboSounds = new Sound[5];
    public Music gameMusic;

    // JSON
    public List<Circle> playerCollisionArea;
    public List<Circle> player1CollisionArea;
    public List<Circle> player2CollisionArea;
    public List<Circle> player3CollisionArea;
    public List<Circle> player4CollisionArea;

    public List<Circle> missileCollisionArea;
    public List<Circle> basicEnemyCollisionArea;
    public List<Circle> avoidingEnemyCollisionArea;
    public List<Circle> hawkEnemyCollisionArea;
    public List<Circle> chargeEnemyCollisionArea;

    // Fonts
    public BitmapFont font;
    public BitmapFont comboFont;
    public BitmapFont ingameFont;
    /**
     * Used only inside loadFonts and disposed at the end of it, so it must not be used to generate
     * fonts afterwards.
     */
    private FreeTypeFontGenerator generator;

    /**
     * Advanced by 19 on each getRandomTriangleColor call and never reset, so it picks the next
     * grey shade in a fixed cycle.
     */
    private int triangleColorCounter;
    /**
     * Created in setTextures, so getParticleSprite cannot be used until setTextures has run.
     */
    private Map<ParticlesSpawnInfo.ParticleType, Map<Point, Sprite>> particleSprites;
    private TextureAtlas ingameAtlas;
    /**
     * Shared lookup key that getParticleSprite overwrites on each call, so no key object is
     * allocated per lookup; it is never stored in a map.
     */
    private Point point;



    /**
     * Releases what the manager loaded and nulls it so a repeated call does nothing. The atlas,
     * fonts, sounds, music and background texture are created outside the manager, so this call
     * does not release them.
     */
    public void dispose(){
        if(manager != null){
            manager.dispose();
            manager = null;
        }
    }

    /**
     * The atlas is read synchronously here, so its regions are ready before any queued texture has
     * finished loading.
     */
    public Assets() {
        triangleColorCounter = 0;
        point = new Point(0,0);
        manager = new AssetManager();
        ingameAtlas = new TextureAtlas(Gdx.files.internal("gfx/ingame.atlas"));
    }

    /**
     * Only queues the file; the texture exists once the manager has finished loading, and
     * getTexture may be called only after that.
     */
    private void loadTexture(String fileName) {
        manager.load(fileName, Texture.class, textureParameter);
    }

    /**
     * AssetManager.get throws if the file was never queued or has not finished loading.
     */
    private Texture getTexture(String fileName) {
        return manager.get(fileName);
    }

    /**
     * Returns the one shared Sprite stored for that cell, so changes a caller makes to it are seen
     * by every other caller of the same cell. A row or column outside the grid cut by
     * loadParticleSprites gives null. The region argument is not read; the type alone picks the
     * grid.
     */
    public Sprite getParticleSprite(TextureRegion region, int row, int col, ParticlesSpawnInfo.ParticleType type){
        Map<Point, Sprite> sprites = particleSprites.get(type);
        point.x = row;
        point.y = col;
        return sprites.get(point);
    }

    /**
     * TextureRegion.split returns an array of rows of tiles, each tile width by height pixels.
     * Pixels left over at the right or bottom edge are dropped. For example, a 64x48 region cut
     * into 16x16 tiles gives 3 rows of 4, keyed (0,0) to (2,3). A region smaller than one tile
     * yields no rows and an empty map. A second call for the same type replaces the earlier map.
     */
    private void loadParticleSprites(TextureRegion region, float width, float height, ParticlesSpawnInfo.ParticleType type){
        TextureRegion[][] split = region.split((int)width, (int)height);
        Map<Point, Sprite> sprites = new HashMap<Point, Sprite>();
        for(int i = 0; i < split.length; ++i){
            // All rows returned by split have the same length, so the length of the first row is
            // used for every row.
            for(int j = 0; j < split[0].length; ++j){
                sprites.put(new Point(i, j), new Sprite(split[i][j]));
            }
        }
        particleSprites.put(type, sprites);
    }

    /**
     * Builds the synchronous assets and queues the textures; nothing queued here can be fetched
     * until the manager finishes, after which setTextures is called.
     */
    public void loadTextures() {
        // Must be set before the loadTexture calls below, because each queued texture takes these
        // parameters. Mipmaps are needed for the MipMap filters applied in setTextures.
        textureParameter = new TextureLoader.TextureParameter();
        textureParameter.genMipMaps = true;

        // Drawn straight into a Pixmap, so it does not depend on the manager or on
        // textureParameter.
        generateBackground();

        loadTexture("gfx/background.png");
        loadTexture("gfx/overlay.png");
        loadTexture("gfx/overlay-shadow.png");
        loadTexture("gfx/play-button.png");
        loadTexture("gfx/play-button-small.png");
        loadTexture("gfx/share.png");
        loadTexture("gfx/settings-button.png");
        loadTexture("gfx/leaderboards-button.png");
        loadTexture("gfx/achievements-button.png");
        loadTexture("gfx/rate-button.png");
        loadTexture("gfx/title.png");
        loadTexture("gfx/setting-on.png");
        loadTexture("gfx/setting-off.png");
        loadTexture("gfx/navigation-arrow.png");
        loadTexture("gfx/setting-selected.png");
        loadTexture("gfx/setting-not-selected.png");
        loadTexture("gfx/setting-locked.png");
        loadTexture("gfx/player-settings.png");
        loadTexture("gfx/player-settings1.png");
        loadTexture("gfx/player-settings2.png");
        loadTexture("gfx/player-settings3.png");
        loadTexture("gfx/player-settings4.png");

        loadFonts();
        loadJSONData();
        loadSounds();

        // Runs last, so the static settings hold saved values once loading returns.
        loadSettings();

    }

    /**
     * Requires every texture queued by loadTextures to be loaded, because getTexture throws
     * otherwise.
     */
    public void setTextures() {

        overlay = getTexture("gfx/overlay.png");
        overlay.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        overlayRegion = new TextureRegion(overlay);
        // Fixed borders of 50 pixels on the left and right and 25 on the top and bottom; only the
        // middle of the overlay stretches when the patch is resized.
        overlayPatch = new NinePatch(overlay, 50, 50, 25, 25);

        overlayShadow = getTexture("gfx/overlay-shadow.png");
        overlayShadow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        overlayShadowRegion = new TextureRegion(overlayShadow);

        // Each createSprite call makes a new Sprite from the named atlas region; the identity of
        // these objects matters later to particleTypeFromRegion.
        playerSprite = ingameAtlas.createSprite("player");
        player1Sprite = ingameAtlas.createSprite("player1");
        player2Sprite = ingameAtlas.createSprite("player2");
        player3Sprite = ingameAtlas.createSprite("player3");
        player4Sprite = ingameAtlas.createSprite("player4");
        basicEnemySprite = ingameAtlas.createSprite("basic_enemy");
        hawkEnemySprite = ingameAtlas.createSprite("hawk_enemy");
        avoidingEnemySprite = ingameAtlas.createSprite("avoiding_enemy");
        chargeEnemySprite = ingameAtlas.createSprite("charge_enemy");
        laserSprite = ingameAtlas.createSprite("laser-effect");
        laserPowerUpSprite = ingameAtlas.createSprite("laser-powerup");
        immortalityPowerUpSprite = ingameAtlas.createSprite("immortality-powerup");
        shieldSprite = ingameAtlas.createSprite("shield");
        missileSprite = ingameAtlas.createSprite("missile");
        missilePowerUpSprite = ingameAtlas.createSprite("missile-powerup");
        wallPowerUpSprite = ingameAtlas.createSprite("wall-powerup");
        comboCircleSprite = ingameAtlas.createSprite("combo-circle");
		// Kept as a plain atlas region rather than a Sprite, so it has no position, rotation or
		// colour of its own.
		pauseButtonRegion = ingameAtlas.findRegion("pause-button");

        playButton = getTexture("gfx/play-button.png");
        playButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        playButtonRegion = new TextureRegion(playButton);

        playButtonSmall = getTexture("gfx/play-button-small.png");
        playButtonSmall.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        playButtonSmallRegion = new TextureRegion(playButtonSmall);


        shareButton = getTexture("gfx/share.png");
        shareButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        shareButtonRegion = new TextureRegion(shareButton);

        settingsButton = getTexture("gfx/settings-button.png");
        settingsButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        settingsButtonRegion = new TextureRegion(settingsButton);

        leaderboardsButton = getTexture("gfx/leaderboards-button.png");
        leaderboardsButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        leaderboardsButtonRegion = new TextureRegion(leaderboardsButton);

        achievementsButton = getTexture("gfx/achievements-button.png");
        achievementsButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        achievementsButtonRegion = new TextureRegion(achievementsButton);

        rateButton = getTexture("gfx/rate-button.png");
        rateButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        rateButtonRegion = new TextureRegion(rateButton);

        title = getTexture("gfx/title.png");
        title.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        titleRegion = new TextureRegion(title);

        settingOnButton = getTexture("gfx/setting-on.png");
        settingOnButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        settingOnButtonRegion = new TextureRegion(settingOnButton);

        settingOffButton = getTexture("gfx/setting-off.png");
        settingOffButton.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        settingOffButtonRegion = new TextureRegion(settingOffButton);

        navigationArrow = getTexture("gfx/navigation-arrow.png");
        navigationArrow.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        navigationArrowRegion = new TextureRegion(navigationArrow);

        settingSelected = getTexture("gfx/setting-selected.png");
        settingSelected.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        settingSelectedRegion = new TextureRegion(settingSelected);

        settingNotSelected = getTexture("gfx/setting-not-selected.png");
        settingNotSelected.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        settingNotSelectedRegion = new TextureRegion(settingNotSelected);

        settingLocked = getTexture("gfx/setting-locked.png");
        settingLocked.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Nearest);
        settingLockedRegion = new TextureRegion(settingLocked);

        playerSettings = getTexture("gfx/player-settings.png");
        // The player preview images use MipMapLinearNearest, unlike the menu buttons above, which
        // use MipMapLinearLinear.
        playerSettings.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
        playerSettingsRegion = new TextureRegion(playerSettings);

        playerSettings1 = getTexture("gfx/player-settings1.png");
        playerSettings1.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
        playerSettings1Region = new TextureRegion(playerSettings1);

        playerSettings2 = getTexture("gfx/player-settings2.png");
        playerSettings2.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
        playerSettings2Region = new TextureRegion(playerSettings2);

        playerSettings3 = getTexture("gfx/player-settings3.png");
        playerSettings3.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
        playerSettings3Region = new TextureRegion(playerSettings3);

        playerSettings4 = getTexture("gfx/player-settings4.png");
        playerSettings4.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Nearest);
        playerSettings4Region = new TextureRegion(playerSettings4);

        // Must be created before the loadParticleSprites calls, which add one map per type. Those
        // calls need the sprites above, since a Sprite is a TextureRegion.
        particleSprites = new HashMap<ParticlesSpawnInfo.ParticleType, Map<Point, Sprite>>();
        loadParticleSprites(playerSprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Player);
        loadParticleSprites(player1Sprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Player1);
        loadParticleSprites(player2Sprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Player2);
        loadParticleSprites(player3Sprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Player3);
        loadParticleSprites(player4Sprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Player4);
        loadParticleSprites(basicEnemySprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Basic);
        loadParticleSprites(hawkEnemySprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Hawk);
        loadParticleSprites(avoidingEnemySprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Avoiding);
        loadParticleSprites(chargeEnemySprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Charge);
        loadParticleSprites(missileSprite, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, ParticlesSpawnInfo.ParticleType.Missile);

        // Runs last because skins need the player sprites and preview regions set above and the
        // collision lists read in loadTextures.
        loadShipSkins();
    }

    /**
     * Each font is baked only with the listed characters, so text drawn with a font must use only
     * those characters.
     */
    private void loadFonts() {
        // Must be set before the generator creates any font; it caps the size of the glyph page
        // textures.
        FreeTypeFontGenerator.setMaxTextureSize(2048);
        generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Caviar_Dreams_Bold.ttf"));
        // One parameter object is reused for every font, so the filters and mipmap setting set
        // here carry over, and only size and characters change per font.
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = Constants.FONT_SIZE_INGAME;
        parameter.genMipMaps = true;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        // Digits only, so ingameFont can draw numbers but no letters or punctuation.
        parameter.characters = "1234567890";
        ingameFont = generator.generateFont(parameter);


        // Same size as settingsFont but a different, smaller set of characters, so the two fonts
        // are not interchangeable.
        parameter.size = Constants.FONT_SIZE_SETTINGS_LARGE;
        parameter.characters = "ReadyGO!";
        font = generator.generateFont(parameter);
        font.setColor(Constants.FONT_COLOR_INGAME);

        parameter.size = Constants.FONT_SIZE_COMBO;
        parameter.characters = "1234567890";
        comboFont = generator.generateFont(parameter);
        comboFont.setColor(Color.WHITE);

        parameter.size = Constants.FONT_SIZE_SETTINGS_LARGE;
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        settingsFont = generator.generateFont(parameter);

        parameter.size = Constants.FONT_SIZE_SETTINGS_SMALL;
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        unlockFont = generator.generateFont(parameter);

        parameter.size = Constants.FONT_SIZE_OVERLAY_LARGE;
        parameter.characters = "NewhigscorYud!Gamp1234567890";
        overlayLargeFont = generator.generateFont(parameter);

        // The fonts generated above keep their own textures, so they stay usable once the
        // generator is disposed.
        generator.dispose();

        // Reusable layouts for measuring text before it is drawn.
        settingsGlyphLayout = new GlyphLayout();
        overlayGlyphLayout = new GlyphLayout();
        ingameGlyphLayout = new GlyphLayout();
    }

    /**
     * Compares object identity, not image content, so only the exact Sprite fields of this
     * instance match. Any other region, enemy sprites included, falls through to Player4.
     */
    public ParticlesSpawnInfo.ParticleType particleTypeFromRegion(TextureRegion region){
        if(region == playerSprite){
            return ParticlesSpawnInfo.ParticleType.Player;
        }
        if(region == player1Sprite){
            return ParticlesSpawnInfo.ParticleType.Player1;
        }
        if(region == player2Sprite){
            return ParticlesSpawnInfo.ParticleType.Player2;
        }
        if(region == player3Sprite){
            return ParticlesSpawnInfo.ParticleType.Player3;
        }
        return ParticlesSpawnInfo.ParticleType.Player4;
    }

    /**
     * Reads the collision circles for each ship and enemy; all are read synchronously during
     * loadTextures.
     */
    private void loadJSONData() {
        playerCollisionArea = Utils.readCirclesFromJSON("gfx/circles_player.json");
        for(Circle c : playerCollisionArea){
            // Scales position and radius alike by 4; for example a circle at (3, 5) with radius 2
            // becomes (12, 20) with radius 8.
            c.setyPos(c.getyPos() * 4);
            c.setxPos(c.getxPos() * 4);
            c.setRadius(c.getRadius() * 4);
        }

        player1CollisionArea = Utils.readCirclesFromJSON("gfx/circles_player1.json");
        player2CollisionArea = Utils.readCirclesFromJSON("gfx/circles_player2.json");
        player3CollisionArea = Utils.readCirclesFromJSON("gfx/circles_player3.json");
        player4CollisionArea = Utils.readCirclesFromJSON("gfx/circles_player4.json");

        basicEnemyCollisionArea = Utils.readCirclesFromJSON("gfx/circles_basic_enemy.json");
        avoidingEnemyCollisionArea = Utils.readCirclesFromJSON("gfx/circles_avoiding_enemy.json");
        hawkEnemyCollisionArea = Utils.readCirclesFromJSON("gfx/circles_hawk_enemy.json");
        chargeEnemyCollisionArea = Utils.readCirclesFromJSON("gfx/circles_charge_enemy.json");

        missileCollisionArea = Utils.readCirclesFromJSON("gfx/circles_missile.json");
    }

    /**
     * Sound objects are kept fully in memory for short effects, while Music is streamed, which is
     * why the long game track uses newMusic.
     */
    private void loadSounds() {
        laserOn = Gdx.audio.newSound(Gdx.files.internal("sound/laser-on.wav"));
        laserOff = Gdx.audio.newSound(Gdx.files.internal("sound/laser-off.wav"));
        laserSwing1 = Gdx.audio.newSound(Gdx.files.internal("sound/laser-1.wav"));
        laserSwing2 = Gdx.audio.newSound(Gdx.files.internal("sound/laser-2.wav"));
        shieldOn = Gdx.audio.newSound(Gdx.files.internal("sound/shield-sound.wav"));
        shieldOff = Gdx.audio.newSound(Gdx.files.internal("sound/shield-sound-off.wav"));
        wallOn = Gdx.audio.newSound(Gdx.files.internal("sound/wall-powerup-spawn.wav"));
        wallOff = Gdx.audio.newSound(Gdx.files.internal("sound/wall-powerup-end.wav"));
        enemyExplosion = Gdx.audio.newSound(Gdx.files.internal("sound/enemy-explosion-sound.wav"));
        playerExplosion = Gdx.audio.newSound(Gdx.files.internal("sound/player-explosion-sound.wav"));
        missilesOn = Gdx.audio.newSound(Gdx.files.internal("sound/missiles-sound.wav"));
        powerupEnd = Gdx.audio.newSound(Gdx.files.internal("sound/powerup-end-sound.wav"));
        chargeEnemyPull = Gdx.audio.newSound(Gdx.files.internal("sound/Sci-fi-rocket-charge.wav"));
        chargeEnemyGo = Gdx.audio.newSound(Gdx.files.internal("sound/Sci-fi-rocket.wav"));

        comboSounds[0] = Gdx.audio.newSound(Gdx.files.internal("sound/powerup-anticipation1.wav"));
        comboSounds[1] = Gdx.audio.newSound(Gdx.files.internal("sound/powerup-anticipation2.wav"));
        comboSounds[2] = Gdx.audio.newSound(Gdx.files.internal("sound/powerup-anticipation3.wav"));
        comboSounds[3] = Gdx.audio.newSound(Gdx.files.internal("sound/powerup-anticipation4.wav"));
        comboSounds[4] = Gdx.audio.newSound(Gdx.files.internal("sound/powerup-anticipation5.wav"));

        gameMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/game-music.mp3"));
    }

    /**
     * Builds the background in memory: a grey triangle mesh drawn into a Pixmap and uploaded as a
     * texture.
     */
    private void generateBackground() {
        List<Triangle2D> triangles = Utils.generateTriangles(Arrays.asList(Constants.BACKGROUND_POINTS));
        List<Color> triangleColors = new ArrayList<Color>();

        // One colour is computed per triangle before drawing, and this index walks the colour list
        // in the same order the triangles are filled.
        int colorCounter = 0;
        for (int i = 0; i < triangles.size(); ++i) {
            triangleColors.add(getRandomTriangleColor());
        }

        int width = Constants.BACKGROUND_WIDTH;
        int height = Constants.BACKGROUND_HEIGHT;
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        for (Triangle2D triangle : triangles) {
            pixmap.setColor(triangleColors.get(colorCounter));
            // Corner coordinates are truncated to whole pixels before filling.
            pixmap.fillTriangle((int) triangle.x1, (int) triangle.y1, (int) triangle.x2, (int) triangle.y2, (int) triangle.x3, (int) triangle.y3);
            colorCounter++;
        }

        // The Texture gets its own copy of the pixels, so the Pixmap can be disposed straight
        // after.
        backgroundTexture = new Texture(pixmap);
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
    }

    /**
     * Not random: a fixed cycle of greys from 210/255 to 244/255. The counter goes 0, 19, 38, 57
     * and so on, giving shades 210, 229, 213, 232. Because 19 and 35 share no factor, all 35
     * shades appear before any repeats.
     */
    private Color getRandomTriangleColor() {
        float a = ((triangleColorCounter % 35) + 210) / 255.0f;
        triangleColorCounter += 19;
        return new Color(a, a, a, 1.0f);
    }

    private void loadSettings() {
        // Index 0 holds the sound-effects volume and index 1 the music volume.
        float[] volumes = FileUtils.getSavedVolumes();
        SOUND_EFFECTS_VOLUME = volumes[0];
        MUSIC_VOLUME = volumes[1];
        VIBRATION_ON = FileUtils.getSavedVibration();
        SCREENSHAKE_ON = FileUtils.getSavedScreenshake();
        LEFT_HAND_MODE = FileUtils.getSavedLeftHandMode();
    }

    /**
     * Rebuilds the static skin list from scratch and resets the selection to 0, so any earlier
     * selection is lost.
     */
    private void loadShipSkins(){
        AchievementData achievementData = FileUtils.getSavedAchievementProgress();

        Assets.shipSkins = new ArrayList<ShipSkin>();
        for (int i = 0; i < Constants.SHIP_COLORS.length; ++i) {
            Color color = Constants.SHIP_COLORS[i];

            // Every skin starts unlocked here; updateUnlockedShips then resets each one except
            // index 0 from the saved achievements.
            Assets.shipSkins.add(new ShipSkin(playerSprite, playerSettingsRegion,
                    color,
                    true, playerCollisionArea));
            Assets.shipSkins.add(new ShipSkin(player1Sprite, playerSettings1Region,
                    color, true, player1CollisionArea));
            Assets.shipSkins.add(new ShipSkin(player2Sprite, playerSettings2Region,
                    color, true, player2CollisionArea));
            Assets.shipSkins.add(new ShipSkin(player3Sprite, playerSettings3Region,
                    color, true, player3CollisionArea));
            Assets.shipSkins.add(new ShipSkin(player4Sprite, playerSettings4Region,
                    color, true, player4CollisionArea));
        }
        selectedSkinIndex = 0;

        updateUnlockedShips(achievementData);
    }

    /**
     * Can be called again after achievements change. Starting at 1 keeps skin 0 always unlocked.
     * Each index is passed to shipUnlocked as its level, and indices above 29 get false and stay
     * locked.
     */
    public void updateUnlockedShips(AchievementData achievementData){
        for (int i = 1; i < shipSkins.size(); ++i) {
            shipSkins.get(i).unlocked = shipUnlocked(i, achievementData);
        }
    }

    /**
     * Gives the unlock hint for the skin at that index. Each case pairs with the same case in
     * shipUnlocked, and the number passed to the text helper equals the level that case requires.
     * Index 0 and anything above 29 give an empty string.
     */
    public String getUnlockText(int level){
        switch(level){
            case 1: return Constants.GetAchievementKillsWithSingleShieldPowerupText(2);
            case 2: return Constants.GetAchievementTimeSinceLastDeathText(3);
            case 3: return Constants.GetAchievementTimeSinceLastDeathText(2);
            case 4: return Constants.GetAchievementTimeSinceLastDeathText(1);
            // Matches case 5 in shipUnlocked, which checks the single-missile-power-up level
            // rather than calling a text helper.
            case 5: return "Get 10 kills with a single missiles power-up";
            case 6: return Constants.GetAchievementKillsWithSingleLaserPowerupText(2);
            case 7: return Constants.GetAchievementTimeSinceLastPowerupText(3);
            case 8: return Constants.GetAchievementTimeSinceLastPowerupText(2);
            case 9: return Constants.GetAchievementTimeSinceLastPowerupText(1);
            case 10: return Constants.GetAchievementKillsWithSingleShieldPowerupText(1);
            case 11: return Constants.GetAchievementKillsSinceLastPowerupText(2);
            case 12: return Constants.GetAchievementTotalShieldKillsText(3);
            case 13: return Constants.GetAchievementTotalShieldKillsText(2);
            case 14: return Constants.GetAchievementTotalShieldKillsText(1);
            case 15: return Constants.GetAchievementKillsWithSingleLaserPowerupText(1);
            case 16: return Constants.GetAchievementKillsWithSingleShieldPowerupText(3);
            case 17: return Constants.GetAchievementTotalMissileKillsText(3);
            case 18: return Constants.GetAchievementTotalMissileKillsText(2);
            case 19: return Constants.GetAchievementTotalMissileKillsText(1);
            case 20: return Constants.GetAchievementKillsSinceLastPowerupText(1);
            case 21: return Constants.GetAchievementKillsWithSingleLaserPowerupText(3);
            case 22: return Constants.GetAchievementTotalLaserKillsText(3);
            case 23: return Constants.GetAchievementTotalLaserKillsText(2);
            case 24: return Constants.GetAchievementTotalLaserKillsText(1);
            // Matches case 25 in shipUnlocked, which reads a saved flag instead of an achievement
            // level.
            case 25: return "Share a screenshot to unlock";
            case 26: return Constants.GetAchievementKillsSinceLastPowerupText(3);
            case 27: return Constants.GetAchievementTotalKillsText(3);
            case 28: return Constants.GetAchievementTotalKillsText(2);
            case 29: return Constants.GetAchievementTotalKillsText(1);
        }
        return "";
    }

    /**
     * Each case compares one achievement's numeric level with a threshold. Cases using == 3 unlock
     * only at exactly 3, and cases using >= accept any higher value. For example, a
     * timeSinceLastDeathLevel of 2 unlocks skins 3 and 4 but not skin 2.
     */
    private boolean shipUnlocked(int level, AchievementData achievementData){
        switch(level){
            case 1: return AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) >= 2;
            case 2: return AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) == 3;
            case 3: return AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) >= 2;
            case 4: return AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) >= 1;
            case 5: return AchievementData.Level.getValue(achievementData.killsWithSingleMissilePowerupLevel) >= 1;
            case 6: return AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) >= 2;
            case 7: return AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel)  == 3;
            case 8: return AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) >= 2;
            case 9: return AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) >= 1;
            case 10: return AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) >= 1;
            case 11: return AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) >= 2;
            case 12: return AchievementData.Level.getValue(achievementData.totalShieldKillsLevel) == 3;
            case 13: return AchievementData.Level.getValue(achievementData.totalShieldKillsLevel) >= 2;
            case 14: return AchievementData.Level.getValue(achievementData.totalShieldKillsLevel) >= 1;
            case 15: return AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) >= 1;
            case 16: return AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) == 3;
            case 17: return AchievementData.Level.getValue(achievementData.totalMissileKillsLevel) == 3;
            case 18: return AchievementData.Level.getValue(achievementData.totalMissileKillsLevel) >= 2;
            case 19: return AchievementData.Level.getValue(achievementData.totalMissileKillsLevel) >= 1;
            case 20: return AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) >= 1;
            case 21: return AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) == 3;
            case 22: return AchievementData.Level.getValue(achievementData.totalLaserKillsLevel) == 3;
            case 23: return AchievementData.Level.getValue(achievementData.totalLaserKillsLevel) >= 2;
            case 24: return AchievementData.Level.getValue(achievementData.totalLaserKillsLevel) >= 1;
            // The only case that reads saved state from FileUtils rather than from the
            // achievementData it is given.
            case 25: return FileUtils.getSavedScreenShotShared();
            case 26: return AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) == 3;
            case 27: return AchievementData.Level.getValue(achievementData.totalKillsLevel) == 3;
            case 28: return AchievementData.Level.getValue(achievementData.totalKillsLevel) >= 2;
            case 29: return AchievementData.Level.getValue(achievementData.totalKillsLevel) >= 1;
        }
        // Reached for 0 and for any level above 29, so such skins stay locked.
        return false;
    }
}
