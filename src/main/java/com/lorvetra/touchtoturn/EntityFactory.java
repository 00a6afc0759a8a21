package com.lorvetra.touchtoturn;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.components.Button;
import com.lorvetra.touchtoturn.components.CollisionArea;
import com.lorvetra.touchtoturn.components.ComboCounter;
import com.lorvetra.touchtoturn.components.EnemyProperties;
import com.lorvetra.touchtoturn.components.Event;
import com.lorvetra.touchtoturn.components.Particle;
import com.lorvetra.touchtoturn.components.ParticlesSpawnInfo;
import com.lorvetra.touchtoturn.components.PowerUp;
import com.lorvetra.touchtoturn.components.Score;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.SoundEffect;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Spawning;
import com.lorvetra.touchtoturn.components.TextRender;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Trauma;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Circle;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.FileUtils;
import com.lorvetra.touchtoturn.utils.ShipSkin;

import java.util.ArrayList;
import java.util.List;

/**
 * EntityFactory for the game
 */
public final class EntityFactory {
    /**
     * Supplies sprites, collision circles and sounds. Several of them are handed to entities
     * directly rather than copied.
     */
    private Assets assets;

    // Component mappers
    private ComponentMapper<Transform> mTransform;
    private ComponentMapper<Velocity> mVelocity;
    private ComponentMapper<Spatial> mSpatial;
    private ComponentMapper<Size> mSize;
    private ComponentMapper<Score> mScore;
    private ComponentMapper<CollisionArea> mCollisionArea;
    private ComponentMapper<EnemyProperties> mEnemyProperties;
    private ComponentMapper<Timer> mTimer;
    private ComponentMapper<PowerUp> mPowerUp;
    private ComponentMapper<AchievementData> mAchievementData;
    private ComponentMapper<Button> mButton;
    private ComponentMapper<ComboCounter> mComboCounter;
    private ComponentMapper<TextRender> mTextRender;
    private ComponentMapper<Trauma> mTrauma;
    private ComponentMapper<SoundEffect> mSoundEffect;
    private ComponentMapper<Event> mEvent;
    private ComponentMapper<Spawning> mSpawning;
    private ComponentMapper<ParticlesSpawnInfo> mParticleSpawnInfo;
    private ComponentMapper<Particle> mParticle;

    /**
     * Pooled particle entities that can be reused; PoolingSystem keeps the list up to date.
     */
    public List<Entity> particlesAvailableInPool = new ArrayList<Entity>();

    /**
     * Constructor
     *
     * @param assets Assets object
     */
    public EntityFactory(Assets assets) {
        this.assets = assets;
    }

    /**
     * Initializes the component mappers
     *
     * @param world The world
     */
    public void initializeMappers(World world) {
        // Must run before any create method. Until then every mapper is null, and the first mapper
        // call throws NullPointerException. The mappers come from this world, so entities must be
        // created in the same world that is passed here.
        mTransform = world.getMapper(Transform.class);
        mVelocity = world.getMapper(Velocity.class);
        mSpatial = world.getMapper(Spatial.class);
        mSize = world.getMapper(Size.class);
        mScore = world.getMapper(Score.class);
        mCollisionArea = world.getMapper(CollisionArea.class);
        mEnemyProperties = world.getMapper(EnemyProperties.class);
        mTimer = world.getMapper(Timer.class);
        mPowerUp = world.getMapper(PowerUp.class);
        mAchievementData = world.getMapper(AchievementData.class);
        mButton = world.getMapper(Button.class);
        mComboCounter = world.getMapper(ComboCounter.class);
        mTextRender = world.getMapper(TextRender.class);
        mTrauma = world.getMapper(Trauma.class);
        mSoundEffect = world.getMapper(SoundEffect.class);
        mEvent = world.getMapper(Event.class);
        mSpawning = world.getMapper(Spawning.class);
        mParticleSpawnInfo = world.getMapper(ParticlesSpawnInfo.class);
        mParticle = world.getMapper(Particle.class);
    }

    /**
     * Creates the player entity
     *
     * @param world      The world
     * @param x          X-coord of player
     * @param y          Y-coord of player
     * @param speed      Movement speed of player
     * @param width      The width of the player
     * @param height     The height of the player
     * @param highscore  The highscore of the player
     * @return entity     The created player
     */
    public int createPlayer(World world, float x, float y, float speed, float width, float height,  int highscore) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        mVelocity.create(entity).setSpeed(speed);
        Size size = mSize.create(entity);
        size.setHeight(height);
        size.setWidth(width);

