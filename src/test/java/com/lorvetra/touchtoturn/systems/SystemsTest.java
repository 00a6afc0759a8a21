/*
 * Tests the systems of the world that GameScreen builds, inside a round started through TestGame
 * with enemy spawning switched off and the ship brought to a stop. Each test places entities
 * around the ship with the game's EntityFactory, runs frames, then checks groups, tags,
 * components, the screen's game-over fields, the player's scores and the recorded play-service
 * events. The helpers place enemies relative to the ship and count group members or tagged
 * entities, so the checks do not depend on where the ship stopped.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.BaseSystem;
import com.artemis.Entity;
import com.artemis.Manager;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.TestGame;
import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.components.Aiming;
import com.lorvetra.touchtoturn.components.Charging;
import com.lorvetra.touchtoturn.components.ComboCounter;
import com.lorvetra.touchtoturn.components.Score;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.screens.GameScreen;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static com.lorvetra.touchtoturn.TestGame.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The systems in the world GameScreen builds, with the ship parked in the middle of the area.
 */
class SystemsTest {

    private TestGame t;
    private World world;
    private EntityFactory factory;
    private Transform ship;

    @BeforeEach
    void parkedShip() {
        TestGame.clearSave();
        t = TestGame.playing(-1);
        world = t.world();
        factory = get(t.game, "entityFactory");
        // With spawning off and speed 0, the only enemies are those a test creates, and offsets
        // from the ship stay where they were placed.
        world.getSystem(EnemySpawnSystem.class).setEnabled(false);
        t.player().getComponent(Velocity.class).setSpeed(0);
        ship = t.player().getComponent(Transform.class);
    }

    /**
     * Creates a basic enemy at the given offset from the ship, with angle 0, and returns its
     * entity id.
     */
    private int enemy(float dx, float dy) {
        return factory.createBasicEnemy(world, ship.getX() + dx, ship.getY() + dy, 0,
                Constants.BASIC_ENEMY_WIDTH, Constants.BASIC_ENEMY_HEIGHT);
    }

    private int count(String group) {
        return world.getSystem(GroupManager.class).getEntities(group).size();
    }

    private boolean tagged(String tag) {
        return world.getSystem(TagManager.class).isRegistered(tag);
    }

    private void removeTagged(String tag) {
        // The frame after the delete lets the world process the removal before the test places the
        // next weapon.
        world.deleteEntity(world.getSystem(TagManager.class).getEntity(tag));
        t.frames(1);
    }

    @Test
    void anEnemyOrAWallKillsTheShipAndSendsGameOverWithTheScore() {
        GameScreen screen = get(t.game, "gameScreen");
        t.player().getComponent(Score.class).addScore(2);
        enemy(0, 0);
        // The enemy sits on the ship, so two frames are enough for the collision to end the round
        // with the 2 points added above.
        t.frames(2);
        assertTrue((boolean) get(screen, "gameOver"));
        assertEquals(2, (int) get(screen, "gameOverScore"));

        t.frames(31);
        // After the game-over frames, SPACE starts a new round and its player is moved onto the
        // wall at WALL_WIDTH, at the y read earlier.
        t.press(Input.Keys.SPACE);
        t.frames(1);
        t.player().getComponent(Transform.class).setPosition(Constants.WALL_WIDTH, ship.getY());
        t.frames(2);
        assertTrue((boolean) get(screen, "gameOver"));
        assertEquals(0, (int) get(screen, "gameOverScore"));
    }

