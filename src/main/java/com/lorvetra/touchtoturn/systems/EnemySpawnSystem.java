/*
 * Spawns enemies in growing waves around the entity tagged PLAYER. Each wave spawns up to
 * numberOfEnemies, one per 0.25 seconds. The next wave, three larger, starts once the current wave
 * is fully spawned and the field has thinned out, or when 20 seconds pass with no spawn. Placement
 * avoids a box around the player and overlaps with existing ENEMIES. Larger waves also unlock more
 * enemy types.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.BaseSystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.ImmutableBag;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Circle;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

import java.util.Random;

public class EnemySpawnSystem extends BaseSystem {

    private Circle enemyCircle;
    private Circle enemyCircle2;
    private Random random;
    private GroupManager groupManager;
    private ComponentMapper<Transform> tm;
    private ComponentMapper<Velocity> vm;
    private ComponentMapper<Size> sm;
    private TagManager tagManager;
    /**
     * Size of the current wave, starting at 5 from initialize or reset and growing by 3 per wave.
     */
    private int numberOfEnemies;
    private float timeBetweenEachSpawn = 0.25f;
    private float timeSinceLastSpawn = 0;
    private int spawnedEnemies = 0;
    private boolean shouldRun;
    private EntityFactory entityFactory;

    public EnemySpawnSystem(boolean shouldRun, EntityFactory entityFactory)
    {
        this.shouldRun = shouldRun;
        this.entityFactory = entityFactory;
    }

    /**
     * Restarts the wave sequence from a 5-enemy wave with nothing spawned and the spawn timer
     * cleared.
     */
    public void reset()
    {
        this.numberOfEnemies = 5;
        this.spawnedEnemies = 0;
        this.timeSinceLastSpawn = 0;
    }

    @Override
    protected void initialize()
    {
        vm = world.getMapper(Velocity.class);
        tm = world.getMapper(Transform.class);
        sm = world.getMapper(Size.class);
        groupManager = world.getSystem(GroupManager.class);
        tagManager = world.getSystem(TagManager.class);
        numberOfEnemies = 5;
        random = new Random();
        enemyCircle = new Circle();
        enemyCircle2 = new Circle();
    }

    @Override
    protected boolean checkProcessing() {
        return this.shouldRun;
    }

    @Override
    protected void processSystem() {

        Entity player = tagManager.getEntity("PLAYER");
        Transform playerTransform = tm.get(player);
        Size playerSize = sm.get(player);
        ImmutableBag<Entity> enemies = groupManager.getEntities("ENEMIES");
        ImmutableBag<Entity> avoidingEnemies = groupManager.getEntities("AVOIDING_ENEMIES");
        // Enemies allowed to remain before the wave counts as finished: one fifth of the wave
        // size, capped at 10. For example 5 gives 1, 50 gives 10, and 55 gives min(11, 10) = 10.
        int targetAvoiders = Math.min(numberOfEnemies / 5, 10);
        // The wave holds while more than targetAvoiders enemies remain, at least one is not
        // avoiding, and no spawn happened in the last 20 seconds. An empty field always passes,
        // because both group sizes are then 0.
        if((enemies.size() > targetAvoiders && !(avoidingEnemies.size() == enemies.size())) && timeSinceLastSpawn <= 20f) {
            //The wave is not finished while enough non-avoiding enemies remain and we have not been waiting for too long
        }else if ( spawnedEnemies >= numberOfEnemies ){
            // We are Ready For Next Wave!
            numberOfEnemies += 3;
            // Clearing spawnedEnemies lets the next larger wave start spawning in this same frame.
            spawnedEnemies = 0;
        }

        // The timer keeps running after the wave is fully spawned, which is what lets the
        // 20-second limit end a stalled wave.
        timeSinceLastSpawn += world.getDelta();

        if ( spawnedEnemies < numberOfEnemies) {
            if (timeSinceLastSpawn >= timeBetweenEachSpawn) {
                if (spawnEnemy(playerTransform, playerSize)) {
                    timeSinceLastSpawn = 0;
                    spawnedEnemies++;
                }
            }
        }
    }

    private boolean spawnEnemy(Transform playerTransform, Size playerSize) {
        int r = 0;


        float enemyX = 0;
        float enemyY = 0;
        float leftEdge = playerTransform.getX() - playerSize.getWidth() / 2;
        float rightEdge = playerTransform.getX() + playerSize.getWidth() / 2;
        float topEdge = playerTransform.getY() + playerSize.getHeight() / 2;
        float bottomEdge = playerTransform.getY() - playerSize.getHeight() / 2;
        // The exclusion box is widened by three times the player's size per side. A 40-wide player
        // at x=500 excludes x from 360 to 640.
        float distanceFactorX = playerSize.getWidth() * 3.0f;
        float distanceFactorY = playerSize.getHeight() * 3.0f;
        leftEdge -= distanceFactorX;
        rightEdge += distanceFactorX;
        topEdge += distanceFactorY;
        bottomEdge -= distanceFactorY;
        // In portrait mode the spawn x range runs along the game area height and the y range along
        // the screen width less the wall. In landscape they are the game area width and height.
        // Both ranges keep three basic-enemy sizes from the far edge.
        float areaLength = (Assets.PORTRAIT_MODE ? Constants.GAME_AREA_HEIGHT : Constants.GAME_AREA_WIDTH) - (Assets.PORTRAIT_MODE ? Constants.BASIC_ENEMY_HEIGHT : Constants.BASIC_ENEMY_WIDTH) * 3.0f;
        float areaWidth = (Assets.PORTRAIT_MODE ? Utils.GetScreenWidth() - Constants.WALL_WIDTH : Constants.GAME_AREA_HEIGHT) - (Assets.PORTRAIT_MODE ? Constants.BASIC_ENEMY_WIDTH : Constants.BASIC_ENEMY_HEIGHT) * 3.0f;
        // Lower y bound: three basic-enemy heights in landscape, offset in portrait by how much
        // the screen width exceeds the game area width.
        float minHeight = Assets.PORTRAIT_MODE ? Utils.GetScreenWidth() - Constants.GAME_AREA_WIDTH + Constants.BASIC_ENEMY_HEIGHT * 3.0f : Constants.BASIC_ENEMY_HEIGHT * 3.0f;

        ImmutableBag<Entity> enemies = groupManager.getEntities("ENEMIES");

        int failsafe = 0;
        boolean hasFoundPosition = true;

        // Up to 100 random tries. A failure returns false, and because the timer was not reset,
        // the next frame tries again.
        while(failsafe < 100)
        {
            hasFoundPosition = true;
            // Spawn enemy away from the player:
            enemyX = Utils.getRandomIntExludingRange((int)(Constants.BASIC_ENEMY_WIDTH * 3), (int) areaLength, (int) leftEdge, (int) rightEdge);
            enemyY = Utils.getRandomIntExludingRange((int) minHeight, (int) areaWidth, (int) bottomEdge, (int) topEdge);
            enemyCircle.setxPos(enemyX);
            enemyCircle.setyPos(enemyY);
            // Candidate radius is 1.5 basic enemy widths against twice each existing enemy's
            // width.
            enemyCircle.setRadius(Constants.BASIC_ENEMY_WIDTH * 1.5f);

            // Check for other enemy conflicts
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
                    // We have found enemy collision. Seek new position
                    break;
                }
            }
            if (hasFoundPosition)
                break;
            failsafe++;
        }
        if (!hasFoundPosition) {
            // Could not find new position for enemy spawn.
            return false;
        }
        else
        {
            // Randomize enemy type
            r = random.nextInt(18);
            // r is 0 to 17. Types unlock by wave size: index 1 for r of 12 or more once the wave
            // exceeds 5, index 2 for r of 14 or 15 above 23, and index 3 for r of 16 or 17 above
            // 32. With waves of 5, 8, 11 and so on, the first wave is all index 0, index 2 first
            // appears at 26 and index 3 at 35.
            int enemyTypeIndex = 0;
            if (numberOfEnemies > 5 && r >= 12) {
                enemyTypeIndex = 1;
            }
            if (numberOfEnemies > 23 && (r == 14 || r == 15)) {
                enemyTypeIndex = 2;
            }
            if (numberOfEnemies > 32 && (r == 16 || r == 17)) {
                enemyTypeIndex = 3;
            }
            switch (Constants.ENEMY_TYPES.getEnemyType(enemyTypeIndex))
            {
                case BASIC_ENEMY: entityFactory.createBasicEnemy(world, enemyX, enemyY, 0, Constants.BASIC_ENEMY_WIDTH, Constants.BASIC_ENEMY_HEIGHT);
                    break;
                case AVOIDING_ENEMY: entityFactory.createAvoidingEnemy(world, enemyX, enemyY, 0, Constants.AVOIDING_ENEMY_WIDTH, Constants.AVOIDING_ENEMY_HEIGHT);
                    break;
                case HAWK_ENEMY: entityFactory.createHawkEnemy(world, enemyX, enemyY, 0, Constants.HAWK_ENEMY_WIDTH, Constants.HAWK_ENEMY_HEIGHT);
                    break;
                case CHARGE_ENEMY: entityFactory.createChargeEnemy(world, enemyX, enemyY, 0, Constants.CHARGE_ENEMY_WIDTH, Constants.CHARGE_ENEMY_HEIGHT);
            }
        }
        return true;
    }
}