        // Sets collision circle from the selected skinObject using collisionArea
        ShipSkin shipSkin = Assets.shipSkins.get(Assets.selectedSkinIndex);
        CollisionArea collisionArea = mCollisionArea.create(entity);
        List<Circle> collisionCirclesPlayer = new ArrayList<Circle>();
        // Skin circles are given in the coordinates of a 256-wide image, and dividing by 256 /
        // PLAYER_WIDTH maps them onto the ship. If PLAYER_WIDTH were 64, the modifier is 4 and a
        // circle of radius 40 becomes 10. The scale follows Constants.PLAYER_WIDTH, not the width
        // argument.
        float sizeModifier = 256.0f / Constants.PLAYER_WIDTH;
        for (Circle circle : shipSkin.collisionArea) {
            Circle newCircle = new Circle();
            newCircle.setxPos(circle.getxPos() / sizeModifier);
            newCircle.setyPos(circle.getyPos() / sizeModifier);
            newCircle.setRadius(circle.getRadius() / sizeModifier);
            collisionCirclesPlayer.add(newCircle);
        }
        collisionArea.setCollisionCircles(collisionCirclesPlayer);
        // Sets transformed collision circles array
        List<Circle> transformedCircles = new ArrayList<Circle>();
        // Create empty circles
        for (int i = 0; i < collisionCirclesPlayer.size(); i++) {
            Circle circle = new Circle();
            transformedCircles.add(circle);
        }
        // Holds one placeholder per collision circle, so index i in both lists refers to the same
        // circle. The two lists must keep the same length.
        collisionArea.setTransformedCollisionCircles(transformedCircles);

        Spatial spatial = mSpatial.create(entity);
        // A new Sprite per player, so the colour and origin set here stay off the skin's region.
        // The origin is at the centre of the ship's size, so rotation turns it about its middle.
        Sprite sprite = new Sprite(shipSkin.inGameRegion);
        sprite.setColor(shipSkin.color);
        sprite.setOrigin(size.getWidth() / 2, size.getHeight() / 2);
        spatial.setSprite(sprite);

        Score score = mScore.create(entity);
        score.setHighscore(highscore);

        // Loads saved achievement progress and resets the per-round values
        AchievementData achievementData = FileUtils.getSavedAchievementProgress();
        // The loaded object keeps its lifetime progress; only these three counters start again at
        // zero.
        achievementData.setTimeSinceLastDeath(0);
        achievementData.setTimeSinceLastPowerup(0);
        achievementData.setKillsSinceLastPowerupUse(0);
        // Added through edit().add rather than mAchievementData.create, because the instance comes
        // from FileUtils and not from the mapper.
        world.getEntity(entity).edit().add(achievementData);

        SoundEffect soundEffect = mSoundEffect.create(entity);
        soundEffect.setSound(assets.playerExplosion);

        ComboCounter comboCounter = mComboCounter.create(entity);
        // Laser kills needed to reach a combo.
        comboCounter.setLaserKillsToCombo(30);

        // Added with default values; nothing is set on it here.
        mTrauma.create(entity);

