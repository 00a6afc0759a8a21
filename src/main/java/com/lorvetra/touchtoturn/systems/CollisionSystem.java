/*
 * Detects collisions each frame and applies what follows from them: enemy kills with score,
 * particles, sound and screen trauma, missile explosions, power-up pickups and player death. It
 * works on the tagged player, laser, shield and wall and on the ENEMIES, MISSILES and POWERUP
 * groups. processSystem drives everything and tests each enemy in a fixed order (shield or player,
 * laser, other enemies, missiles, power-up wall, arena walls), moving to the next enemy once one
 * is dead. Kill counters in the player's ComboCounter reward streaks by spawning a power-up of a
 * different type, and the pickup helpers reset those counters. handleDeath ends a run by removing
 * the player's Score and AchievementData, and later checks read their absence as "player dead".
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.ImmutableBag;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.components.CollisionArea;
import com.lorvetra.touchtoturn.components.ComboCounter;
import com.lorvetra.touchtoturn.components.ParticlesSpawnInfo;
import com.lorvetra.touchtoturn.components.PowerUp;
import com.lorvetra.touchtoturn.components.Score;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.SoundEffect;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Trauma;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Circle;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.FileUtils;
import com.lorvetra.touchtoturn.utils.ShipSkin;
import com.lorvetra.touchtoturn.utils.Utils;

import java.util.List;
import java.util.Random;

/**
 * Subscribes to entities with Transform and Size, but processSystem never iterates that
 * subscription; it looks entities up by tag and group name on every call.
 */
public class CollisionSystem extends BaseEntitySystem
{
    /**
     * Nanoseconds spent in the most recent processSystem call, measured from its first statement
     * to its last.
     */
    private float lastFrameTime = 0;
    private EntityFactory entityFactory;
    private ComponentMapper<Velocity> velocityMapper;
    private ComponentMapper<Transform> transformMapper;
    private ComponentMapper<Size> sizeMapper;
    private ComponentMapper<Score> scoreMapper;
    private ComponentMapper<PowerUp> powerUpMapper;
    private ComponentMapper<Spatial> spatialMapper;
    private ComponentMapper<ComboCounter> comboCounterMapper;
    private ComponentMapper<Trauma> traumaComponentMapper;
    private ComponentMapper<SoundEffect> soundEffectComponentMapper;
    private ComponentMapper<AchievementData> achievementDataMapper;
    private TagManager tagManager;
    private GroupManager groupManager;
    /**
     * Created in initialize; it sets particle counts and picks the type of the reward power-up.
     */
    private Random random;
    private ComponentMapper<CollisionArea> collisionAreaMapper;
    private Assets assets;
    //temporary vectors used for collision
    private Vector2 tempVector1;
    /**
     * The four corners are filled by the laser test and by circlesCollideWithPowerupWall. Each
     * caller overwrites all four before use, so collision checks allocate no vectors per frame.
     */
    private Vector2 tempVector2;
    private Vector2 tempVector3;
    private Vector2 tempVector4;


    /**
     * Keeps the factory and assets for spawning entities and choosing particle types. Mappers and
     * managers are fetched later in initialize, because the world is not available in the
     * constructor.
     */
    public CollisionSystem(EntityFactory entityFactory, Assets assets)
    {
        super(Aspect.all(Transform.class, Size.class));
        this.entityFactory = entityFactory;
        this.assets = assets;
    }

    @Override
    protected void initialize()
    {
        velocityMapper = world.getMapper(Velocity.class);
        transformMapper = world.getMapper(Transform.class);
        tagManager = world.getSystem(TagManager.class);
        groupManager = world.getSystem(GroupManager.class);
        collisionAreaMapper = world.getMapper(CollisionArea.class);
        sizeMapper = world.getMapper(Size.class);
        scoreMapper = world.getMapper(Score.class);
        powerUpMapper = world.getMapper(PowerUp.class);
        spatialMapper = world.getMapper(Spatial.class);
        comboCounterMapper = world.getMapper(ComboCounter.class);
        traumaComponentMapper = world.getMapper(Trauma.class);
        soundEffectComponentMapper = world.getMapper(SoundEffect.class);
        achievementDataMapper = world.getMapper(AchievementData.class);
        random = new Random();
        tempVector1 = new Vector2();
        tempVector2 = new Vector2();
        tempVector3 = new Vector2();
        tempVector4 = new Vector2();
    }

