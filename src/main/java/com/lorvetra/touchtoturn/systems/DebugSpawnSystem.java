/*
 * Runs a fixed test scenario when its flag is set. It creates the player if there is none, with
 * its sprite fully transparent. It then spawns up to 100 enemies one every 0.25 seconds, and
 * places one immortality power-up on the first frame with a positive delta. Each spawn picks a
 * random point outside a box around the player and retries up to 100 times to avoid overlapping
 * existing enemies. A failed attempt leaves the spawn timer running, so the next frame tries
 * again.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.BaseSystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.ImmutableBag;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Circle;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

import java.util.Random;

public class DebugSpawnSystem extends BaseSystem {

    private Circle enemyCircle;
    private Circle enemyCircle2;
    /**
     * Counts only frames whose delta is positive, so paused frames do not advance it.
     */
    private int frameCounter = 0;
    private Random random;
    private GroupManager groupManager;
    private ComponentMapper<Transform> tm;
    private ComponentMapper<Size> sm;
    private ComponentMapper<Timer> timerComponentMapper;
    private ComponentMapper<Velocity> velocityComponentMapper;
    private TagManager tagManager;
    /**
     * numberOfEnemies caps the total spawned, timeBetweenEachSpawn is in seconds, and
     * spawnedEnemies counts successful spawns only.
     */
    private int numberOfEnemies = 100;
    private float timeBetweenEachSpawn = 0.25f;
    private float timeSinceLastSpawn = 0;
    private int spawnedEnemies = 0;
    private boolean shouldRun;
    private ComponentMapper<Spatial> spatialComponentMapper;
    private EntityFactory entityFactory;

    public DebugSpawnSystem(boolean shouldRun, EntityFactory entityFactory)
    {
        this.shouldRun = shouldRun;
        this.entityFactory = entityFactory;
    }

    @Override
    protected void initialize()
    {
        tagManager = world.getSystem(TagManager.class);
        enemyCircle = new Circle();
        enemyCircle2 = new Circle();
        random = new Random();
        groupManager = world.getSystem(GroupManager.class);
        tm = world.getMapper(Transform.class);
        sm = world.getMapper(Size.class);
        timerComponentMapper = world.getMapper(Timer.class);

    }

    /**
     * The system does nothing unless it was constructed with shouldRun set to true.
     */
    @Override
    protected boolean checkProcessing() {
        return this.shouldRun;
    }

    @Override
    protected void processSystem()
    {
        if(world.getDelta() > 0)
        {
            frameCounter += 1;
        }
        Entity player = tagManager.getEntity("PLAYER");
        // The player is created at the centre of the game area and made invisible with alpha 0,
        // but it remains the reference point for spawn placement.
        if(player == null)
        {
            entityFactory.createPlayer(this.world, Constants.GAME_AREA_WIDTH / 2f, Constants.GAME_AREA_HEIGHT / 2f, 0, Constants.PLAYER_WIDTH, Constants.PLAYER_HEIGHT, 0);
            player = tagManager.getEntity("PLAYER");
            spatialComponentMapper.get(player).getSprite().setAlpha(0f);
        }

        // Once 100 enemies have spawned, the timer stops accumulating and no more are made.
        if ( spawnedEnemies < numberOfEnemies)
        {
            timeSinceLastSpawn += world.getDelta();

            if (timeSinceLastSpawn >= timeBetweenEachSpawn)
            {
                // The timer and count change only on success. After a failed placement the timer
                // is already past the interval, so the next frame retries at once.
                if (spawnEnemy(tm.get(player), sm.get(player)))
                {
                    timeSinceLastSpawn = 0;
                    spawnedEnemies++;
                }
            }
        }

        // frameCounter only grows and reaches 1 on the first unpaused frame, so the power-up is
        // created exactly once, 200 units right of centre.
        if (frameCounter == 1 && world.getDelta() > 0) {
            float centerX = Constants.GAME_AREA_WIDTH / 2f;
            float centerY = Constants.GAME_AREA_HEIGHT / 2f;
            entityFactory.createImmortalityPowerUp(world,centerX + 200,centerY,Constants.POWERUP_WIDTH,Constants.POWERUP_HEIGHT);
        }

        switch (frameCounter)
        {
            case 0: break;
        }

    }

    private boolean spawnEnemy(Transform playerTransform, Size playerSize) {
        int r = 0;

        float enemyX = 0;
        float enemyY = 0;
        // Builds an exclusion box around the player's bounds, widened by 1.5 times the player's
        // size on each side.
        float leftEdge = playerTransform.getX() - playerSize.getWidth() / 2;
        float rightEdge = playerTransform.getX() + playerSize.getWidth() / 2;
        float topEdge = playerTransform.getY() + playerSize.getHeight() / 2;
        float bottomEdge = playerTransform.getY() - playerSize.getHeight() / 2;
        // Example: a player 40 wide at x=500 has edges 480 to 520, a factor of 60, and an excluded
        // x band of 420 to 580.
        float distanceFactorX = playerSize.getWidth() * 3.0f * 0.5f;
        float distanceFactorY = playerSize.getHeight() * 3.0f * 0.5f;
        leftEdge -= distanceFactorX;
        rightEdge += distanceFactorX;
        topEdge += distanceFactorY;
        bottomEdge -= distanceFactorY;

        ImmutableBag<Entity> enemies = groupManager.getEntities("ENEMIES");

        int failsafe = 0;
        boolean hasFoundPosition = true;

        // Tries up to 100 random positions. hasFoundPosition stays false only if every attempt
        // overlapped an enemy.
        while(failsafe < 100)
        {
            hasFoundPosition = true;
            // Spawn enemy away from the player:
            enemyX = Utils.getRandomIntExludingRange((int)(Constants.BASIC_ENEMY_WIDTH + Constants.BASIC_ENEMY_WIDTH * 2f), (int)(Constants.GAME_AREA_WIDTH - Constants.BASIC_ENEMY_WIDTH * 3f), (int) leftEdge, (int) rightEdge);
            enemyY = Utils.getRandomIntExludingRange((int)(Constants.BASIC_ENEMY_HEIGHT + Constants.BASIC_ENEMY_HEIGHT * 2f), (int)(Constants.GAME_AREA_HEIGHT - Constants.BASIC_ENEMY_HEIGHT * 3f), (int) bottomEdge, (int) topEdge);
            enemyCircle.setxPos(enemyX);
            enemyCircle.setyPos(enemyY);
            // The candidate uses radius 1.5 times the basic enemy width and each existing enemy
            // uses twice its own width, which keeps spawns well apart.
            enemyCircle.setRadius(Constants.BASIC_ENEMY_WIDTH * 1.5f);

            //Check for other enemy conflicts
            for (Entity entity : enemies)
            {
                Transform tr = tm.get(entity);
                Size si = sm.get(entity);
                enemyCircle2.setxPos(tr.getX());
                enemyCircle2.setyPos(tr.getY());
                enemyCircle2.setRadius(si.getWidth() * 2);
                if (Utils.checkCircleCollision(enemyCircle, enemyCircle2))
                {
                    hasFoundPosition = false;
                    break;
                }
            }
            if (hasFoundPosition)
                break;
            failsafe++;
        }
        if (!hasFoundPosition) {
            return false;
        }
        else
        {
            // Randomize enemy type
            r = random.nextInt(16);
            int enemyTypeIndex = 0;
            if (r >= 12)
                enemyTypeIndex = 1;
            if (r == 15)
                enemyTypeIndex = 2;
            Constants.ENEMY_TYPES enemyType = Constants.ENEMY_TYPES.getEnemyType(enemyTypeIndex);
            switch (enemyType)
            {
                case BASIC_ENEMY: entityFactory.createBasicEnemy(world, enemyX, enemyY, 0, Constants.BASIC_ENEMY_WIDTH, Constants.BASIC_ENEMY_HEIGHT);
                    break;
                case AVOIDING_ENEMY: entityFactory.createAvoidingEnemy(world, enemyX, enemyY, 0, Constants.AVOIDING_ENEMY_WIDTH, Constants.AVOIDING_ENEMY_HEIGHT);
                    break;
                case HAWK_ENEMY: entityFactory.createHawkEnemy(world, enemyX, enemyY, 0, Constants.HAWK_ENEMY_WIDTH, Constants.HAWK_ENEMY_HEIGHT);
                    break;
            }
        }
        return true;
    }
}
