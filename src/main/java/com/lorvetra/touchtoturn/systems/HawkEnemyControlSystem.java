/*
 * Steers each entity in the HAWK_ENEMIES group toward the entity tagged PLAYER every frame. On its
 * first processed frame a hawk is launched by aiming straight at the player. It then stays put for
 * as long as it has a Timer. Once TimerSystem removes that Timer, the hawk drops its Spawning
 * component, homes in on the player while within sight range, and moves along its velocity.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.ImmutableBag;
import com.lorvetra.touchtoturn.components.EnemyProperties;
import com.lorvetra.touchtoturn.components.Spawning;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Utils;

public class HawkEnemyControlSystem extends BaseEntitySystem {

    private ComponentMapper<EnemyProperties> enemyPropertiesMapper;
    private ComponentMapper<Velocity> velocityMapper;
    private ComponentMapper<Transform> transformMapper;
    private ComponentMapper<Timer> timerMapper;
    private ComponentMapper<Spawning> spawningComponentMapper;
    private GroupManager groupManager;
    private TagManager tagManager;

    public HawkEnemyControlSystem() {
        super(Aspect.all(Transform.class, Velocity.class));
    }

    @Override
    protected void initialize() {
        velocityMapper = world.getMapper(Velocity.class);
        transformMapper = world.getMapper(Transform.class);
        timerMapper = world.getMapper(Timer.class);
        enemyPropertiesMapper = world.getMapper(EnemyProperties.class);
        groupManager = world.getSystem(GroupManager.class);
        tagManager = world.getSystem(TagManager.class);
    }

    @Override
    protected boolean checkProcessing() {
        // Runs every frame, and the hawks come from the group rather than from this system's own
        // Transform and Velocity subscription.
        return true;
    }

    @Override
    protected void processSystem() {
        Entity playerEntity = tagManager.getEntity("PLAYER");
        Transform playerTransform = transformMapper.get(playerEntity);
        ImmutableBag<Entity> hawkEnemies = groupManager.getEntities("HAWK_ENEMIES");
        for (int i = 0; i < hawkEnemies.size(); i++) {
            Velocity velocity = velocityMapper.get(hawkEnemies.get(i));
            Transform transform = transformMapper.get(hawkEnemies.get(i));
            Timer timer = timerMapper.get(hawkEnemies.get(i));
            EnemyProperties enemyProperties =
                    enemyPropertiesMapper.get(hawkEnemies.get(i));

            // A speed of zero marks a hawk that has not been launched yet, so it gets its
            // configured speed and an angle aimed at the player. For example, a hawk at (0,100)
            // and a player at (100,100) give atan2(0,100) = 0, which is straight along +x.
            if (velocity.getSpeed() == 0) {
                velocity.setSpeed(enemyProperties.getSpeed());
                velocity.setAngle((float)Math.atan2(playerTransform.getY() -
                                transform.getY(),
                        playerTransform.getX() - transform.getX()));
                transform.setDirection(velocity.getAngle());
            }


            Spawning spawning = spawningComponentMapper.get(hawkEnemies.get(i));

            // While a Timer is present the hawk is still spawning, so it neither turns nor moves
            // this frame.
            if (timer == null) {
                // Leave spawning state
                if (spawning != null)
                    spawningComponentMapper.remove(hawkEnemies.get(i));

                // Check if hawk enemy has sighted the player
                if (Utils.distanceSquared(playerTransform.getX(), playerTransform.getY(),
                        transform.getX(), transform.getY())
                        <= enemyProperties.getSightRange() * enemyProperties.getSightRange()) {
                    // Start tracking player position
                    velocity.setSpeed(enemyProperties.getSpeed());
                    // Reached only when the squared distance is within the squared sight range,
                    // which avoids a square root: a range of 200 admits squared distances up to
                    // 40000.
                    float targetAngle = (float)Math.atan2(playerTransform.getY() - transform.getY(),
                            playerTransform.getX() - transform.getX());

                    float angleDifference = Utils.getSimplifiedAngleDifference(
                            velocity.getAngle(), targetAngle);
                    // Differences within π/20 (about 0.157 rad) are ignored. A turn at 60 fps is
                    // about 0.052 rad, so the heading settles inside that band instead of swinging
                    // past the target.
                    if (Math.abs(angleDifference) > Math.PI / 20) {
                        // Turns at π radians per second, scaled by the frame delta, toward the
                        // side that Utils.getClosestDirection picks.
                        velocity.addAngle(world.getDelta() * (float) Math.PI *
                                Utils.getClosestDirection(velocity.getAngle(), targetAngle));
                    }
                }

                // Calculate direction that entity should travel and apply transformation
                float speed = velocity.getSpeed();
                float angle = velocity.getAngle();
                // The speed is split into x and y parts, and each part is scaled by the frame
                // delta, so movement does not depend on the frame rate.
                float velX = Utils.getHorizontalSpeed(speed, angle);
                float velY = Utils.getVerticalSpeed(speed, angle);
                float differenceX = world.delta * velX;
                float differenceY = world.delta * velY;

                transform.setPosition(transform.getX() + differenceX,
                        transform.getY() + differenceY);
                transform.setDirection(angle);
            }

        }

    }

}