    @Override
    protected void processSystem()
    {
        // Paired with the final statement of processSystem to fill lastFrameTime.
        float start = TimeUtils.nanoTime();
        //gather entities
        Entity player = tagManager.getEntity("PLAYER");
        // Laser, shield and wall are null whenever that power-up is not active. The player lookup
        // is used without a check, so a PLAYER tag must be registered.
        Entity laser = tagManager.getEntity("LASER");
        Entity shield = tagManager.getEntity("SHIELD");
        Entity wall = tagManager.getEntity("WALL");
        CollisionArea playerCollisionArea = collisionAreaMapper.get(player);
        // handleDeath removes AchievementData, so it is null once the player has died; the
        // achievement updates below check it first.
        AchievementData achievementData = achievementDataMapper.get(player);
        Size playerSize = sizeMapper.get(player);
        Transform playerTransform = transformMapper.get(player);
        ComboCounter playerComboCounter = comboCounterMapper.get(player);
        Trauma trauma = traumaComponentMapper.get(player);
        Score playerScore = scoreMapper.get(player);
        // The larger side acts as a bounding radius for a cheap distance filter before the exact
        // circle test; a 40x60 player gets 60.
        float playerBiggerSize = playerSize.getHeight();
        if (playerSize.getHeight() < playerSize.getWidth())
        {
            playerBiggerSize = playerSize.getWidth();
        }

        ImmutableBag<Entity> enemies = groupManager.getEntities("ENEMIES");
        ImmutableBag<Entity> missiles = groupManager.getEntities("MISSILES");
        // The player's circles are moved into world space once per frame. The same list is reused
        // for the enemy test, the pickup test and the final wall test.
        List<Circle> playerCircles = Utils.transformCircles(playerCollisionArea.getCollisionCircles(),
                playerCollisionArea.getTransformedCollisionCircles(), playerTransform, playerSize);

        // The label lets the laser and power-up wall branches jump straight to the next enemy from
        // inside nested blocks once the current enemy is dead.
        outside:
        for (int i = 0; i < enemies.size(); i++)
        {
            //gather entities
            Transform enemyTransform = transformMapper.get(enemies.get(i));
            CollisionArea enemyCollisionArea = collisionAreaMapper.get(enemies.get(i));
            Size enemySize = sizeMapper.get(enemies.get(i));
            // Each enemy's circles are transformed once here and shared by all of its tests below.
            List<Circle> enemyCircles = Utils.transformCircles(enemyCollisionArea.getCollisionCircles(),
                    enemyCollisionArea.getTransformedCollisionCircles(), enemyTransform, enemySize);
            float enemyBiggerSize = enemySize.getHeight();
            if (enemySize.getHeight() < enemySize.getWidth())
            {
                enemyBiggerSize = enemySize.getWidth();
            }

            //basic entity death
            if (shield != null)
            {
                //during immortality power-up everything that collides dies instantaneously
                Transform shieldTransform = transformMapper.get(shield);
                Size shieldSize = sizeMapper.get(shield);
                CollisionArea shieldCollisionArea = collisionAreaMapper.get(shield);

                // While a shield exists the player-enemy test is skipped entirely, so enemies
                // cannot kill the player. An enemy that misses the shield still goes on to the
                // laser and later tests.
                if (Utils.checkCollisionBetweenCircles(
                        enemyCircles,
                        Utils.transformCircles(shieldCollisionArea.getCollisionCircles(),
                                shieldCollisionArea.getTransformedCollisionCircles(), shieldTransform, shieldSize))
                        )
                {
                    // handleEnemyDeath adds its own 0.15 trauma, so a shield kill raises trauma by
                    // 0.45 in total before any combo bonus.
                    handleEnemyDeath(playerScore, enemies.get(i));
                    trauma.increaseTrauma(0.3f);

                    //achievement stuff
                    if (achievementData != null)
                    {
                        //increase achievement related stuff
                        achievementData.increaseTotalShieldKills(1);
                        achievementData.increaseKillsWithSingleShieldPowerup(1);
                        // Shield combos are only counted when AchievementData exists; the laser
                        // and missile combos below are counted regardless.
                        playerComboCounter.setShieldKills(playerComboCounter.getShieldKills() + 1);

                        // From 7 kills on, a combo circle shows the kills still needed: 7 shows
                        // "3", 8 "2" and 9 "1". At 10 the value is 0 and no circle is drawn, but
                        // the vibration and extra trauma still apply.
                        if (playerComboCounter.getShieldKills() >= 10 - 3)
                        {
                            int val = 10 - playerComboCounter.getShieldKills();
                            if(val > 0) entityFactory.createComboCircle(world, enemyTransform.getX(), enemyTransform.getY(), "" + val, 1);

                            if (Assets.VIBRATION_ON) Gdx.input.vibrate(100);
                            trauma.increaseTrauma(0.15f);
                        }

                        // Setting the counter to -100 puts it far below the threshold, so further
                        // shield kills cannot retrigger the reward. spawnShield or
                        // spawnRandomPowerup set it back to 0.
                        if (playerComboCounter.getShieldKills() >= 10)
                        {
                            //reset count
                            playerComboCounter.setShieldKills(-100);

                            //spawn powerup
                            PowerUp powerUp = new PowerUp();
                            powerUp.setType(PowerUp.Type.Immortality);
                            // Spawns a power-up of any type except Immortality at the player's
                            // position. achievementData was already checked, so the early return
                            // inside spawnRandomPowerup cannot skip it here.
                            spawnRandomPowerup(powerUp, achievementData, playerTransform, playerComboCounter);
                            trauma.increaseTrauma(0.15f);
                        }

                    }
                    //enemy is dead, go to next enemy
                    continue;
                }
            } else
            {
                //if enemy and player are too far apart, don't check for collision
                if (Utils.distanceSquared(playerTransform.getX(), playerTransform.getY(), enemyTransform.getX(), enemyTransform.getY()) <= (playerBiggerSize + enemyBiggerSize) * (playerBiggerSize + enemyBiggerSize))
                {
                    // Reached only when there is no shield. The preceding squared-distance filter
                    // avoids a square root: with bigger sizes 60 and 30 the limit is 90² = 8100,
                    // so centres 80 apart (6400) get the circle test and centres 100 apart (10000)
                    // are skipped.
                    if (Utils.checkCollisionBetweenCircles(playerCircles, enemyCircles))
                    {
                        // handleDeath returns at once when the player's Score is already gone, so
                        // hits in later frames do nothing. The loop goes on processing the
                        // remaining enemies this frame.
                        handleDeath(player);
                    }
                }
            }

            //enemies killed by laser
            if (laser != null)
            {
                //transform rectangle

                //gather laser data
                Transform laserTransform = transformMapper.get(laser);
                Size laserSize = sizeMapper.get(laser);
                // The laser's hit box has local corners (-w/2.2, 0), (-w/2.2, h), (w/2.2, h) and
                // (w/2.2, 0). They are rotated by the direction in radians and moved to the laser
                // position; the 0 * height terms vanish. The box spans about 91% of the width and
                // reaches from the origin out along the height. Example: direction 0 at (100, 200)
                // with w 22 and h 100 covers x 90..110 and y 200..300.
                float x1 = laserTransform.getX() + (float) ((-laserSize.getWidth() / 2.2f) * Math.cos(laserTransform.getDirection()) - (0 * laserSize.getHeight()) * Math.sin(laserTransform.getDirection()));
                float y1 = laserTransform.getY() + (float) ((-laserSize.getWidth() / 2.2f) * Math.sin(laserTransform.getDirection()) + (0 * laserSize.getHeight()) * Math.cos(laserTransform.getDirection()));

                float x2 = laserTransform.getX() + (float) ((-laserSize.getWidth() / 2.2f) * Math.cos(laserTransform.getDirection()) - laserSize.getHeight() * Math.sin(laserTransform.getDirection()));
                float y2 = laserTransform.getY() + (float) ((-laserSize.getWidth() / 2.2f) * Math.sin(laserTransform.getDirection()) + laserSize.getHeight() * Math.cos(laserTransform.getDirection()));

                float x3 = laserTransform.getX() + (float) ((laserSize.getWidth() / 2.2f) * Math.cos(laserTransform.getDirection()) - laserSize.getHeight() * Math.sin(laserTransform.getDirection()));
                float y3 = laserTransform.getY() + (float) ((laserSize.getWidth() / 2.2f) * Math.sin(laserTransform.getDirection()) + laserSize.getHeight() * Math.cos(laserTransform.getDirection()));

                float x4 = laserTransform.getX() + (float) ((laserSize.getWidth() / 2.2f) * Math.cos(laserTransform.getDirection()) - (0 * laserSize.getHeight()) * Math.sin(laserTransform.getDirection()));
                float y4 = laserTransform.getY() + (float) ((laserSize.getWidth() / 2.2f) * Math.sin(laserTransform.getDirection()) + (0 * laserSize.getHeight()) * Math.cos(laserTransform.getDirection()));

                // The corners go into the shared vectors in order around the perimeter.
                tempVector1.set(x1, y1);
                tempVector2.set(x2, y2);
                tempVector3.set(x3, y3);
                tempVector4.set(x4, y4);
                // The flag carries a kill out of the circle loop, because break only leaves that
                // inner loop and the enemy must not reach the later tests.
                boolean laserEnemyCollision = false;

                // The loop stops at the first of the enemy's circles inside the box, so the enemy
                // is killed and counted once even if several circles overlap.
                for (int j = 0; j < enemyCircles.size(); j++)
                {
                    if (Utils.circleCollidingWithRectangle(enemyCircles.get(j), tempVector1, tempVector2, tempVector3, tempVector4))
                    {
                        laserEnemyCollision = true;

                        //laser kills enemy
                        handleEnemyDeath(playerScore, enemies.get(i));
                        trauma.increaseTrauma(0.15f);

                        //combos
                        playerComboCounter.setLaserKills(playerComboCounter.getLaserKills() + 1);

                        // From 25 laser kills a circle counts down 5, 4, 3, 2, 1 at 25 to 29
                        // kills. At 30 no circle is drawn and the reward below fires.
                        if (playerComboCounter.getLaserKills() >= 30 - 5)
                        {
                            int val = 30 - playerComboCounter.getLaserKills();
                            if(val > 0) entityFactory.createComboCircle(world, enemyTransform.getX(), enemyTransform.getY(), "" + val, 1);

                            if (Assets.VIBRATION_ON) Gdx.input.vibrate(100);
                            trauma.increaseTrauma(0.15f);
                        }

                        // After the -100 reset the reward is a power-up of any type except Laser.
                        // spawnRandomPowerup returns without spawning when achievementData is
                        // null, so in that case the counter stays at -100 until a laser pickup
                        // resets it.
                        if (playerComboCounter.getLaserKills() >= 30)
                        {
                            //reset count
                            playerComboCounter.setLaserKills(-100);

                            //spawn powerup
                            PowerUp powerUp = new PowerUp();
                            powerUp.setType(PowerUp.Type.Laser);
                            spawnRandomPowerup(powerUp, achievementData, playerTransform, playerComboCounter);
                            trauma.increaseTrauma(0.3f);
                        }

                        //achievement stuff
                        if (achievementData != null)
                        {
                            achievementData.increaseTotalLaserKills(1);
                            achievementData.increaseKillsWithSingleLaserPowerup(1);
                        }
                        break;
                    }
                }

                //if laser has killed an enemy go to next enemy
                if (laserEnemyCollision) continue outside;
            }

            //colliding with other enemy, so enemy kills itself unless it is a charge enemy
            if (collideWithOtherEnemy(enemies, enemyTransform, enemyBiggerSize, enemyCircles, enemies.get(i))
                    && !groupManager.isInGroup(enemies.get(i), "CHARGE_ENEMIES"))
            {
                // collideWithOtherEnemy runs first in the condition, so the other enemy is deleted
                // even when this one is a charge enemy and survives. A surviving charge enemy then
                // still reaches the missile test, because the else-if runs whenever the whole
                // condition is false.
                handleEnemyDeath(playerScore, enemies.get(i));
                trauma.increaseTrauma(0.15f);
            } else if (collideWithMissile(missiles, enemyTransform, enemyBiggerSize, enemyCircles))
            {
                // collideWithMissile has already exploded the missile that hit, so only the
                // enemy's death and the missile combo are handled here.
                handleEnemyDeath(playerScore, enemies.get(i));
                trauma.increaseTrauma(0.15f);

                //increase achievement related stuff
                playerComboCounter.setMissileKills(playerComboCounter.getMissileKills() + 1);

                // Missile combo circles show "2" at 7 kills and "1" at 8; 9 kills trigger the
                // reward.
                if (playerComboCounter.getMissileKills() >= 9-2)
                {
                    int val = 9-playerComboCounter.getMissileKills();
                    if(val > 0) entityFactory.createComboCircle(world, enemyTransform.getX(), enemyTransform.getY(), "" + val, 1);

                    if (Assets.VIBRATION_ON) Gdx.input.vibrate(100);
                    trauma.increaseTrauma(0.15f);
                }

                // After the -100 reset the reward is a power-up of any type except Missiles, and
                // the missile counter waits for a pickup to return to 0.
                if (playerComboCounter.getMissileKills() >= 9)
                {
                    //reset count
                    playerComboCounter.setMissileKills(-100);

                    //spawn powerup
                    PowerUp powerUp = new PowerUp();
                    powerUp.setType(PowerUp.Type.Missiles);
                    spawnRandomPowerup(powerUp, achievementData, playerTransform, playerComboCounter);
                    trauma.increaseTrauma(0.3f);
                }

                if (achievementData != null)
                {
                    //increase achievement related stuff
                    achievementData.increaseTotalMissileKills(1);
                    achievementData.increaseKillsWithSingleMissilePowerup(1);
                }
            } else
            {
                //colliding with wall
                if (wall != null)
                {
                    //if we have a wall, check if enemy dies to wall
                    if (circlesCollideWithPowerupWall(enemyCircles, transformMapper.get(wall), sizeMapper.get(wall)))
                    {
                        // A power-up wall kill counts toward the wall combo and skips the
                        // arena-wall test through continue outside.
                        Entity enemy = enemies.get(i);
                        handleEnemyDeath(playerScore, enemy);

                        playerComboCounter.setWallKills(playerComboCounter.getWallKills() + 1);

                        // Wall combo circles show 3, 2, 1 at 10 to 12 kills; 13 kills spawn a
                        // power-up of any type except Wall.
                        if (playerComboCounter.getWallKills() >= 13-3)
                        {
                            int val = 13-playerComboCounter.getWallKills();
                            if(val > 0) entityFactory.createComboCircle(world, enemyTransform.getX(), enemyTransform.getY(), "" + val, 1);

                            if (Assets.VIBRATION_ON) Gdx.input.vibrate(100);
                            trauma.increaseTrauma(0.15f);
                        }

                        if (playerComboCounter.getWallKills() >= 13)
                        {
                            //reset count
                            playerComboCounter.setWallKills(-100);

                            //spawn powerup
                            PowerUp powerUp = new PowerUp();
                            powerUp.setType(PowerUp.Type.Wall);
                            spawnRandomPowerup(powerUp, achievementData, playerTransform, playerComboCounter);
                            trauma.increaseTrauma(0.3f);
                        }
                        //enemy is dead, go to next enemy
                        continue outside;
                    }
                }

                //if enemy collides with normal wall, don't increase trauma so as not to annoy player. only player collision with normal wall increases trauma
                if (circlesCollideWithWall(enemyCircles))
                {
                    // handleEnemyDeath still adds its base 0.15 trauma; only the extra increase
                    // used by the other kill types is left out here.
                    handleEnemyDeath(playerScore, enemies.get(i));
                }
            }
        }
        //missiles
        for (Entity missile : missiles)
        {
            // Each missile whose circles cross an arena wall explodes with its usual effects.
            Transform missileTransform = transformMapper.get(missile);
            CollisionArea missileCollisionArea = collisionAreaMapper.get(missile);
            Size missileSize = sizeMapper.get(missile);

            //missiles colliding with walls
            if (circlesCollideWithWall(Utils.transformCircles(missileCollisionArea.getCollisionCircles(),
                    missileCollisionArea.getTransformedCollisionCircles(), missileTransform, missileSize)))
            {
                handleMissileExplosion(missile);
            }
        }

        //check for powerup collision pickup with player
        if (scoreMapper.get(player) != null)
        {
            // Pickups are handled only while the player still has a Score, that is before
            // handleDeath. handleDeath removes AchievementData just before Score, so
            // achievementData here is non-null provided the player was created with both
            // components.
            ImmutableBag<Entity> powerups = groupManager.getEntities("POWERUP");

            //choose action depending on type of powerup
            for (Entity powerup : powerups)
            {
                Transform powerupTransform = transformMapper.get(powerup);
                CollisionArea powerupCollisionArea = collisionAreaMapper.get(powerup);
                Size powerupSize = sizeMapper.get(powerup);
                List<Circle> powerupCircles = Utils.transformCircles(powerupCollisionArea.getCollisionCircles(),
                        powerupCollisionArea.getTransformedCollisionCircles(), powerupTransform, powerupSize);

                //check for collision
                if (Utils.checkCollisionBetweenCircles(
                        playerCircles,
                        powerupCircles))
                {
                    // Any pickup restarts the time and kill counts since the last power-up.
                    PowerUp powerUp = powerUpMapper.get(powerup);
                    //achievement stuff
                    achievementData.setTimeSinceLastPowerup(0);
                    achievementData.setKillsSinceLastPowerupUse(0);

                    // BlackHole and any other type fall through with no action, so such a power-up
                    // is not consumed and is matched again on the next frame.
                    switch (powerUp.getType())
                    {
                        case Laser:
                            spawnLaser(powerup, powerUp, achievementData, playerComboCounter);
                            break;

                        case Immortality:
                            spawnShield(powerup, powerUp, achievementData, playerTransform, playerComboCounter);
                            break;

                        case Missiles:
                            // Missiles start from the power-up's own position; the shield and wall
                            // start at the player, and the laser at the screen centre.
                            spawnMissiles(powerup, powerUp, achievementData, powerupTransform, playerComboCounter);
                            break;

                        case Wall:
                            spawnWall(powerup, powerUp, achievementData, playerTransform, playerComboCounter);
                            break;

                        case BlackHole:
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        //check if player hits wall
        if (circlesCollideWithWall(playerCircles))
        {
            // Checked after the enemy loop, and a shield does not prevent this death.
            handleDeath(player);
            //trauma increase handled in same function
        }
        // Elapsed time for this call, including any handleDeath work.
        lastFrameTime = TimeUtils.nanoTime() - start;
    }

    /**
     * Builds the power-up wall's rectangle, centred on its transform with half extents w/2 and h/2
     * rotated by its direction, and reports whether any circle touches it. Example: direction 0 at
     * (50, 50) with size 40x10 gives the corners (70, 55), (70, 45), (30, 45) and (30, 55).
     */
    private boolean circlesCollideWithPowerupWall(List<Circle> enemyCircles, Transform wallTransform, Size wallSize)
    {
        float x1 = wallTransform.getX() + (float) ((wallSize.getWidth() / 2) * Math.cos(wallTransform.getDirection()) - (wallSize.getHeight() / 2) * Math.sin(wallTransform.getDirection()));
        float y1 = wallTransform.getY() + (float) ((wallSize.getWidth() / 2) * Math.sin(wallTransform.getDirection()) + (wallSize.getHeight() / 2) * Math.cos(wallTransform.getDirection()));

        float x2 = wallTransform.getX() + (float) ((wallSize.getWidth() / 2) * Math.cos(wallTransform.getDirection()) - (-wallSize.getHeight() / 2) * Math.sin(wallTransform.getDirection()));
        float y2 = wallTransform.getY() + (float) ((wallSize.getWidth() / 2) * Math.sin(wallTransform.getDirection()) + (-wallSize.getHeight() / 2) * Math.cos(wallTransform.getDirection()));

        float x3 = wallTransform.getX() + (float) ((-wallSize.getWidth() / 2) * Math.cos(wallTransform.getDirection()) - (-wallSize.getHeight() / 2) * Math.sin(wallTransform.getDirection()));
        float y3 = wallTransform.getY() + (float) ((-wallSize.getWidth() / 2) * Math.sin(wallTransform.getDirection()) + (-wallSize.getHeight() / 2) * Math.cos(wallTransform.getDirection()));

        float x4 = wallTransform.getX() + (float) ((-wallSize.getWidth() / 2) * Math.cos(wallTransform.getDirection()) - (wallSize.getHeight() / 2) * Math.sin(wallTransform.getDirection()));
        float y4 = wallTransform.getY() + (float) ((-wallSize.getWidth() / 2) * Math.sin(wallTransform.getDirection()) + (wallSize.getHeight() / 2) * Math.cos(wallTransform.getDirection()));

        // Overwrites the shared vectors; the laser test that also uses them has already finished
        // for this enemy.
        tempVector1.set(x1, y1);
        tempVector2.set(x2, y2);
        tempVector3.set(x3, y3);
        tempVector4.set(x4, y4);
        // Returns at the first touching circle; an empty list gives false.
        for (int j = 0; j < enemyCircles.size(); j++)
        {
            if (Utils.circleCollidingWithRectangle(enemyCircles.get(j), tempVector1, tempVector2, tempVector3, tempVector4))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests circles against the arena's inner wall edges. x must stay within
     * WALL_WIDTH..gameHeight-WALL_WIDTH, and y minus widthBuffer within
     * WALL_WIDTH..gameWidth-WALL_WIDTH. Any single circle crossing any edge gives true, and an
     * empty list gives false.
     */
    private boolean circlesCollideWithWall(List<Circle> enemyCircles)
    {
        // In portrait mode x is bounded by GAME_AREA_HEIGHT and y by GAME_AREA_WIDTH; in landscape
        // the two swap.
        float gameHeight = Assets.PORTRAIT_MODE ? Constants.GAME_AREA_HEIGHT : Constants.GAME_AREA_WIDTH;
        float gameWidth = Assets.PORTRAIT_MODE ? Constants.GAME_AREA_WIDTH : Constants.GAME_AREA_HEIGHT;
        // In portrait mode y is shifted by how much the screen is wider than the game area, so the
        // arena's y range starts at that offset; landscape uses no shift.
        float widthBuffer = Assets.PORTRAIT_MODE ? Utils.GetScreenWidth() - Constants.GAME_AREA_WIDTH : 0;

        for (int j = 0; j < enemyCircles.size(); j++)
        {
            Circle circle = enemyCircles.get(j);
            // The edge of the circle, not its centre, is compared. Example: with WALL_WIDTH 10, a
            // circle at x 12 with radius 5 reaches 7 and counts as a hit.
            if (circle.getxPos() - circle.getRadius() < Constants.WALL_WIDTH)
            {
                return true;
            }

            if (circle.getxPos() + circle.getRadius() > gameHeight - Constants.WALL_WIDTH)
            {
                return true;
            }

            if (circle.getyPos() - circle.getRadius() - widthBuffer < Constants.WALL_WIDTH)
            {
                return true;
            }

            if (circle.getyPos() + circle.getRadius() - widthBuffer > gameWidth - Constants.WALL_WIDTH)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true at the first other enemy whose circles overlap this one, after the same
     * bounding-size distance filter as the player test. That other enemy is deleted directly
     * unless it is a charge enemy. The deletion skips handleEnemyDeath, so it gives no score,
     * particles, sound or trauma.
     */
    private boolean collideWithOtherEnemy(ImmutableBag<Entity> enemies, Transform transform, float biggerSize, List<Circle> enemyCircles, Entity enemy)
    {
        for (Entity other : enemies)
        {
            // Compared by identity so an enemy never collides with itself.
            if (other == enemy) continue;
            Transform otherTransform = transformMapper.get(other);
            CollisionArea otherCollision = collisionAreaMapper.get(other);
            Size otherSize = sizeMapper.get(other);
            // The other enemy's circles are transformed again on every call, so a frame with n
            // enemies transforms about n² circle lists.
            List<Circle> otherEnemyCircles = Utils.transformCircles(otherCollision.getCollisionCircles(),
                    otherCollision.getTransformedCollisionCircles(), otherTransform, otherSize);
            float otherBiggerSize = otherSize.getHeight();
            if (otherSize.getHeight() < otherSize.getWidth())
            {
                otherBiggerSize = otherSize.getWidth();
            }
            //if enemy and other enemy are too far apart, don't check for collision
            if (Utils.distanceSquared(otherTransform.getX(), otherTransform.getY(), transform.getX(), transform.getY()) <= (otherBiggerSize + biggerSize) * (otherBiggerSize + biggerSize))
            {
                if (Utils.checkCollisionBetweenCircles(otherEnemyCircles, enemyCircles))
                {
                    //enemy and other enemy collided, remove both enemies
                    if (!groupManager.isInGroup(other, "CHARGE_ENEMIES"))
                    {
                        world.deleteEntity(other);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first missile overlapping the enemy and explodes that missile through
     * handleMissileExplosion, so one call spends at most one missile.
     */
    private boolean collideWithMissile(ImmutableBag<Entity> missiles, Transform transform, float biggerSize, List<Circle> enemyCircles)
    {
        for (Entity other : missiles)
        {
            Transform otherTransform = transformMapper.get(other);
            CollisionArea otherCollision = collisionAreaMapper.get(other);
            Size otherSize = sizeMapper.get(other);
            List<Circle> otherCircles = Utils.transformCircles(otherCollision.getCollisionCircles(),
                    otherCollision.getTransformedCollisionCircles(), otherTransform, otherSize);
            float otherBiggerSize = otherSize.getHeight();
            if (otherSize.getHeight() < otherSize.getWidth())
            {
                otherBiggerSize = otherSize.getWidth();
            }
            if (Utils.distanceSquared(otherTransform.getX(), otherTransform.getY(), transform.getX(), transform.getY()) <= (otherBiggerSize + biggerSize) * (otherBiggerSize + biggerSize))
            {
                if (Utils.checkCollisionBetweenCircles(otherCircles, enemyCircles))
                {
                    handleMissileExplosion(other);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the draws 0 to 3 from spawnRandomPowerup to power-up types in the same order as its
     * switch cases; any other value gives BlackHole.
     */
    private PowerUp.Type typeFromInt(int i)
    {
        switch (i)
        {
            case 0:
                return PowerUp.Type.Missiles;
            case 1:
                return PowerUp.Type.Immortality;
            case 2:
                return PowerUp.Type.Laser;
            case 3:
                return PowerUp.Type.Wall;
            default:
                return PowerUp.Type.BlackHole;
        }
    }

    /**
     * Rewards a finished combo by spawning a power-up of a different type at the player's position
     * and resetting the matching counters. It does nothing when achievementData is null, for
     * example after handleDeath.
     */
    private void spawnRandomPowerup(PowerUp powerUp, AchievementData achievementData, Transform playerTransform, ComboCounter playerComboCounter)
    {
        if (achievementData == null) return;
        //spawn a different powerup
        int spawnedPowerup = random.nextInt(4);
        while (typeFromInt(spawnedPowerup) == powerUp.getType())
        {
            spawnedPowerup = random.nextInt(4);
        }
        // Looked up so the shield and laser cases can tell whether one is already active.
        Entity shield = tagManager.getEntity("SHIELD");
        Entity laser = tagManager.getEntity("LASER");

        //achievement stuff
        achievementData.setTimeSinceLastPowerup(0);
        achievementData.setKillsSinceLastPowerupUse(0);

        switch (spawnedPowerup)
        {
            case 0:
                //missiles
                entityFactory.createMissilePowerUp(world, playerTransform.getX(), playerTransform.getY(), Constants.POWERUP_WIDTH, Constants.POWERUP_HEIGHT);
                // The missile counts always restart, because missiles have no lasting active
                // state.
                achievementData.setKillsWithSingleMissilePowerup(0);
                playerComboCounter.setMissileKills(0);
                break;

            case 1:
                //shield
                if (shield == null) achievementData.setKillsWithSingleShieldPowerup(0);
                entityFactory.createImmortalityPowerUp(world, playerTransform.getX(), playerTransform.getY(), Constants.POWERUP_WIDTH, Constants.POWERUP_HEIGHT);
                playerComboCounter.setShieldKills(0);
                break;

            case 2:
                //laser
                if (laser == null) achievementData.setKillsWithSingleLaserPowerup(0);
                entityFactory.createLaserPowerUp(world, playerTransform.getX(), playerTransform.getY(), Constants.POWERUP_WIDTH, Constants.POWERUP_HEIGHT);
                playerComboCounter.setLaserKills(0);
                break;

            case 3:
                //wall
                entityFactory.createWallPowerUp(world, playerTransform.getX(), playerTransform.getY(), Constants.POWERUP_WIDTH, Constants.POWERUP_HEIGHT);
                playerComboCounter.setWallKills(0);
                break;

            case 4:
                //black hole
                break;

            default:
                break;
        }
    }

    /**
     * Consumes a missiles power-up: it plays the sound, fires ten missiles outward from the
     * power-up's position, removes the power-up and restarts the missile counters.
     */
    private void spawnMissiles(Entity powerup, PowerUp powerUp, AchievementData achievementData, Transform powerupTransform, ComboCounter playerComboCounter)
    {
        //sound
        SoundEffect soundEffect = soundEffectComponentMapper.get(powerup);
        soundEffect.setCurrentState(SoundEffect.State.Default);
        soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);

        //create ten missiles spread evenly in a circle
        for (int j = 0; j < 10; j++)
        {
            // PI2 / 10 rad is 36°, so the ten missiles cover a full turn.
            entityFactory.createMissile(world, powerupTransform.getX(), powerupTransform.getY(), Constants.MISSILE_SPEED, j * (MathUtils.PI2 / 10), Constants.MISSILE_WIDTH, Constants.MISSILE_HEIGHT);
        }

        //remove entity
        if (powerup != null)
        {
            world.deleteEntity(powerup);
            groupManager.removeFromAllGroups(powerup);
        }

        //achievement stuff
        achievementData.setKillsWithSingleMissilePowerup(0);
        playerComboCounter.setMissileKills(0);
    }

    /**
     * Consumes an immortality power-up. It creates a shield 1.5 times the player's size at the
     * player's position, lasting the power-up's duration, then plays the sound, removes the
     * power-up and zeroes the shield combo. While that shield exists, processSystem skips the
     * player-enemy test.
     */
    private void spawnShield(Entity powerup, PowerUp powerUp, AchievementData achievementData, Transform playerTransform, ComboCounter playerComboCounter)
    {
        //achievement stuff
        //only reset the killcount if there is no active shields
        if (tagManager.getEntity("SHIELD") == null) achievementData.setKillsWithSingleShieldPowerup(0);
        //create shield based on component
        entityFactory.createShield(world, playerTransform.getX(), playerTransform.getY(), Constants.PLAYER_WIDTH * 1.5f, Constants.PLAYER_HEIGHT * 1.5f, powerUp.getDuration());

        //sound
        SoundEffect soundEffect = soundEffectComponentMapper.get(powerup);
        soundEffect.setCurrentState(SoundEffect.State.Default);
        soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);

        //remove entity
        if (powerup != null)
        {
            world.deleteEntity(powerup);
            groupManager.removeFromAllGroups(powerup);
        }

        playerComboCounter.setShieldKills(0);
    }

    /**
     * Consumes a laser power-up by creating a laser at the screen centre with direction 0, the
     * player's width and 14 times the player's height, lasting the power-up's duration. The sound,
     * removal and counter reset follow the same steps as spawnShield.
     */
    private void spawnLaser(Entity entity, PowerUp powerUp, AchievementData achievementData, ComboCounter playerComboCounter)
    {
        //achievement stuff
        //only reset the killcount if there is no active laser
        if (tagManager.getEntity("LASER") == null) achievementData.setKillsWithSingleLaserPowerup(0);
        //spawn laser
        entityFactory.createLaser(world, Utils.GetScreenWidth() / 2, Utils.GetScreenHeight() / 2, 0, Constants.PLAYER_WIDTH, Constants.PLAYER_HEIGHT * 14.0f, powerUp.getDuration());

        //sound
        SoundEffect soundEffect = soundEffectComponentMapper.get(entity);
        soundEffect.setCurrentState(SoundEffect.State.Default);
        soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);

        //remove entity
        if (entity != null)
        {
            world.deleteEntity(entity);
            groupManager.removeFromAllGroups(entity);
        }

        playerComboCounter.setLaserKills(0);
    }

    /**
     * Consumes a wall power-up by placing a timed wall at the player's position, across the
     * player's heading. It then plays the sound, removes the power-up and zeroes the wall combo.
     */
    private void spawnWall(Entity entity, PowerUp powerUp, AchievementData achievementData, Transform playerTransform, ComboCounter playerComboCounter)
    {
        //offset from the player is zero
        float xOffset = (float) Math.cos(playerTransform.getDirection()) * Constants.PLAYER_WIDTH * 0.0f;
        float yOffset = (float) Math.sin(playerTransform.getDirection()) * Constants.PLAYER_WIDTH * 0.0f;
        // Adding HALF_PI turns the wall 90° from the player's heading, so it lies across the
        // player's path.
        entityFactory.createWall(world, playerTransform.getX() - xOffset, playerTransform.getY() - yOffset, playerTransform.getDirection() + MathUtils.HALF_PI, Constants.WALL_POWERUP_WIDTH, Constants.WALL_POWERUP_HEIGHT, powerUp.getDuration());

        //sound
        SoundEffect soundEffect = soundEffectComponentMapper.get(entity);
        soundEffect.setCurrentState(SoundEffect.State.Default);
        soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);

        if (entity != null)
        {
            world.deleteEntity(entity);
            groupManager.removeFromAllGroups(entity);
        }

        playerComboCounter.setWallKills(0);
    }

    /**
     * Ends the run once: the first call removes Score, and every later call stops at the null
     * check. It saves achievement progress, posts a GAMEOVER event carrying the data and final
     * score, bursts the ship into particles in the selected skin's colour, and clears the laser,
     * shield, wall and all missiles.
     */
    private void handleDeath(Entity player)
    {
        //get player score entity
        Score playerScore = scoreMapper.get(player);
        if (playerScore == null) return; //no need to handle player death if they are already dead

        //save achievement/statistic data
        AchievementData data = achievementDataMapper.get(player);
        FileUtils.saveAchievementProgress(data);
        // Removed right after saving, so later null checks in processSystem, handleEnemyDeath and
        // spawnRandomPowerup skip achievement updates.
        achievementDataMapper.remove(player);
        //create game over event
        entityFactory.createEvent(world, "GAMEOVER", new Object[]{data, playerScore.getScore()});
        //player dies
        Trauma trauma = traumaComponentMapper.get(player);
        trauma.increaseTrauma(1);
        Spatial spatial = spatialMapper.get(player);
        Velocity playerVelocity = velocityMapper.get(player);
        Transform playerTransform = transformMapper.get(player);
        // Removing Score marks the player as dead: the pickup branch stops and enemy kills no
        // longer add score.
        scoreMapper.remove(player);
        SoundEffect soundEffectComponent = soundEffectComponentMapper.get(player);
        soundEffectComponent.getSound().play(Assets.SOUND_EFFECTS_VOLUME);

        // Draws between 40 and 79 particles, twice the range used for enemies.
        int numberOfParticles = random.nextInt(40) + 40;

        //spawn particle
        //create particle explosion
        float maxParticleVel = 150;
        // Particle speed grows with trauma as 150 * (1 + 0.6 * trauma); for example, trauma 0.5
        // gives 195.
        maxParticleVel *= 1 + trauma.getTrauma() * 2f * 0.3f;
        //get ship skin
        ShipSkin skin = Assets.shipSkins.get(Assets.selectedSkinIndex);
        //create particles using ship skin color
        entityFactory.createParticleSpawn(world, playerTransform.getX(), playerTransform.getY(), maxParticleVel,
                playerVelocity.getAngle(), spatial.getSprite(), skin.color, numberOfParticles, 10,
                //use the relevant particle type
                assets.particleTypeFromRegion(skin.inGameRegion));

        // These are cleared only after createParticleSpawn has read the velocity angle and the
        // sprite.
        playerVelocity.setSpeed(0);
        spatialMapper.remove(player);

        //laser, shield and wall remove
        Entity laser = tagManager.getEntity("LASER");
        if (laser != null)
        {
            world.deleteEntity(laser);
            // Unregistering the tag makes later tag lookups return null, so the next frames treat
            // the laser as inactive.
            tagManager.unregister("LASER");
        }

        Entity shield = tagManager.getEntity("SHIELD");
        if (shield != null)
        {
            world.deleteEntity(shield);
            tagManager.unregister("SHIELD");
        }

        // The wall is looked up by id, and -1 is taken to mean that no wall is registered.
        int wallId = tagManager.getEntityId("WALL");
        if (wallId != -1)
        {
            world.delete(wallId);
            tagManager.unregister("WALL");
        }

        //missile destruction
        ImmutableBag<Entity> missiles = groupManager.getEntities("MISSILES");
        // Every remaining missile explodes with its normal trauma, sound and particles.
        for (Entity missile : missiles)
        {
            handleMissileExplosion(missile);
        }
    }

    /**
     * Kills one enemy with the full effects: 0.15 trauma, kill statistics when AchievementData
     * exists, the destroyed sound, a burst of 20 to 39 particles typed by the enemy's group,
     * deletion, and one point of score while the player is alive. Callers add any extra trauma and
     * the combo handling.
     */
    private void handleEnemyDeath(Score playerScore, Entity enemy)
    {
        Transform enemyTransform = transformMapper.get(enemy);
        Spatial enemySpatial = spatialMapper.get(enemy);
        Velocity enemyVelocity = velocityMapper.get(enemy);
        //shake player screen
        Entity player = tagManager.getEntity("PLAYER");
        // Requires a registered PLAYER with a Trauma component, even after death.
        Trauma trauma = traumaComponentMapper.get(player);
        trauma.increaseTrauma(0.15f);
        //achievement stuff
        AchievementData data = achievementDataMapper.get(player);
        if (data != null)
        {
            data.increaseTotalKills(1);
            data.increaseKillsSinceLastPowerupUse(1);
        }
        //create particle explosion
        int numberOfParticles = random.nextInt(20) + 20;

        //sound
        SoundEffect soundEffect = soundEffectComponentMapper.get(enemy);
        soundEffect.setCurrentState(SoundEffect.State.Destroyed);
        Sound sound = soundEffect.getSound();
        // Only this sound is null-checked; the missile, player and power-up sounds are played
        // unchecked.
        if (sound != null) sound.play(Assets.SOUND_EFFECTS_VOLUME);

        float maxParticleVel = 150;
        maxParticleVel *= 1 + trauma.getTrauma() * 2f * 0.3f;
        // Defaults to Basic when the enemy is in none of the listed groups; the first matching
        // group in the order below decides.
        ParticlesSpawnInfo.ParticleType particleType = ParticlesSpawnInfo.ParticleType.Basic;
        if (groupManager.isInGroup(enemy, "BASIC_ENEMIES"))
        {
            particleType = ParticlesSpawnInfo.ParticleType.Basic;
        } else if (groupManager.isInGroup(enemy, "AVOIDING_ENEMIES"))
        {
            particleType = ParticlesSpawnInfo.ParticleType.Avoiding;
        } else if (groupManager.isInGroup(enemy, "HAWK_ENEMIES"))
        {
            particleType = ParticlesSpawnInfo.ParticleType.Hawk;
        } else if (groupManager.isInGroup(enemy, "CHARGE_ENEMIES"))
        {
            particleType = ParticlesSpawnInfo.ParticleType.Charge;
        }
        entityFactory.createParticleSpawn(world, enemyTransform.getX(), enemyTransform.getY(), maxParticleVel,
                enemyVelocity.getAngle(), enemySpatial.getSprite(), null, numberOfParticles, 2, particleType);

        //enemy death
        world.deleteEntity(enemy);

        //increase score
        if (playerScore != null)
        {
            // playerScore is null after handleDeath, so kills made after the player dies add no
            // points.
            playerScore.addScore(1);
        }
    }

    /**
     * Destroys a missile with 0.15 trauma, its sound and a burst of 10 to 19 Missile particles,
     * then deletes it. It is called for wall hits, enemy hits and on player death.
     */
    private void handleMissileExplosion(Entity missile)
    {
        Transform missileTransform = transformMapper.get(missile);
        Spatial missileSpatial = spatialMapper.get(missile);
        Velocity missileVelocity = velocityMapper.get(missile);
        //shake player screen
        Entity player = tagManager.getEntity("PLAYER");
        Trauma trauma = traumaComponentMapper.get(player);
        trauma.increaseTrauma(0.15f);
        //sound
        SoundEffect soundEffect = soundEffectComponentMapper.get(missile);
        soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);

        //create particle explosion
        int numberOfParticles = random.nextInt(10) + 10;

        float maxParticleVel = 150;
        maxParticleVel *= 1 + trauma.getTrauma() * 2f * 0.3f;
        entityFactory.createParticleSpawn(world, missileTransform.getX(), missileTransform.getY(),
                maxParticleVel, missileVelocity.getAngle(), missileSpatial.getSprite(), null, numberOfParticles, 2,
                ParticlesSpawnInfo.ParticleType.Missile);

        //missile removal
        world.deleteEntity(missile);
    }

    @Override
    protected boolean checkProcessing()
    {
        return true;
    }
}
