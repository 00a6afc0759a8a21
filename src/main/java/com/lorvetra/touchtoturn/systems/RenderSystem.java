/*
 * Draws each frame of the game for an Artemis world, finding the entities to draw through the tag
 * and group managers and component mappers rather than through this system's own subscription.
 * initialize builds the shadow framebuffer, the shadow camera, the wall textures and the scissor
 * rectangle that processSystem depends on, so it must run first. Each frame, renderShadows first
 * draws a shrunken copy of the player, enemies and missiles into the framebuffer. The main pass
 * then draws through the game camera: background, power-ups, the darkened shadow layer, enemies,
 * missiles and the ship; then particles, laser, shield and wall clipped to the play area; then
 * text. A last pass through the UI camera draws the fading-in walls, the buttons and the scores.
 * Sprites belong to the entities and are shared between passes, so each pass sets size, rotation
 * and position again before drawing.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.EntitySubscription;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.ImmutableBag;
import com.artemis.utils.IntBag;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.TimeUtils;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.components.ComboCounter;
import com.lorvetra.touchtoturn.components.Particle;
import com.lorvetra.touchtoturn.components.Score;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.SoundEffect;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Spawning;
import com.lorvetra.touchtoturn.components.TextRender;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Trauma;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

public class RenderSystem extends BaseEntitySystem {
    private SpriteBatch batch;
    private Camera gameCamera;
    private Camera uiCamera;
    private ShapeRenderer shapeRenderer;
    private Assets assets;
    private GroupManager groupManager;
    private com.badlogic.gdx.utils.StringBuilder stringBuilder;
    private ComponentMapper<Transform> transformMapper;
    private ComponentMapper<Spatial> spatialMapper;
    private ComponentMapper<Size> sizemapper;
    private ComponentMapper<Score> scoreMapper;
    private ComponentMapper<Timer> timerMapper;
    private TagManager tagManager;
    private ComponentMapper<Spawning> spawningComponentMapper;
    private ComponentMapper<ComboCounter> comboCounterMapper;
    private ComponentMapper<TextRender> textRenderComponentMapper;
    private ComponentMapper<Trauma> traumaMapper;
    private ComponentMapper<SoundEffect> soundEffectComponentMapper;

    private Texture wallsTexture;
    /**
     * Milliseconds between begin and end of the last processing run, measured from currentTime.
     */
    private float lastFrameTime = 0;
    private long currentTime;
    /**
     * Nanosecond timestamp taken in initialize; it drives both the shake noise time and the wall
     * fade-in.
     */
    private long startTime = 0;
    /**
     * Shake rotation applied on the previous frame, kept so it can be rotated back out before the
     * next one is applied.
     */
    private float lastRotation = 0;
    private int backgroundXPos;
    private Sprite shadowSprite;
    private FrameBuffer shadowMapFBO;
    private TextureRegion shadowMapRegion;
    /**
     * Scale of the shadow framebuffer and shadow camera relative to the back buffer; for example,
     * a 1920 by 1080 back buffer gives a 1440 by 810 shadow map.
     */
    private float shadowMapRatio = 0.75f;
    private OrthographicCamera shadowCamera;
    // Holds the batch colour while it is changed, so restoring it allocates nothing per frame.
    private final Color oldBatchColor = new Color();
    private Pixmap walls;
    /**
     * Scissor rectangle in window pixels around the inner play area; createWallsTexture computes
     * it, and processSystem uses it to clip particles and power-up effects.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    /**
     * Live set of particle entities; processSystem reads its ids directly each frame.
     */
    private EntitySubscription particleSubscription;

    public RenderSystem(SpriteBatch batch, Camera gameCamera, Camera uiCamera, ShapeRenderer shapeRenderer, Assets assets) {
        // Entities with a Spatial form this system's aspect, but processSystem looks up everything
        // it draws by tag, group or the particle subscription.
        super(Aspect.one(Spatial.class));
        this.batch = batch;
        this.gameCamera = gameCamera;
        this.uiCamera = uiCamera;
        this.shapeRenderer = shapeRenderer;
        this.assets = assets;
    }

    @Override
    protected void initialize() {
        spatialMapper = world.getMapper(Spatial.class);
        transformMapper = world.getMapper(Transform.class);
        scoreMapper = world.getMapper(Score.class);
        sizemapper = world.getMapper(Size.class);
        tagManager = world.getSystem(TagManager.class);
        groupManager = world.getSystem(GroupManager.class);
        comboCounterMapper = world.getMapper(ComboCounter.class);
        textRenderComponentMapper = world.getMapper(TextRender.class);
        traumaMapper = world.getMapper(Trauma.class);
        soundEffectComponentMapper = world.getMapper(SoundEffect.class);

        // The subscription manager keeps this entity list updated as particles are added and
        // removed, so no per-frame query is needed.
        particleSubscription = world.getAspectSubscriptionManager().get(
                Aspect.all(Particle.class));

        // A single builder reused for the score digits, so formatting the score each frame does
        // not create new strings.
        stringBuilder = new com.badlogic.gdx.utils.StringBuilder();

        startTime = TimeUtils.nanoTime();

        createWallsTexture();

        // The back buffer is measured in real pixels, which can differ from the logical size on
        // high-density screens, so the framebuffer is sized from it.
        int fbowidth = Gdx.graphics.getBackBufferWidth();
        int fboheight = Gdx.graphics.getBackBufferHeight();

        // Truncated to int; for example, 1921 by 0.75 gives 1440.
        shadowMapFBO = new FrameBuffer(Pixmap.Format.RGBA8888, (int) (fbowidth * shadowMapRatio), (int) (fboheight * shadowMapRatio), false);

        Texture texture = shadowMapFBO.getColorBufferTexture();
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);

        shadowMapRegion = new TextureRegion(texture, 0, 0, (int) (fbowidth * shadowMapRatio), (int) (fboheight * shadowMapRatio));
        // Framebuffer colour textures in libGDX come out upside down, so the region is flipped
        // vertically before it is drawn to the screen.
        shadowMapRegion.flip(false, true);
        shadowSprite = new Sprite(shadowMapRegion);

        shadowCamera = new OrthographicCamera();
        // The shadow camera covers the game viewport shrunk by the same ratio, and its position is
        // scaled to match. Together with the scaled sprite sizes and positions in the shadow pass,
        // this makes the whole scene fit into the smaller framebuffer.
        shadowCamera.setToOrtho(false, gameCamera.viewportWidth, gameCamera.viewportHeight);
        shadowCamera.viewportWidth *= shadowMapRatio;
        shadowCamera.viewportHeight *= shadowMapRatio;
        shadowCamera.position.set(gameCamera.position.x * shadowMapRatio, gameCamera.position.y * shadowMapRatio, 0);
        shadowCamera.update();

    }

    /**
     * Paints the four semi-transparent walls into a screen-sized pixmap and uploads it as
     * wallsTexture and as a region stored on assets. It also fills in the scissor rectangle fields
     * and builds the square power-up sprite. The pixmap is screen-sized so the UI pass can stretch
     * it over the whole back buffer.
     */
    public void createWallsTexture() {
        // In portrait the pixmap takes the back buffer's height and width swapped, because the UI
        // pass draws it rotated by 270 degrees.
        if (Assets.PORTRAIT_MODE) {
            walls = new Pixmap(Gdx.graphics.getBackBufferHeight(), Gdx.graphics.getBackBufferWidth(), Pixmap.Format.RGBA8888);
        } else {
            walls = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
        }
        // One side wall is WALL_WIDTH wide. The other also fills the screen space beyond the game
        // area. For example, screen 1920, area 1440 and wall 20 give 500. Left-hand mode puts the
        // wide wall on the left in landscape; in portrait the walls stay as they are.
        boolean wideWallOnLeft = Assets.LEFT_HAND_MODE && !Assets.PORTRAIT_MODE;
        int rightWallWidth = (int) (wideWallOnLeft ? Constants.WALL_WIDTH : Utils.GetScreenWidth() - Constants.GAME_AREA_WIDTH + Constants.WALL_WIDTH);
        int leftWallWidth = (int) (wideWallOnLeft ? Utils.GetScreenWidth() - Constants.GAME_AREA_WIDTH + Constants.WALL_WIDTH : Constants.WALL_WIDTH);
        // The wider of the two side walls; the top and bottom strips start and end beside it, so
        // they span only the space between the walls.
        int wallWidth = Math.max(rightWallWidth, leftWallWidth);
        int topWallX = wideWallOnLeft ? wallWidth : (int) Constants.WALL_WIDTH;
        float sideWallsLength = Assets.PORTRAIT_MODE ? Constants.GAME_AREA_HEIGHT : Constants.GAME_AREA_WIDTH;
        float sideWallsMidLength = sideWallsLength - 2 * Constants.WALL_WIDTH;
        // The clip area starts just inside the left wall and is the game area's long side minus
        // two wall widths. For example, with a game area of 1440 and walls of 20, the clip area is
        // 1400 wide.
        clipX = leftWallWidth;
        clipWidth = (int) sideWallsMidLength;
        // In portrait the clip rectangle is measured from the window height, so it sits at the top
        // of the screen, one wall width inside the game area.
        clipY = (int) (Assets.PORTRAIT_MODE ? Gdx.graphics.getHeight() - Constants.GAME_AREA_WIDTH + Constants.WALL_WIDTH : Constants.WALL_WIDTH);
        clipHeight = (int) ((Assets.PORTRAIT_MODE ? Constants.GAME_AREA_WIDTH : Constants.GAME_AREA_HEIGHT) - 2 * Constants.WALL_WIDTH);


        // Each rectangle uses the wall colour at 0.3 alpha, and pixmap y runs downward from the
        // top.
        walls.setColor(Constants.WALL_COLOR.r, Constants.WALL_COLOR.g, Constants.WALL_COLOR.b, 0.3f);
        // Right wall. With screen 1920, area 1440 and wall 20 in the normal layout, it starts at
        // 1420 and is 500 wide, reaching 1920. In left-hand mode it starts at 1900 and is 20 wide.
        walls.fillRectangle((int) ((wideWallOnLeft ? Utils.GetScreenWidth() : Constants.GAME_AREA_WIDTH) - Constants.WALL_WIDTH), 0, rightWallWidth, (int) Constants.GAME_AREA_HEIGHT);
        // Top strip, screen width minus one narrow wall minus the wide wall. With the same numbers
        // this is 1920 - 20 - 500 = 1400, from x 20 to 1420 normally, or from x 500 to 1900 in
        // left-hand mode.
        walls.fillRectangle(topWallX, 0, (int) (Utils.GetScreenWidth() - Constants.WALL_WIDTH - wallWidth), (int) Constants.WALL_WIDTH);
        walls.fillRectangle(0, 0, leftWallWidth, (int) Constants.GAME_AREA_HEIGHT);
        walls.fillRectangle(topWallX, (int) (Constants.GAME_AREA_HEIGHT - Constants.WALL_WIDTH), (int) (Utils.GetScreenWidth() - Constants.WALL_WIDTH - wallWidth), (int) Constants.WALL_WIDTH);

        // The texture is built from the pixmap before the pixmap is disposed two steps later.
        wallsTexture = new Texture(walls);
        wallsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The portrait branch of processSystem draws this region, while the landscape branch draws
        // wallsTexture directly.
        assets.wallsTextureRegionBackground = new TextureRegion(wallsTexture);
        walls.dispose();

        // A square of WALL_POWERUP_HEIGHT in the power-up wall colour at 0.3 alpha; the sprite on
        // assets holds the texture that dispose releases.
        Pixmap wallPowerUp = new Pixmap((int) Constants.WALL_POWERUP_HEIGHT, (int) Constants.WALL_POWERUP_HEIGHT, Pixmap.Format.RGBA8888);
        wallPowerUp.setColor(Constants.WALL_POWERUP_COLOR.r, Constants.WALL_POWERUP_COLOR.g, Constants.WALL_POWERUP_COLOR.b, 0.3f);
        wallPowerUp.fillRectangle(0, 0, (int) Constants.WALL_POWERUP_HEIGHT, (int) Constants.WALL_POWERUP_HEIGHT);

        // This texture is created with mipmaps so the MipMapLinearLinear minification filter below
        // has levels to sample.
        Texture wallPowerUpTexture = new Texture(wallPowerUp, true);
        wallPowerUpTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        assets.wallsTextureSpritePowerup = new Sprite(wallPowerUpTexture);
        wallPowerUp.dispose();

    }

    @Override
    protected void begin() {
        // Stamped before processSystem, so end can measure how long the frame's drawing took.
        currentTime = TimeUtils.millis();
    }

    @Override
    protected void end() {
        lastFrameTime = TimeUtils.millis() - currentTime;
    }

    private void renderShadows() {
        // Everything drawn until shadowMapFBO.end goes into the framebuffer instead of the screen,
        // so this must finish before the main batch begins.
        shadowMapFBO.begin();

        // A fully transparent clear, so only the drawn shapes darken the screen when the map is
        // overlaid.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(shadowCamera.combined);

        batch.begin();

        Entity shipEntity = tagManager.getEntity("PLAYER");
        ImmutableBag<Entity> enemies = groupManager.getEntities("ENEMIES");
        ImmutableBag<Entity> missiles = groupManager.getEntities("MISSILES");

        // Enemies and missiles are assumed to have Spatial, Transform and Size. Only the player is
        // checked, because it can be absent.
        Spatial spatial = shipEntity != null ? spatialMapper.get(shipEntity) : null;
        // The player may be missing or exist without a Spatial, in which case it casts no shadow.
        if (spatial != null) {
            drawEntityShadow(batch, shipEntity);
        }

        for (Entity enemy : enemies) {
            spatial = spatialMapper.get(enemy);
            Transform transform = transformMapper.get(enemy);
            Sprite enemySprite = spatial.getSprite();
            Size size = sizemapper.get(enemy);

            Color oldColor = enemySprite.getColor();

            enemySprite.setRotation((float) Math.toDegrees(transform.getDirection()));
            // The shadow uses the scaled size and is shifted by 4% of the entity width on both
            // axes. For example, a 100-wide enemy at (500, 300) lands at (504, 304) × 0.75 = (378,
            // 228) in the shadow map, offset down-right of the ship in screen terms.
            enemySprite.setSize(size.getWidth() * shadowMapRatio, size.getHeight() * shadowMapRatio);
            enemySprite.setOriginCenter();
            enemySprite.setOriginBasedPosition((transform.getX() + (size.getWidth() * 0.04f)) * shadowMapRatio, (transform.getY() + (size.getWidth() * 0.04f)) * shadowMapRatio);


            Timer timer = timerMapper.get(enemy);
            Spawning spawning = spawningComponentMapper.get(enemy);

            // While spawning, only the part matching the timer's progress is drawn
            if (timer != null && spawning != null) {
                Texture texture = enemySprite.getTexture();
                // The destination width and the source region width are both cut by time/duration.
                // For example, at time 0.25 of a 1.0 duration, a 64-pixel region gives a 16-pixel
                // slice drawn at a quarter width. The source x comes from the sprite's u times the
                // texture width.
                batch.draw(
                        texture,
                        enemySprite.getX(), enemySprite.getY(),
                        enemySprite.getOriginX(), enemySprite.getOriginY(),
                        enemySprite.getWidth() * timer.getTime() / timer.getDuration(), enemySprite.getHeight(),
                        1, 1,
                        enemySprite.getRotation(),
                        (int)(texture.getWidth() * enemySprite.getU()), (int)(texture.getHeight() * enemySprite.getV()),
                        (int) (enemySprite.getRegionWidth()  * timer.getTime() / timer.getDuration()), enemySprite.getRegionHeight(),
                        false, false);
            } else {
                enemySprite.draw(batch);
            }
            enemySprite.setColor(oldColor);
        }
        // Missiles and the player go through drawEntityShadow; enemies are drawn inline above only
        // because of the spawning slice.
        for (Entity missile : missiles) {
            drawEntityShadow(batch, missile);
        }

        batch.end();


        shadowMapFBO.end();

}

    /**
     * Sets the shared sprite to the shadow-map scale with the 4% offset and draws it into the
     * current batch. The main pass later sets size and position again, so this scaling does not
     * carry over to the visible sprite.
     */
    private void drawEntityShadow(SpriteBatch batch, Entity entity) {
        Transform transform = transformMapper.get(entity);
        Spatial spatial = spatialMapper.get(entity);
        Sprite sprite = spatial.getSprite();

        Size size = sizemapper.get(entity);

        Color oldColor = sprite.getColor();
        sprite.setRotation((float) Math.toDegrees(transform.getDirection()));
        sprite.setSize(size.getWidth() * shadowMapRatio, size.getHeight() * shadowMapRatio);
        sprite.setOriginCenter();
        sprite.setOriginBasedPosition((transform.getX() + (size.getWidth() * 0.04f)) * shadowMapRatio, (transform.getY() + (size.getWidth() * 0.04f)) * shadowMapRatio);
        sprite.draw(batch);
        sprite.setColor(oldColor);

    }

    @Override
    protected void processSystem() {
        // Positions are reset every frame, which also discards the previous frame's shake
        // translation. In left-hand landscape the view ends at GAME_AREA_WIDTH. For example, area
        // 1440 and width 1920 centre the camera at 480, so the view spans −480 to 1440.
        if (Assets.LEFT_HAND_MODE && !Assets.PORTRAIT_MODE) {
            gameCamera.position.set(Constants.GAME_AREA_WIDTH - Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
            uiCamera.position.set(Constants.GAME_AREA_WIDTH - Utils.GetScreenWidth() / 2, Utils.GetScreenHeight() / 2, 0);
        } else {
            gameCamera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
            uiCamera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
        }

        // Must run before batch.begin below, because it begins and ends the same batch itself
        // while the framebuffer is bound.
        renderShadows();


        float amount = 0;
        Entity shipEntity = tagManager.getEntity("PLAYER");

        if (Assets.SCREENSHAKE_ON) {


            if (shipEntity != null) {
                Trauma trauma = traumaMapper.get(shipEntity);
                // Squaring the trauma makes the shake grow faster than linearly. For example,
                // trauma 0.5 gives amount 0.25 and trauma 1 gives 1.
                amount = trauma.getTrauma() * trauma.getTrauma();
            }

            final float noiseRange = 2000000.0f;
            // Elapsed nanoseconds are taken modulo 2,000,000 and divided by 1000, so time runs
            // from 0 to under 2000 and wraps every 2 milliseconds. For example, 5,001,500,000 ns
            // gives 1500.
            final float time = (TimeUtils.timeSinceNanos(startTime) % (long) noiseRange) / 1000.0f;
            final int traumaRot = 324991976;
            final int traumaX = 324991977;
            final int traumaY = 324991978;
            // All three use the same time and differ only in the first argument, so rotation and
            // the x and y offsets each read a separate noise value. Rotation is at most 1.5 ×
            // amount times the noise, and translation is at most MAX_SHAKE_TRANSLATION × amount
            // times the noise.
            float rot = 1.5f * amount * Utils.getPerlinNoise1D(traumaRot, time);
            float x = Constants.MAX_SHAKE_TRANSLATION * amount * Utils.getPerlinNoise1D(traumaX, time);
            float y = Constants.MAX_SHAKE_TRANSLATION * amount * Utils.getPerlinNoise1D(traumaY, time);

            OrthographicCamera camera = (OrthographicCamera) gameCamera;
            // Rotation is not reset with the position, so last frame's angle is undone first;
            // otherwise the shake angles would add up across frames.
            camera.rotate(-lastRotation);
            camera.rotate(rot);
            lastRotation = rot;
            // Translation needs no undo, because the camera position is set again at the start of
            // the next frame.
            camera.translate(x, y);
        }

        gameCamera.update();
        uiCamera.update();

        batch.setProjectionMatrix(gameCamera.combined);
        batch.begin();


        // In left-hand mode the background is shifted left by its extra width beyond the game
        // area; otherwise it starts 15% of the screen width to the left. For example, 1920 gives
        // −288.
        int backgroundOffset = Assets.LEFT_HAND_MODE ? (int) (Constants.BACKGROUND_WIDTH - Constants.GAME_AREA_WIDTH) * -1 : (int) (Utils.GetScreenWidth() * -0.15);
        backgroundXPos = backgroundOffset;

        Entity backgroundEntity = tagManager.getEntity("BACKGROUND");
        Spatial spatial = spatialMapper.get(backgroundEntity);
        Sprite backgroundSprite = spatial.getSprite();
        Texture backgroundTexture = backgroundSprite.getTexture();

        // Portrait draws the background rotated by 90 degrees about its lower-left corner, placed
        // at half the background width.
        if (Assets.PORTRAIT_MODE) {
            batch.draw(backgroundSprite, Constants.BACKGROUND_WIDTH / 2, (int) (Gdx.graphics.getWidth() * -0.15), 0, 0, Constants.BACKGROUND_WIDTH, Constants.BACKGROUND_HEIGHT, 1, 1, 90);
        } else {
            batch.draw(backgroundTexture, backgroundXPos, (int) (Utils.GetScreenHeight() * -0.15), Constants.BACKGROUND_WIDTH, Constants.BACKGROUND_HEIGHT);
        }


        Entity laserEntity = tagManager.getEntity("LASER");
        Entity shieldEntity = tagManager.getEntity("SHIELD");
        Entity wallEntity = tagManager.getEntity("WALL");

        ImmutableBag<Entity> enemies = groupManager.getEntities("ENEMIES");
        ImmutableBag<Entity> missiles = groupManager.getEntities("MISSILES");
        ImmutableBag<Entity> powerups = groupManager.getEntities("POWERUP");
        ImmutableBag<Entity> textObjects = groupManager.getEntities("TEXT");
        ImmutableBag<Entity> textAlerts = groupManager.getEntities("TEXT_ALERTS");

        // The IntBag's backing array can be longer than its contents, so the loop below stops at
        // actives.size() rather than at the array length.
        IntBag actives = particleSubscription.getEntities();
        int[] ids = actives.getData();

        for (Entity powerup : powerups) {
            spatial = spatialMapper.get(powerup);
            Transform transform = transformMapper.get(powerup);
            Sprite powerupSprite = spatial.getSprite();
            Size size = sizemapper.get(powerup);

            Timer timer = timerMapper.get(powerup);

            float timeLeft = timer.getDuration() - timer.getTime();

            // In the last 2 time units the power-up is skipped in the first half of every 0.2
            // interval. For example, with a duration of 9, time 8.05 gives 0.95 left and 8.05 %
            // 0.2 = 0.05, so it is hidden that frame.
            if (timeLeft < 2 && (timer.getTime() % 0.2) < 0.1) {
                // Blink while about to expire
            } else {

                powerupSprite.setRotation((float) Math.toDegrees(transform.getDirection()));
                powerupSprite.setSize(size.getWidth(), size.getHeight());
                powerupSprite.setOriginCenter();
                powerupSprite.setOriginBasedPosition(transform.getX(), transform.getY());
                powerupSprite.draw(batch);
            }
        }

        // Stretches the shadow map over the whole screen, tinted black at 0.3 alpha. It is drawn
        // after power-ups and before enemies, so it darkens the power-ups but lies beneath the
        // objects that cast it.
        shadowSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shadowSprite.setColor(0, 0, 0, 0.3f);
        shadowSprite.setPosition(0, 0);
        shadowSprite.draw(batch);


        for (int i = 0; i < enemies.size(); i++) {
            spatial = spatialMapper.get(enemies.get(i));
            Transform transform = transformMapper.get(enemies.get(i));
            Sprite enemySprite = spatial.getSprite();
            Size size = sizemapper.get(enemies.get(i));

            enemySprite.setRotation((float) Math.toDegrees(transform.getDirection()));
            enemySprite.setSize(size.getWidth(), size.getHeight());
            enemySprite.setOriginCenter();
            enemySprite.setOriginBasedPosition(transform.getX(), transform.getY());

            Timer timer = timerMapper.get(enemies.get(i));
            Spawning spawning = spawningComponentMapper.get(enemies.get(i));

            // While spawning, only the part matching the timer's progress is drawn
            if (timer != null && spawning != null) {
                // The raw texture draw uses the batch colour rather than the sprite's colour, so
                // the batch takes the sprite's tint and is restored afterwards.
                Color oldColor = oldBatchColor.set(batch.getColor());
                batch.setColor(enemySprite.getColor());
                Texture texture = enemySprite.getTexture();
                enemySprite.setOriginCenter();

                batch.draw(
                        texture,
                        enemySprite.getX(), enemySprite.getY(),
                        enemySprite.getOriginX(), enemySprite.getOriginY(),
                        enemySprite.getWidth() * timer.getTime() / timer.getDuration(), enemySprite.getHeight(),
                        1, 1,
                        enemySprite.getRotation(),
                        (int)(texture.getWidth() * enemySprite.getU()), (int)(texture.getHeight() * enemySprite.getV()),
                        (int) (enemySprite.getRegionWidth()  * timer.getTime() / timer.getDuration()), enemySprite.getRegionHeight(),
                        false, false);
                batch.setColor(oldColor);
            } else {
                enemySprite.draw(batch);
            }
        }
        for (int i = 0; i < missiles.size(); i++) {
            spatial = spatialMapper.get(missiles.get(i));
            Transform transform = transformMapper.get(missiles.get(i));
            Sprite missileSprite = spatial.getSprite();
            Size size = sizemapper.get(missiles.get(i));


            missileSprite.setRotation((float) Math.toDegrees(transform.getDirection()));
            missileSprite.setSize(size.getWidth(), size.getHeight());
            missileSprite.setOriginCenter();
            missileSprite.setOriginBasedPosition(transform.getX(), transform.getY());
            missileSprite.draw(batch);
        }



        if (shipEntity != null) {
            spatial = spatialMapper.get(shipEntity);
            if (spatial != null) {
                Transform transform = transformMapper.get(shipEntity);
                Sprite shipSprite = spatial.getSprite();
                Size size = sizemapper.get(shipEntity);


                shipSprite.setRotation((float) Math.toDegrees(transform.getDirection()));
                shipSprite.setSize(size.getWidth(), size.getHeight());
                shipSprite.setOriginCenter();
                shipSprite.setOriginBasedPosition(transform.getX(), transform.getY());
                shipSprite.draw(batch);
            }
        }


        // Flushing before the scissor test is enabled keeps everything drawn so far from being
        // clipped.
        batch.flush();

        // From here until the next flush, particles, laser, shield and wall are clipped to the
        // play area inside the walls.
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor(clipX, clipY, clipWidth, clipHeight);

        for (int i = 0; i < actives.size(); ++i) {
            int particle = ids[i];

            spatial = spatialMapper.get(particle);
            // Particles without a Spatial are skipped rather than drawn.
            if (spatial != null) {
                Transform transform = transformMapper.get(particle);
                Sprite particleSprite = spatial.getSprite();
                Size size = sizemapper.get(particle);


                particleSprite.setAlpha(spatial.getAlpha());
                particleSprite.setRotation((float) Math.toDegrees(transform.getDirection()));
                // Unlike the other entities, particles are positioned by their lower-left corner,
                // not centred on the transform.
                particleSprite.setPosition(transform.getX(), transform.getY());
                particleSprite.setSize(size.getWidth(), size.getHeight());
                particleSprite.draw(batch);
            }
        }

        if (laserEntity != null) {
            spatial = spatialMapper.get(laserEntity);
            Transform transform = transformMapper.get(laserEntity);
            Sprite laserSprite = spatial.getSprite();
            Size size = sizemapper.get(laserEntity);

            // Despawn animation
            Timer timer = timerMapper.get(laserEntity);

            float timeLeft = timer.getDuration() - timer.getTime();

            // During the hidden half of each blink in the last 2 time units, the sound plays once
            // and is marked as playing. The first time, a Default state is switched to Ending.
            if (timeLeft < 2 && (timer.getTime() % 0.2) < 0.1) {
                SoundEffect soundEffect = soundEffectComponentMapper.get(laserEntity);
                if (!soundEffect.isPlaying()) {
                    if (soundEffect.getCurrentState() == SoundEffect.State.Default) {
                        soundEffect.setCurrentState(SoundEffect.State.Ending);
                    }
                    soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);
                    soundEffect.setPlaying(true);
                }
            } else {
                SoundEffect soundEffect = soundEffectComponentMapper.get(laserEntity);
                // In the visible half, an Ending sound is marked as not playing, so the next
                // hidden half plays it again. The effect sounds once per blink, while a sound
                // still in Default is not re-armed.
                if (soundEffect.getCurrentState() == SoundEffect.State.Ending) {
                    soundEffect.setPlaying(false);
                }
                laserSprite.setRotation((float) Math.toDegrees(transform.getDirection()));
                laserSprite.setSize(size.getWidth(), size.getHeight());
                // The origin is at the middle of the base, so the laser turns around, and is
                // placed by, its base point at the transform instead of its centre.
                laserSprite.setOrigin(size.getWidth() / 2, 0);
                laserSprite.setOriginBasedPosition(transform.getX(), transform.getY());
                laserSprite.draw(batch);
            }
        }

        if (shieldEntity != null) {
            spatial = spatialMapper.get(shieldEntity);
            Transform transform = transformMapper.get(shieldEntity);
            Sprite shieldSprite = spatial.getSprite();
            Size size = sizemapper.get(shieldEntity);

            // Despawn animation
            Timer timer = timerMapper.get(shieldEntity);

            float timeLeft = timer.getDuration() - timer.getTime();

            // Same blink and sound rule as the laser, but the shield is centred on its transform.
            if (timeLeft < 2 && (timer.getTime() % 0.2) < 0.1) {
                SoundEffect soundEffect = soundEffectComponentMapper.get(shieldEntity);
                if (!soundEffect.isPlaying()) {
                    if (soundEffect.getCurrentState() == SoundEffect.State.Default) {
                        soundEffect.setCurrentState(SoundEffect.State.Ending);
                    }
                    soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);
                    soundEffect.setPlaying(true);
                }
            } else {
                SoundEffect soundEffect = soundEffectComponentMapper.get(shieldEntity);
                if (soundEffect.getCurrentState() == SoundEffect.State.Ending) {
                    soundEffect.setPlaying(false);
                }
                shieldSprite.setRotation((float) Math.toDegrees(transform.getDirection()));
                shieldSprite.setSize(size.getWidth(), size.getHeight());
                shieldSprite.setOriginCenter();
                shieldSprite.setOriginBasedPosition(transform.getX(), transform.getY());
                shieldSprite.draw(batch);
            }
        }

        if (wallEntity != null) {
            spatial = spatialMapper.get(wallEntity);
            Transform transform = transformMapper.get(wallEntity);
            Sprite wallSprite = spatial.getSprite();
            Size size = sizemapper.get(wallEntity);

            // Despawn animation
            Timer timer = timerMapper.get(wallEntity);

            float timeLeft = timer.getDuration() - timer.getTime();

            // Same blink and sound rule again for the wall power-up, also centred on its
            // transform.
            if (timeLeft < 2 && (timer.getTime() % 0.2) < 0.1) {
                SoundEffect soundEffect = soundEffectComponentMapper.get(wallEntity);
                if (!soundEffect.isPlaying()) {
                    if (soundEffect.getCurrentState() == SoundEffect.State.Default) {
                        soundEffect.setCurrentState(SoundEffect.State.Ending);
                    }
                    soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);
                    soundEffect.setPlaying(true);
                }
            } else {
                SoundEffect soundEffect = soundEffectComponentMapper.get(wallEntity);
                if (soundEffect.getCurrentState() == SoundEffect.State.Ending) {
                    soundEffect.setPlaying(false);
                }
                wallSprite.setRotation((float) Math.toDegrees(transform.getDirection()));
                wallSprite.setSize(size.getWidth(), size.getHeight());
                wallSprite.setOriginCenter();
                wallSprite.setOriginBasedPosition(transform.getX(), transform.getY());
                wallSprite.draw(batch);
            }
        }

        // Flushing while the scissor test is still on is what makes the clip apply to the sprites
        // queued since the last flush.
        batch.flush();

        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

        // Text objects fade in over the first 1/16 time unit and out over the last 1/8. For
        // example, time 0.03 gives easeIn(0.48), and 0.05 left gives easeOut(0.4). In between,
        // alpha stays 1.
        for (Entity textObject : textObjects) {
            // Fade in at the start and out near the end of the lifetime

            Sprite textSprite = spatialMapper.get(textObject).getSprite();
            Size size = sizemapper.get(textObject);
            Transform transform = transformMapper.get(textObject);

            Timer timer = timerMapper.get(textObject);
            float alpha = 1f;
            if (timer.getTime() < (1 / 16.0)) {
                alpha = Utils.easeIn(timer.getTime() * 16);
            } else if (timer.getDuration() - timer.getTime() < (1 / 8.0)) {
                alpha = Utils.easeOut((timer.getDuration() - timer.getTime()) * 8);
            }

            textSprite.setPosition(transform.getX(), transform.getY());
            textSprite.setSize(size.getWidth(), size.getHeight());
            textSprite.setAlpha(alpha);
            textSprite.draw(batch);

            TextRender textRender = textRenderComponentMapper.get(textObject);
            BitmapFont font = textRender.getFont();
            textRender.getGlyphLayout().setText(font, textRender.getText());
            // The glyph layout is measured first so the text can be centred on the sprite. libGDX
            // draws fonts from the top edge, so half the height is added to centre it vertically.
            float textXPos = transform.getX() + (size.getWidth() / 2) - (textRender.getGlyphLayout().width / 2);
            float textYPos = transform.getY() + (size.getHeight() / 2) + (textRender.getGlyphLayout().height / 2);
            font.draw(batch, textRender.getGlyphLayout(), textXPos, textYPos);

        }

        for (Entity textAlert : textAlerts) {
            Transform transform = transformMapper.get(textAlert);
            Timer timer = timerMapper.get(textAlert);
            float alpha = 1f;
            if (timer.getTime() < (1 / 16.0)) {
                alpha = Utils.easeIn(timer.getTime() * 16);
            } else if (timer.getDuration() - timer.getTime() < (1 / 8.0)) {
                alpha = Utils.easeOut((timer.getDuration() - timer.getTime()) * 8);
            }

            TextRender textRender = textRenderComponentMapper.get(textAlert);
            BitmapFont font = textRender.getFont();
            // The fade is applied through the font colour, since alerts have no sprite. Their text
            // is centred on the transform point itself.
            font.setColor(textRender.getColor().r, textRender.getColor().g, textRender.getColor().b, alpha);
            textRender.getGlyphLayout().setText(font, textRender.getText());
            float textXPos = transform.getX() - (textRender.getGlyphLayout().width / 2);
            float textYPos = transform.getY() + (textRender.getGlyphLayout().height / 2);
            font.draw(batch, textRender.getGlyphLayout(), textXPos, textYPos);
        }

        // Everything after this is drawn in screen space without the shake, because the UI camera
        // is never rotated or translated.
        batch.setProjectionMatrix(uiCamera.combined);

        Color oldColor = oldBatchColor.set(batch.getColor());
        // Seconds since the system was initialized
        float secondsSinceStart = TimeUtils.timeSinceNanos(startTime) / 1000000000.0f;

        // The walls fade in over the first quarter second. For example, 0.1 s gives easeIn(0.4),
        // and from 0.25 s on the value is clamped to easeIn(1).
        float relativeTime = secondsSinceStart * 4;

        float alpha = Utils.easeIn(Math.min(relativeTime, 1));

        batch.setColor(oldColor.r, oldColor.g, oldColor.b, alpha);


        // In left-hand mode the walls texture is shifted left by the screen space beyond the game
        // area, matching the UI camera, whose view ends at GAME_AREA_WIDTH.
        int offset = Assets.LEFT_HAND_MODE ? (int) (Utils.GetScreenWidth() - Constants.GAME_AREA_WIDTH) * -1 : 0;

        if (Assets.PORTRAIT_MODE) {
            // Rotated
            batch.draw(assets.wallsTextureRegionBackground, 0, Gdx.graphics.getBackBufferHeight(), 0, 0, Gdx.graphics.getBackBufferHeight(), Gdx.graphics.getBackBufferWidth(), 1, 1, 270);
        } else {
            // Normal
            batch.draw(wallsTexture, offset, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        }

        // Restores the batch colour, so buttons and score text are not drawn with the fade alpha.
        batch.setColor(oldColor);

        ImmutableBag<Entity> buttons = groupManager.getEntities("GAMESCREEN_BUTTONS");
        for (Entity button : buttons) {
            Transform transform = transformMapper.get(button);
            Size size = sizemapper.get(button);
            Sprite buttonSprite = spatialMapper.get(button).getSprite();


            buttonSprite.setPosition(transform.getX(), transform.getY());
            buttonSprite.setSize(size.getWidth(), size.getHeight());
            buttonSprite.draw(batch);
        }


        // Score anchor: in the normal landscape layout it is the game area's right edge, and in
        // left-hand landscape it is x 0, with the text right-aligned to it. The portrait values
        // come from the game area height and the wall width.
        float scoreXPos = Assets.LEFT_HAND_MODE ? (Assets.PORTRAIT_MODE ? Constants.GAME_AREA_HEIGHT - Constants.WALL_WIDTH : 0) : (Assets.PORTRAIT_MODE ? Constants.WALL_WIDTH : Constants.GAME_AREA_WIDTH);
        // Scales with screen height. For example, 1080 gives 40, and the high score is drawn
        // bottomPadding = 80 below the score.
        float scoreThickness = Utils.GetScreenHeight() * 40 / 1080;
        float bottomPadding = 2 * scoreThickness;

        if (shipEntity != null) {
            Score shipScore = scoreMapper.get(shipEntity);
            if (shipScore != null) {
                // Clearing and refilling the shared builder gives the digits without a new string
                // each frame. GlyphLayout then measures them for alignment.
                stringBuilder.delete(0, stringBuilder.length);
                stringBuilder.append(shipScore.getScore());

                Entity scoreTextObject = tagManager.getEntity("SCORE_TEXT");
                TextRender scoreTextRender = textRenderComponentMapper.get(scoreTextObject);
                scoreTextRender.getGlyphLayout().setText(scoreTextRender.getFont(), stringBuilder);
                // In left-hand mode the score is right-aligned to scoreXPos by subtracting its
                // measured width.
                int fontX = Assets.LEFT_HAND_MODE ? (int) (scoreXPos - scoreTextRender.getGlyphLayout().width) : (int) scoreXPos;
                float fontY = Assets.PORTRAIT_MODE ? Gdx.graphics.getHeight() - Constants.GAME_AREA_WIDTH : Utils.GetScreenHeight() - Constants.WALL_WIDTH;
                scoreTextRender.getFont().setColor(scoreTextRender.getColor());
                scoreTextRender.getFont().draw(batch, scoreTextRender.getGlyphLayout(), fontX, fontY);

                stringBuilder.delete(0, stringBuilder.length);
                stringBuilder.append(shipScore.getHighscore());

                Entity highScoreTextObject = tagManager.getEntity("HIGH_SCORE_TEXT");
                TextRender highscoreTextRender = textRenderComponentMapper.get(highScoreTextObject);
                highscoreTextRender.getGlyphLayout().setText(highscoreTextRender.getFont(), stringBuilder);
                fontX = (int) (Assets.LEFT_HAND_MODE ? scoreXPos - highscoreTextRender.getGlyphLayout().width : scoreXPos);
                fontY = Assets.PORTRAIT_MODE ? Gdx.graphics.getHeight() - Constants.GAME_AREA_WIDTH : Utils.GetScreenHeight() - Constants.WALL_WIDTH;
                fontY -= bottomPadding;
                highscoreTextRender.getFont().setColor(highscoreTextRender.getColor());
                highscoreTextRender.getFont().draw(batch, highscoreTextRender.getGlyphLayout(), fontX, fontY);
            }
        }


        batch.end();
    }

    @Override
    protected boolean checkProcessing() {
        return true;
    }

    @Override
    protected void dispose() {
        shadowMapFBO.dispose();
        wallsTexture.dispose();
        assets.wallsTextureSpritePowerup.getTexture().dispose();
        shapeRenderer.dispose();
    }
}