    @Test
    void laserShieldMissileAndWallKillsScoreAndCountCombos() {
        ComboCounter combos = t.player().getComponent(ComboCounter.class);
        AchievementData progress = t.player().getComponent(AchievementData.class);

        // The laser points along the ship's heading, to the right.
        factory.createLaser(world, ship.getX(), ship.getY(), 0, Constants.PLAYER_WIDTH, Constants.PLAYER_HEIGHT * 14, 10);
        enemy(100, 0);
        t.frames(2);
        assertEquals(0, count("ENEMIES"));
        assertEquals(1, combos.getLaserKills());
        assertEquals(1, progress.getTotalLaserKills());
        removeTagged("LASER");

        factory.createShield(world, ship.getX(), ship.getY(), Constants.PLAYER_WIDTH * 1.5f, Constants.PLAYER_HEIGHT * 1.5f, 10);
        enemy(20, 0);
        t.frames(2);
        assertEquals(0, count("ENEMIES"));
        assertEquals(1, combos.getShieldKills());
        assertEquals(1, progress.getTotalShieldKills());
        removeTagged("SHIELD");

        // The missile starts on the enemy's position, 150 pixels left of the ship, so the two
        // collide on the next frames.
        factory.createMissile(world, ship.getX() - 150, ship.getY(), Constants.MISSILE_SPEED, 0, Constants.MISSILE_WIDTH, Constants.MISSILE_HEIGHT);
        enemy(-150, 0);
        t.frames(2);
        assertEquals(0, count("ENEMIES"));
        assertEquals(0, count("MISSILES"));
        assertEquals(1, combos.getMissileKills());
        assertEquals(1, progress.getTotalMissileKills());

        factory.createWall(world, ship.getX() - 150, ship.getY() + 100, 0, Constants.WALL_POWERUP_WIDTH, Constants.WALL_POWERUP_HEIGHT, 10);
        enemy(-150, 100);
        t.frames(2);
        assertEquals(0, count("ENEMIES"));
        assertEquals(1, combos.getWallKills());

        // Each of the four kills adds one point and one total kill, while each combo counter
        // counts only its own weapon.
        assertEquals(4, t.player().getComponent(Score.class).getScore());
        assertEquals(4, progress.getTotalKills());
    }

    @Test
    void aComboDropsAPowerUpOfAnotherTypeOnTheShip() {
        // At 29 laser kills, the one kill below triggers the laser combo.
        t.player().getComponent(ComboCounter.class).setLaserKills(29);
        factory.createLaser(world, ship.getX(), ship.getY(), 0, Constants.PLAYER_WIDTH, Constants.PLAYER_HEIGHT * 14, 10);
        int laser = world.getSystem(TagManager.class).getEntityId("LASER");
        enemy(100, 0);
        t.frames(1);

        // It lands on the ship and is picked up at once: a shield, a wall or ten missiles.
        assertTrue(tagged("SHIELD") || tagged("WALL") || count("MISSILES") == 10);
        // The laser entity keeps its id, and the laser counter is set to -100 after the combo.
        assertEquals(laser, world.getSystem(TagManager.class).getEntityId("LASER"));
        assertEquals(-100, t.player().getComponent(ComboCounter.class).getLaserKills());
    }

    @Test
    void pickingUpAPowerUpMakesItsEffect() {
        float x = ship.getX(), y = ship.getY(), w = Constants.POWERUP_WIDTH, h = Constants.POWERUP_HEIGHT;
        factory.createLaserPowerUp(world, x, y, w, h);
        t.frames(2);
        assertTrue(tagged("LASER"));
        factory.createImmortalityPowerUp(world, x, y, w, h);
        t.frames(2);
        assertTrue(tagged("SHIELD"));
        factory.createWallPowerUp(world, x, y, w, h);
        t.frames(2);
        assertTrue(tagged("WALL"));
        factory.createMissilePowerUp(world, x, y, w, h);
        t.frames(2);
        assertEquals(10, count("MISSILES"));
        assertEquals(0, count("POWERUP"));
    }

    @Test
    void eachAchievementTierFiresOnce() {
        // 6000 kills in one go must fire the first two tiers exactly once each over twenty frames,
        // and not the third.
        t.player().getComponent(AchievementData.class).increaseTotalKills(6000);
        t.frames(20);

        assertEquals(1, Collections.frequency(t.playServices, "TOTAL_KILLS_1"));
        assertEquals(1, Collections.frequency(t.playServices, "TOTAL_KILLS_2"));
        assertFalse(t.playServices.contains("TOTAL_KILLS_3"));
    }

