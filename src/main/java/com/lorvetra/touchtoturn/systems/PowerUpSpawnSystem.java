/*
 * Drops one power-up at a random spot every 30 seconds of game time, with the first after 15.
 * Elapsed time accumulates from the world delta and restarts from zero each time it reaches the
 * interval. The player's position and size mark a zone that is passed along as the range to
 * exclude from the spawn coordinates. Spawn bounds depend on Assets.PORTRAIT_MODE, and the
 * EntityFactory builds one of four power-up kinds chosen at random.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.BaseSystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.TagManager;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.PowerUp;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

import java.util.Random;

/**
 * This class spawns powerups at a timed interval.
 */
public class PowerUpSpawnSystem extends BaseSystem {

    /**
     * Starting halfway through the interval makes the first power-up appear after 15 seconds
     * instead of 30.
     */
    private float timeSinceLastSpawn = 15.0f;
    private float spawnInterval = 30.0f;
    private Random random;
    private ComponentMapper<Transform> transformMapper;
    private ComponentMapper<Size> sizeMapper;
    private boolean shouldRun;
    private TagManager tagManager;
    private EntityFactory entityFactory;

    /**
     * Creates The PowerUpSpawnSystem.
     * @param shouldRun if set to false, the methods in this class won't trigger.
     * @param entityFactory holds the EntityFactory used to create entities.
     */
    public PowerUpSpawnSystem(boolean shouldRun, EntityFactory entityFactory) {
        this.shouldRun = shouldRun;
        this.entityFactory = entityFactory;
    }

    /**
     * Puts the clock back to its starting value, so a new round again waits 15 seconds for its
     * first power-up.
     */
    public void reset() {
        timeSinceLastSpawn = 15.0f;
    }

    @Override
    protected boolean checkProcessing() {
        // With shouldRun false the world skips processSystem, so the clock stays frozen.
        return shouldRun;
    }

    @Override
    protected void initialize() {
        random = new Random();
    }

    @Override
    protected void processSystem() {
        timeSinceLastSpawn += world.getDelta();
        if (timeSinceLastSpawn >= spawnInterval) {
            // The clock restarts before the player check, so a frame with no player still uses up
            // the whole interval.
            timeSinceLastSpawn = 0.0f;
            Entity playerEntity = tagManager.getEntity("PLAYER");
            // With no player tagged there is no round to drop a power-up into.
            if (playerEntity == null) return;
            Transform playerTransform = transformMapper.get(playerEntity);
            Size playerSize = sizeMapper.get(playerEntity);
            spawnPowerUp(playerTransform, playerSize);
        }
    }

    /**
     * Spawns a powerup at a location that it doesn't collide with entities of the given Player.
     * @param playerTransform holds the given Player's Transform.
     * @param playerSize holds the given Player's Size.
     */
    private void spawnPowerUp(Transform playerTransform, Size playerSize) {
        float minimumPlayerX = playerTransform.getX() - playerSize.getWidth() / 2;
        float maximumPlayerX = playerTransform.getX() + playerSize.getWidth() / 2;
        float maximumPlayerY = playerTransform.getY() + playerSize.getHeight() / 2;
        float minimumPlayerY = playerTransform.getY() - playerSize.getHeight() / 2;
        // The danger zone reaches 1.5 player widths or heights beyond each edge. A player 40 wide
        // centred at x = 200 spans 180 to 220, giving a zone from 120 to 280. The casts to int
        // truncate toward zero.
        int startDangerZoneWestOfPlayer = (int)(minimumPlayerX - playerSize.getWidth() * 3 / 2);
        int endDangerZoneEastOfPlayer = (int)(maximumPlayerX + playerSize.getWidth() * 3 / 2);
        int endDangerZoneNorthOfPlayer = (int)(maximumPlayerY + playerSize.getHeight() * 3 / 2);
        int startDangerZoneSouthOfPlayer = (int)(minimumPlayerY - playerSize.getHeight() * 3 / 2);
        // In portrait mode the game area's height serves as the horizontal extent and the
        // power-up's height as its horizontal size. The limit keeps three power-up sizes clear of
        // the far edge.
        float spawnLimitEast = (Assets.PORTRAIT_MODE
                ? Constants.GAME_AREA_HEIGHT - Constants.WALL_WIDTH :
                Constants.GAME_AREA_WIDTH - Constants.WALL_WIDTH) -
                (Assets.PORTRAIT_MODE ? Constants.POWERUP_HEIGHT : Constants.POWERUP_WIDTH) * 3;
        float spawnLimitNorth = (Assets.PORTRAIT_MODE
                ? Utils.GetScreenWidth() - Constants.WALL_WIDTH :
                Constants.GAME_AREA_HEIGHT) -
                (Assets.PORTRAIT_MODE ? Constants.POWERUP_WIDTH : Constants.POWERUP_HEIGHT) * 3;
        float spawnLimitSouth = (Assets.PORTRAIT_MODE
                ? Utils.GetScreenWidth() - Constants.GAME_AREA_WIDTH + Constants.POWERUP_HEIGHT * 3 :
                Constants.POWERUP_HEIGHT * 3);
        // Each axis is drawn on its own, with its own excluded band. The lower x bound clears the
        // wall plus three power-up widths.
        float X = Utils.getRandomIntExludingRange((int)(Constants.WALL_WIDTH + Constants.POWERUP_WIDTH +
                Constants.POWERUP_WIDTH * 2), (int)spawnLimitEast,
                startDangerZoneWestOfPlayer, endDangerZoneEastOfPlayer);
        float Y = Utils.getRandomIntExludingRange((int)spawnLimitSouth, (int)spawnLimitNorth,
                startDangerZoneSouthOfPlayer, endDangerZoneNorthOfPlayer);
        // nextInt(4) yields 0 to 3, and 1 is replaced by 4. The values handed to
        // PowerUp.Type.getType are therefore 0, 2, 3 and 4, each with a chance of 1/4.
        int type = random.nextInt(4);
        type = type == 1 ? 4 : type;

        switch (PowerUp.Type.getType(type)) {
            case Laser:
                entityFactory.createLaserPowerUp(world, X, Y, Constants.POWERUP_WIDTH, Constants.POWERUP_HEIGHT);
                break;

            case Missiles:
                entityFactory.createMissilePowerUp(world, X, Y, Constants.POWERUP_WIDTH,
                        Constants.POWERUP_HEIGHT);
                break;

            case Wall:
                entityFactory.createWallPowerUp(world, X, Y, Constants.POWERUP_WIDTH,
                        Constants.POWERUP_HEIGHT);
                break;

            case Immortality:
                entityFactory.createImmortalityPowerUp(world, X, Y, Constants.POWERUP_WIDTH,
                        Constants.POWERUP_HEIGHT);
                break;
        }
    }
}