        // TagManager keeps one entity per tag, so creating a second player moves "PLAYER" to the
        // newer entity.
        world.getSystem(TagManager.class).register("PLAYER", entity);
        return entity;
    }

    /**
     * Creates an entity that only describes a burst of particles: position, direction, sprite,
     * colour, count, speed factor, duration and type. It gets no Timer, so nothing here removes
     * it.
     */
    public int createParticleSpawn(World world, float x, float y, float speed, float direction,
                                   Sprite sprite, Color color, int particles, float duration,
                                   ParticlesSpawnInfo.ParticleType particleType) {
        int entity = world.create();

        Transform transform = mTransform.create(entity);
        transform.setPosition(x, y);
        transform.setDirection(direction);

        Spatial spatial = mSpatial.create(entity);
        spatial.setColor(color);
        spatial.setSprite(sprite);

        ParticlesSpawnInfo particlesSpawnInfo = mParticleSpawnInfo.create(entity);
        particlesSpawnInfo.setNumberOfParticles(particles);
        particlesSpawnInfo.setSpeedFactor(speed);
        particlesSpawnInfo.setDuration(duration);
        particlesSpawnInfo.setParticleType(particleType);

        return entity;
    }

    /**
     * Delegates with a null colour, so the sprite keeps the colour getParticleSprite gave it.
     */
    public int createParticle(World world, float x, float y, float speed, float direction,  float width,
                              float height, float duration, TextureRegion textureRegion, boolean usesAlpha,
                              ParticlesSpawnInfo.ParticleType particleType) {
        return createParticle(world, x, y, speed, direction, width, height, duration, textureRegion,
                usesAlpha, null, particleType);
    }

    /**
     * Creates one particle moving at speed along direction. Its image is a randomly chosen cell of
     * the texture region, and the particle is deleted when duration runs out.
     */
    public int createParticle(World world, float x, float y, float speed, float direction,  float width,
                              float height, float duration, TextureRegion textureRegion, boolean usesAlpha,
                              Color color, ParticlesSpawnInfo.ParticleType particleType) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        Velocity velocity = mVelocity.create(entity);
        velocity.setSpeed(speed);
        velocity.setAngle(direction);
        Size size = mSize.create(entity);
        size.setHeight(height);
        size.setWidth(width);

        Spatial spatial = mSpatial.create(entity);
        // Counts how many particle-sized cells fit in the texture region, using integer division
        // after width is truncated to int. A 64-pixel-wide region gives 8 cells for width 8 and 6
        // cells for width 10. A width or height below 1 truncates to 0 and the division throws
        // ArithmeticException, so both must be at least 1.
        int numSubRegionsX = textureRegion.getRegionWidth() / (int) width;
        int numSubRegionsY = textureRegion.getRegionHeight() / (int) height;
        // Math.random() is always below 1, so each index lies from 0 to cells - 1. A region
        // smaller than the particle gives 0 cells, and the index is then always 0.
        int randomXIndex = (int) (Math.random() * numSubRegionsX);
        int randomYIndex = (int) (Math.random() * numSubRegionsY);

        Sprite sprite = assets.getParticleSprite(textureRegion, randomXIndex, randomYIndex, particleType);
        sprite.setOrigin(size.getWidth() / 2, size.getHeight() / 2);
        // A null colour leaves the sprite's colour as getParticleSprite returned it.
        if (color != null)
            sprite.setColor(color);

        spatial.setSprite(sprite);
        spatial.setUsesAlpha(usesAlpha);

        Timer timer = mTimer.create(entity);
        timer.setDuration(duration);
        timer.setDeleteWhenTimeIsUp(true);

        // Added with default values; nothing is set on it.
        mParticle.create(entity);
        return entity;
    }

    /**
     * Creates the basic enemy entity
     *
     * @param world      The world
     * @param x          X-coord of enemy
     * @param y          Y-coord of enemy
     * @param speed      Movement speed of enemy
     * @param width      The width of the enemy
     * @param height     The height of the enemy
     * @return entity     The created basic enemy
     */
    public int createBasicEnemy(World world, float x, float y, float speed, float width, float height) {
        // Circles are in 256-wide image space and rescaled to width in createGeneralEnemy. Basic
        // enemies get no EnemyProperties.
        int entity = createGeneralEnemy(world, x, y, speed, width, height, assets.basicEnemyCollisionArea,
                assets.basicEnemySprite, 256);

        // createGeneralEnemy already put the entity in "ENEMIES"; this adds the type group as
        // well.
        world.getSystem(GroupManager.class).add(world.getEntity(entity), "BASIC_ENEMIES");

        return entity;
    }

    /**
     * Creates the avoiding enemy entity
     *
     * @param world      The world
     * @param x          X-coord of enemy
     * @param y          Y-coord of enemy
     * @param speed      Movement speed of enemy
     * @param width      The width of the enemy
     * @param height     The height of the enemy
     * @return entity     The created avoiding enemy
     */
    public int createAvoidingEnemy(World world, float x, float y, float speed, float width, float height) {
        int entity = createGeneralEnemy(world, x, y, speed, width, height, assets.avoidingEnemyCollisionArea,
                assets.avoidingEnemySprite, 256);

        // Sight range and speed come from Constants and are separate from the speed argument,
        // which only goes to Velocity.
        EnemyProperties enemyProperties = mEnemyProperties.create(entity);
        enemyProperties.setSightRange(Constants.AVOIDING_ENEMY_SIGHT);
        enemyProperties.setSpeed(Constants.AVOIDING_ENEMY_SPEED);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "AVOIDING_ENEMIES");

        return entity;
    }

    /**
     * Creates the hawk enemy entity
     *
     * @param world      The world
     * @param x          X-coord of enemy
     * @param y          Y-coord of enemy
     * @param speed      Movement speed of enemy
     * @param width      The width of the enemy
     * @param height     The height of the enemy
     * @return entity     The created hawk enemy
     */
    public int createHawkEnemy(World world, float x, float y, float speed, float width, float height) {
        int entity = createGeneralEnemy(world, x, y, speed, width, height, assets.hawkEnemyCollisionArea,
                assets.hawkEnemySprite, 256);

        EnemyProperties enemyProperties = mEnemyProperties.create(entity);
        enemyProperties.setSightRange(Constants.HAWK_ENEMY_SIGHT);
        enemyProperties.setSpeed(Constants.HAWK_ENEMY_SPEED);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "HAWK_ENEMIES");

        return entity;
    }

    /**
     * Creates the charge enemy entity
     *
     * @param world      The world
     * @param x          X-coord of enemy
     * @param y          Y-coord of enemy
     * @param speed      Movement speed of enemy
     * @param width      The width of the enemy
     * @param height     The height of the enemy
     * @return entity     The created charge enemy
     */
    public int createChargeEnemy(World world, float x, float y, float speed, float width, float height) {
        // Uses assets.hawkEnemyCollisionArea, the same collision shape as the hawk enemy, drawn
        // with the charge sprite.
        int entity = createGeneralEnemy(world, x, y, speed, width, height, assets.hawkEnemyCollisionArea,
                assets.chargeEnemySprite, 256);

        EnemyProperties enemyProperties = mEnemyProperties.create(entity);
        enemyProperties.setSightRange(Constants.CHARGE_ENEMY_SIGHT);
        enemyProperties.setSpeed(Constants.CHARGE_ENEMY_SPEED);

        // Uses get, not create. createGeneralEnemy already added the SoundEffect with the
        // explosion as its destroyed sound; this keeps that sound and adds two more.
        SoundEffect soundEffect = mSoundEffect.get(entity);
        soundEffect.setSound(assets.chargeEnemyPull);
        soundEffect.setSound2(assets.chargeEnemyGo);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "CHARGE_ENEMIES");

        return entity;
    }

    /**
     * Creates the laser
     *
     * @param world      The world
     * @param x          X-coord of laser
     * @param y          Y-coord of laser
     * @param angle      Movement angle of laser
     * @param width      Width of the laser
     * @param height     Height of the laser
     * @param duration   Duration of the laser
     * @return entity    The created laser
     */
    public int createLaser(World world, float x, float y, float angle, float width, float height, float duration) {
        int entity = world.create();

        Transform transform = mTransform.create(entity);
        transform.setPosition(x, y);
        transform.setDirection(angle);

        Timer timer = mTimer.create(entity);
        timer.setDuration(duration);
        timer.setDeleteWhenTimeIsUp(true);

        SoundEffect soundEffect = mSoundEffect.create(entity);
        soundEffect.setSound(assets.laserSwing1);
        soundEffect.setSound2(assets.laserSwing2);
        soundEffect.setDestroyedSound(assets.laserOff);
        soundEffect.setEndingSound(assets.powerupEnd);

        Size size = mSize.create(entity);
        size.setHeight(height);
        size.setWidth(width);

        Spatial spatial = mSpatial.create(entity);
        Sprite sprite = new Sprite(assets.laserSprite);
        sprite.setOrigin(width / 2, width / 2);
        spatial.setSprite(sprite);

        // A tag holds one entity, so a newer laser takes "LASER" over.
        world.getSystem(TagManager.class).register("LASER", entity);
        return entity;
    }

    /**
     * Creates a wall tagged "WALL", rotated to angle, that deletes itself after duration. It has
     * no Velocity or CollisionArea.
     */
    public int createWall(World world, float x, float y, float angle, float width, float height, float duration) {
        int entity = world.create();

        Transform transform = mTransform.create(entity);
        transform.setPosition(x, y);
        transform.setDirection(angle);

        Timer timer = mTimer.create(entity);
        timer.setDuration(duration);
        timer.setDeleteWhenTimeIsUp(true);

        SoundEffect soundEffect = mSoundEffect.create(entity);
        soundEffect.setDestroyedSound(assets.wallOff);
        soundEffect.setEndingSound(assets.powerupEnd);

        Size size = mSize.create(entity);
        size.setHeight(height);
        size.setWidth(width);

        Spatial spatial = mSpatial.create(entity);
        // The Sprite stored in assets is used directly, so every wall shares one Sprite instance.
        spatial.setSprite(assets.wallsTextureSpritePowerup);

        world.getSystem(TagManager.class).register("WALL", entity);
        return entity;
    }

    /**
     * Creates a shield tagged "SHIELD" with a single collision circle, deleted after duration.
     */
    public int createShield(World world, float x, float y, float width, float height, float duration) {
        int entity = world.create();

        Transform transform = mTransform.create(entity);
        transform.setPosition(x, y);

        Timer timer = mTimer.create(entity);
        timer.setDuration(duration);
        timer.setDeleteWhenTimeIsUp(true);

        Size size = mSize.create(entity);
        size.setHeight(height);
        size.setWidth(width);

        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(assets.shieldSprite);

        SoundEffect soundEffect = mSoundEffect.create(entity);
        soundEffect.setDestroyedSound(assets.shieldOff);
        soundEffect.setEndingSound(assets.powerupEnd);

        CollisionArea collisionArea = mCollisionArea.create(entity);
        List<Circle> collisionCircles = new ArrayList<Circle>();
        // Same argument layout as the pick-ups' circles, with width / 2 as the first argument.
        collisionCircles.add(new Circle(width / 2, width / 2, height / 2));
        collisionArea.setCollisionCircles(collisionCircles);
        // Sets the transformed collision circles array to correct number of circles
        List<Circle> transformedCollisionCircles = new ArrayList<Circle>();
        for (int i = 0; i < collisionCircles.size(); i++) {
            transformedCollisionCircles.add(new Circle());
        }
        collisionArea.setTransformedCollisionCircles(transformedCollisionCircles);

        world.getSystem(TagManager.class).register("SHIELD", entity);
        return entity;
    }

    /**
     * Creates a wall pick-up in "POWERUP". The PowerUp duration of 13 is stored on the pick-up.
     * The separate Timer of 18 deletes the pick-up entity when it runs out, whatever the PowerUp
     * duration is.
     */
    public int createWallPowerUp(World world, float x, float y, float width, float height) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        Size size = mSize.create(entity);
        size.setWidth(width);
        size.setHeight(height);
        PowerUp powerUp = mPowerUp.create(entity);
        powerUp.setDuration(13.0f);
        powerUp.setType(PowerUp.Type.Wall);

        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(assets.wallPowerUpSprite);

        mSoundEffect.create(entity).setSound(assets.wallOn);

        Timer timer = mTimer.create(entity);
        timer.setDeleteWhenTimeIsUp(true);
        timer.setDuration(18.0f);

        CollisionArea collisionArea = mCollisionArea.create(entity);
        List<Circle> collisionCircles = new ArrayList<Circle>();
        // Among the pick-ups, only the first Circle argument varies: 0.4 of width here and for
        // lasers, 0.45 for immortality and 0.5 for missiles. The other two arguments are always
        // half width and half height.
        collisionCircles.add(new Circle(width * 0.4f, width / 2, height / 2));
        collisionArea.setCollisionCircles(collisionCircles);
        // Sets the transformed collision circles array to correct number of circles
        List<Circle> transformedCollisionCircles = new ArrayList<Circle>();
        for (int i = 0; i < collisionCircles.size(); i++) {
            transformedCollisionCircles.add(new Circle());
        }
        collisionArea.setTransformedCollisionCircles(transformedCollisionCircles);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "POWERUP");
        return entity;
    }

    public int createLaserPowerUp(World world, float x, float y, float width, float height) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        Size size = mSize.create(entity);
        size.setWidth(width);
        size.setHeight(height);
        PowerUp powerUp = mPowerUp.create(entity);
        powerUp.setDuration(10.0f);
        powerUp.setType(PowerUp.Type.Laser);

        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(assets.laserPowerUpSprite);

        mSoundEffect.create(entity).setSound(assets.laserOn);

        Timer timer = mTimer.create(entity);
        timer.setDeleteWhenTimeIsUp(true);
        timer.setDuration(18.0f);

        CollisionArea collisionArea = mCollisionArea.create(entity);
        List<Circle> collisionCircles = new ArrayList<Circle>();
        collisionCircles.add(new Circle(width * 0.4f, width / 2, height / 2));
        collisionArea.setCollisionCircles(collisionCircles);
        // Sets the transformed collision circles array to correct number of circles
        List<Circle> transformedCollisionCircles = new ArrayList<Circle>();
        for (int i = 0; i < collisionCircles.size(); i++) {
            transformedCollisionCircles.add(new Circle());
        }
        collisionArea.setTransformedCollisionCircles(transformedCollisionCircles);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "POWERUP");
        return entity;
    }

    public int createImmortalityPowerUp(World world, float x, float y, float width, float height) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        Size size = mSize.create(entity);
        size.setWidth(width);
        size.setHeight(height);
        PowerUp powerUp = mPowerUp.create(entity);
        powerUp.setDuration(10.0f);
        powerUp.setType(PowerUp.Type.Immortality);

        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(assets.immortalityPowerUpSprite);

        mSoundEffect.create(entity).setSound(assets.shieldOn);

        Timer timer = mTimer.create(entity);
        timer.setDeleteWhenTimeIsUp(true);
        timer.setDuration(18.0f);

        CollisionArea collisionArea = mCollisionArea.create(entity);
        List<Circle> collisionCircles = new ArrayList<Circle>();
        collisionCircles.add(new Circle(width * 0.45f, width / 2, height / 2));
        collisionArea.setCollisionCircles(collisionCircles);
        // Sets the transformed collision circles array to correct number of circles
        List<Circle> transformedCollisionCircles = new ArrayList<Circle>();
        for (int i = 0; i < collisionCircles.size(); i++) {
            transformedCollisionCircles.add(new Circle());
        }
        collisionArea.setTransformedCollisionCircles(transformedCollisionCircles);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "POWERUP");
        return entity;
    }

    public int createMissilePowerUp(World world, float x, float y, float width, float height) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        Size size = mSize.create(entity);
        size.setWidth(width);
        size.setHeight(height);
        PowerUp powerUp = mPowerUp.create(entity);
        // Missiles store a PowerUp duration of 0, where the other pick-ups store 10 or 13.
        powerUp.setDuration(0.0f);
        powerUp.setType(PowerUp.Type.Missiles);

        mSoundEffect.create(entity).setSound(assets.missilesOn);

        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(assets.missilePowerUpSprite);

        Timer timer = mTimer.create(entity);
        timer.setDeleteWhenTimeIsUp(true);
        timer.setDuration(18.0f);

        CollisionArea collisionArea = mCollisionArea.create(entity);
        List<Circle> collisionCircles = new ArrayList<Circle>();
        collisionCircles.add(new Circle(width * 0.5f, width / 2, height / 2));
        collisionArea.setCollisionCircles(collisionCircles);
        // Sets the transformed collision circles array to correct number of circles
        List<Circle> transformedCollisionCircles = new ArrayList<Circle>();
        for (int i = 0; i < collisionCircles.size(); i++) {
            transformedCollisionCircles.add(new Circle());
        }
        collisionArea.setTransformedCollisionCircles(transformedCollisionCircles);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "POWERUP");
        return entity;
    }

    /**
     * Creates a missile in "MISSILES" moving at speed along direction. Its collision circles are
     * scaled from assets.missileCollisionArea.
     */
    public int createMissile(World world, float x, float y, float speed, float direction, float width, float height) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        Velocity velocity = mVelocity.create(entity);
        velocity.setSpeed(speed);
        velocity.setAngle(direction);
        Size size = mSize.create(entity);
        size.setHeight(height);
        size.setWidth(width);

        CollisionArea collisionArea = mCollisionArea.create(entity);
        List<Circle> collisionCircles = new ArrayList<Circle>();
        // Missile circles are also in 256-wide image space, but they scale with the width
        // argument. Width 32 gives a modifier of 8, so a radius of 40 becomes 5. Width 0 makes the
        // modifier infinite and every circle becomes 0.
        float sizeModifier = 256.0f / width;
        for (Circle circle : assets.missileCollisionArea) {
            Circle actualCircle = new Circle();
            actualCircle.setxPos(circle.getxPos() / sizeModifier);
            actualCircle.setyPos(circle.getyPos() / sizeModifier);
            actualCircle.setRadius(circle.getRadius() / sizeModifier);
            collisionCircles.add(actualCircle);
        }
        collisionArea.setCollisionCircles(collisionCircles);
        // Sets transformed collision circles array
        List<Circle> transformedCircles = new ArrayList<Circle>();
        for (int i = 0; i < collisionCircles.size(); i++) {
            Circle circle = new Circle();
            transformedCircles.add(circle);
        }
        collisionArea.setTransformedCollisionCircles(transformedCircles);

        // enemyExplosion is set as the main sound here, not as the destroyed sound the way enemies
        // set it.
        mSoundEffect.create(entity).setSound(assets.enemyExplosion);

        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(assets.missileSprite);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "MISSILES");

        return entity;
   }

    /**
     * Creates a general enemy entity (use this to create a new enemy type)
     *
     * @param world         The world
     * @param x             X-coord of enemy
     * @param y             Y-coord of enemy
     * @param speed         Movement speed of enemy
     * @param width         The width of the enemy
     * @param height        The height of the enemy
     * @param collisionArea The collisionarea of the enemy
     * @param sprite        The sprite of the enemy
     * @param imageWidth    Width of the original rescaled image (used to determine scale of collision areas)
     * @return entity        The created general enemy
     */
    private int createGeneralEnemy(World world, float x, float y, float speed, float width, float height,
                                   List<Circle> collisionArea, Sprite sprite, int imageWidth) {
        return createGeneralEnemy(world, x, y, speed, width, height, collisionArea, sprite, null, imageWidth);
    }

    /**
     * Builds the parts every enemy shares and puts the entity in "ENEMIES". A colour is applied to
     * the passed Sprite itself. Callers pass a Sprite stored in assets, so every enemy using that
     * sprite shares one instance, and colouring it changes all of them.
     */
    private int createGeneralEnemy(World world, float x, float y, float speed, float width, float height,
                                   List<Circle> collisionArea, Sprite sprite, Color color, int imageWidth) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);
        mVelocity.create(entity).setSpeed(speed);

        Size size = mSize.create(entity);
        size.setHeight(height);
        size.setWidth(width);

        // Sets the collision circles
        CollisionArea ca = mCollisionArea.create(entity);
        // New circles are appended to the lists the new component already holds, and those same
        // lists are set back below.
        List<Circle> collisionCircles = ca.getCollisionCircles();
        // imageWidth is an int but width is a float, so this is float division. For example, 256 /
        // 64 gives 4, which turns an x of 128 into 32 and a radius of 40 into 10.
        float sizeModifier = imageWidth / width;
        for (int i = 0; i < collisionArea.size(); i++) {
            Circle enemyCircle = collisionArea.get(i);
            Circle newCircle = new Circle();
            // Sets circle position relative to center of received collisionCircle
            newCircle.setxPos(enemyCircle.getxPos() / sizeModifier);
            newCircle.setyPos(enemyCircle.getyPos() / sizeModifier);
            newCircle.setRadius(enemyCircle.getRadius() / sizeModifier);
            collisionCircles.add(newCircle);
        }
        ca.setCollisionCircles(collisionCircles);
        // Sets the transformed collision circles array to correct number of circles
        List<Circle> transformedCollisionCircles = ca.getTransformedCollisionCircles();
        for (int i = 0; i < collisionCircles.size(); i++) {
            transformedCollisionCircles.add(new Circle());
        }
        ca.setTransformedCollisionCircles(transformedCollisionCircles);


        Spatial spatial = mSpatial.create(entity);
        if (color != null)
            sprite.setColor(color);
        spatial.setSprite(sprite);

        SoundEffect soundEffect = mSoundEffect.create(entity);
        soundEffect.setDestroyedSound(assets.enemyExplosion);

        // A one-unit timer without setDeleteWhenTimeIsUp, unlike particles, lasers and pick-ups.
        Timer timer = mTimer.create(entity);
        timer.setDuration(1.0f);

        // Added with default values; nothing is set on it here.
        mSpawning.create(entity);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "ENEMIES");

        return entity;
    }

    /**
     * Creates a button
     *
     * @param world     The world
     * @param x         X-coord of button
     * @param y         Y-coord of button
     * @param width     Width of button
     * @param height    Height of button
     * @param event     The event message to be sent after button gets clicked
     * @param sprite    The sprite of button
     * @param group     The group the button identifies as
     * @return entity   The created button
     */
    public int createButton(World world, float x, float y, float width, float height,
                            String event, Sprite sprite, String group) {
        // The group name comes from the caller, so buttons can be looked up per screen or menu
        // through GroupManager.
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);

        Size size = mSize.create(entity);
        size.setWidth(width);
        size.setHeight(height);

        Button button = mButton.create(entity);
        button.setEventMessage(event);

        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(sprite);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), group);

        return entity;
    }

    /**
     * Creates a circle showing text. Its size is a square of 1.5 × FONT_SIZE_COMBO, it is deleted
     * after duration, and it plays a combo sound immediately.
     */
    public int createComboCircle(World world, float x, float y, String text, float duration) {
        int entity = world.create();
        final float size = Constants.FONT_SIZE_COMBO * 1.5f;

        mTransform.create(entity).setPosition(x, y);

        TextRender textRender = mTextRender.create(entity);
        textRender.setText(text);
        textRender.setFont(assets.comboFont);
        // The glyph layout is shared with other in-game text rather than created per entity.
        textRender.setGlyphLayout(assets.ingameGlyphLayout);

        Timer timer = mTimer.create(entity);
        timer.setDeleteWhenTimeIsUp(true);
        timer.setDuration(duration);

        Size circleSize = mSize.create(entity);
        circleSize.setWidth(size);
        circleSize.setHeight(size);

        mSpatial.create(entity).setSprite(assets.comboCircleSprite);

        world.getSystem(GroupManager.class).add(world.getEntity(entity), "TEXT");

        // Combo sound picked by the number shown in the circle
        Sound sound = assets.comboSounds[5 - Integer.parseInt(text)];
        sound.play(Assets.SOUND_EFFECTS_VOLUME);

        return entity;
    }

    /**
     * Creates a text alert which disappears after the given duration
     *
     * @param world     The world
     * @param x         X-coord of text
     * @param y         Y-coord of text
     * @param text      The text
     * @param duration  Duration of the text
     * @return entity   The created text
     */
    public int createTextAlert(World world, float x, float y, String text, float duration) {
        int entity = world.create();

        mTransform.create(entity).setPosition(x, y);

        TextRender textRender = mTextRender.create(entity);
        textRender.setFont(assets.ingameFont);
        textRender.setGlyphLayout(assets.ingameGlyphLayout);
        textRender.setText(text);
        textRender.setColor(Constants.FONT_COLOR_INGAME);

        Timer timer = mTimer.create(entity);
        timer.setDuration(duration);
        timer.setDeleteWhenTimeIsUp(true);

        // Only the "TEXT_ALERTS" group is added; alerts get no Size or Spatial.
        world.getSystem(GroupManager.class).add(world.getEntity(entity), "TEXT_ALERTS");

        return entity;
    }

    /**
     * Creates the background
     *
     * @param world     The world
     * @return entity   The background
     */
     public int createBackGround(World world) {
        int entity = world.create();

        // A new Sprite wraps the shared background texture on each call.
        Spatial spatial = mSpatial.create(entity);
        spatial.setSprite(new Sprite(assets.backgroundTexture));

        // Registering again moves "BACKGROUND" to the newest entity.
        world.getSystem(TagManager.class).register("BACKGROUND", entity);

        return entity;
    }

    /**
     * Creates the ScoreText
     *
     * @param world     The world
     * @return entity   The ScoreText
     */
    public int createScoreText(World world) {
        // No Transform and no text are set here; the entity is created with only a font, glyph
        // layout and colour, under the "SCORE_TEXT" tag.
        int entity = world.create();

        TextRender textRender = mTextRender.create(entity);
        textRender.setFont(assets.ingameFont);
        textRender.setGlyphLayout(assets.ingameGlyphLayout);
        textRender.setColor(Constants.FONT_COLOR_INGAME);

        world.getSystem(TagManager.class).register("SCORE_TEXT", entity);
        return entity;
    }

    /**
     * Creates the HighScoreText
     *
     * @param world     The world
     * @return entity   The HighScoreText
     */
    public int createHighScoreText(World world) {
        // Same as createScoreText but tagged "HIGH_SCORE_TEXT".
        int entity = world.create();

        TextRender textRender = mTextRender.create(entity);
        textRender.setFont(assets.ingameFont);
        textRender.setGlyphLayout(assets.ingameGlyphLayout);
        textRender.setColor(Constants.FONT_COLOR_INGAME);

        world.getSystem(TagManager.class).register("HIGH_SCORE_TEXT", entity);
        return entity;
    }

    /**
     * Creates an entity holding only an Event with message and values. It gets no Timer, so
     * nothing here deletes it.
     */
    public int createEvent(World world, String message, Object[] values) {
        int entity = world.create();

        Event event = mEvent.create(entity);
        event.setMessage(message);
        event.setValues(values);

        return entity;
    }
}