    @Test
    void wavesGrowByThree() {
        EnemySpawnSystem spawner = world.getSystem(EnemySpawnSystem.class);
        spawner.setEnabled(true);
        // The loop stops at 120 frames, so a spawner that never reaches five fails the assertion
        // instead of hanging.
        for (int i = 0; i < 120 && (int) get(spawner, "spawnedEnemies") < 5; i++)
            t.frames(1);
        assertEquals(5, (int) get(spawner, "spawnedEnemies"));
        assertEquals(5, (int) get(spawner, "numberOfEnemies"));

        for (Entity e : world.getSystem(GroupManager.class).getEntities("ENEMIES"))
            world.deleteEntity(e);
        // Once every enemy of the wave is gone, the next wave size becomes 8, three more than 5.
        t.frames(2);
        assertEquals(8, (int) get(spawner, "numberOfEnemies"));
    }

    @Test
    void expiryDeletesTheEntityOrRemovesOnlyItsTimer() {
        // The alert lives 0.1 s, six frames, so it is gone after eight; the enemy is still active
        // with its Timer.
        int alert = factory.createTextAlert(world, 100, 100, "1", 0.1f);
        int enemy = enemy(200, 0);
        t.frames(8);
        assertFalse(world.getEntityManager().isActive(alert));
        assertNotNull(world.getEntity(enemy).getComponent(Timer.class));

        // After 63 frames in total the enemy's Timer has been removed while the enemy stays
        // active.
        t.frames(55);
        assertTrue(world.getEntityManager().isActive(enemy));
        assertNull(world.getEntity(enemy).getComponent(Timer.class));
    }

    @Test
    void chargeEnemiesAimThenCharge() {
        Entity enemy = world.getEntity(factory.createChargeEnemy(world, ship.getX() + 150, ship.getY(), 0,
                Constants.CHARGE_ENEMY_WIDTH, Constants.CHARGE_ENEMY_HEIGHT));
        Velocity velocity = enemy.getComponent(Velocity.class);
        // Each wait is bounded by a frame cap, and one extra frame follows so the system that
        // reacts to the new component has run.
        for (int i = 0; i < 90 && enemy.getComponent(Aiming.class) == null; i++)
            t.frames(1);
        t.frames(1);
        assertNotNull(enemy.getComponent(Aiming.class));
        assertEquals(0, velocity.getSpeed());

        for (int i = 0; i < 200 && enemy.getComponent(Charging.class) == null; i++)
            t.frames(1);
        t.frames(1);
        assertNull(enemy.getComponent(Aiming.class));
        // While charging, the enemy moves at a tenth of CHARGE_ENEMY_SPEED.
        assertEquals(Constants.CHARGE_ENEMY_SPEED * 0.1f, velocity.getSpeed(), 1e-3f);

        for (int i = 0; i < 60 && enemy.getComponent(Charging.class) != null; i++)
            t.frames(1);
        t.frames(1);
        assertEquals(Constants.CHARGE_ENEMY_SPEED, velocity.getSpeed(), 1e-3f);
        // The enemy started 150 pixels to the right of the ship, so when the charge ends it heads
        // left, at an angle near pi within 0.2 radians.
        assertEquals(Math.PI, velocity.getAngle(), 0.2);
    }

    @Test
    void leftHandModeInPortraitDrawsTheFieldWhereItsWallsCollide() {
        RenderSystem render = world.getSystem(RenderSystem.class);
        float cameraX = ((Camera) get(render, "gameCamera")).position.x;
        int clipX = get(render, "clipX");

        FileUtils.saveLeftHandMode(true);
        // A second game is started with left-hand mode saved; its camera x and clip x must equal
        // those of the first game.
        render = TestGame.playing(-1).world().getSystem(RenderSystem.class);
        assertEquals(cameraX, ((Camera) get(render, "gameCamera")).position.x);
        assertEquals(clipX, (int) get(render, "clipX"));
    }

    @Test
    void renderingAndPowerUpSpawningGoOnWithNoPlayerTagged() {
        // Only the managers, RenderSystem and PowerUpSpawnSystem stay enabled, so nothing else
        // runs once the player entity is deleted.
        for (BaseSystem system : world.getSystems())
            system.setEnabled(system instanceof Manager || system instanceof RenderSystem
                    || system instanceof PowerUpSpawnSystem);
        world.deleteEntity(t.player());
        world.process();
        // One long frame passes the power-up spawn interval.
        world.setDelta(15);
        // A delta of 15 seconds is one long frame; the test expects both process calls to finish
        // with no entity in the POWERUP group.
        world.process();
        assertEquals(0, count("POWERUP"));
    }
}
