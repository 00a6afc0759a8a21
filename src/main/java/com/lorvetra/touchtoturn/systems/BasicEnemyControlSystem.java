/*
 * Moves enemies in the BASIC_ENEMIES group and turns them toward the player when the player is
 * within sight. On each tick the PLAYER-tagged entity's Transform is read and unlaunched enemies
 * (speed 0) get a starting heading. Enemies still holding a Timer stay put. The rest drop their
 * Spawning marker, steer, and advance by Velocity times the frame delta.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.ImmutableBag;
import com.badlogic.gdx.math.MathUtils;
import com.lorvetra.touchtoturn.components.Spawning;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

public class BasicEnemyControlSystem extends BaseEntitySystem {
    private ComponentMapper<Spawning> spawningComponentMapper;
    private ComponentMapper<Velocity> vm;
    private ComponentMapper<Transform> tm;
    private ComponentMapper<Timer> timerMapper;
    private TagManager tagManager;
    private GroupManager groupManager;

    public BasicEnemyControlSystem() {
        super(Aspect.all(Transform.class, Velocity.class));
    }

    @Override
    protected void initialize() {
        vm = world.getMapper(Velocity.class);
        tm = world.getMapper(Transform.class);
        timerMapper = world.getMapper(Timer.class);

        groupManager = world.getSystem(GroupManager.class);
        tagManager = world.getSystem(TagManager.class);
    }

    @Override
    protected void processSystem() {
        Entity player = tagManager.getEntity("PLAYER");
        Transform playerTransform = tm.get(player);

        ImmutableBag<Entity> basicEnemies = groupManager.getEntities("BASIC_ENEMIES");
        for (int i = 0; i < basicEnemies.size(); i++) {
            Velocity velocity = vm.get(basicEnemies.get(i));
            Transform transform = tm.get(basicEnemies.get(i));
            Timer timer = timerMapper.get(basicEnemies.get(i));

            if (velocity.getSpeed() == 0) {
                velocity.setSpeed(Constants.BASIC_ENEMY_SPEED);
                // The starting heading is the angle to the player plus π/(i+1), where i is the
                // enemy's index in the group. Index 0 faces directly away, index 1 is a quarter
                // turn off and index 3 an eighth, so headings differ by group position.
                velocity.setAngle((float) Math.atan2(playerTransform.getY() - transform.getY(), playerTransform.getX() - transform.getX()) + MathUtils.PI / (i + 1));
                transform.setDirection(velocity.getAngle());
            }

            Spawning spawning = spawningComponentMapper.get(basicEnemies.get(i));

            // Movement waits until the Timer is absent; until then only the launch heading above
            // can change.
            if (timer == null) {
                if (spawning != null) {
                    spawningComponentMapper.remove(basicEnemies.get(i));
                }

                float distSq = Utils.distanceSquared(playerTransform.getX(), playerTransform.getY(), transform.getX(), transform.getY());
                // Inside sight the enemy homes in, turning at π radians per unit of delta toward
                // the player. It turns only when off by more than π/20, half the dead band the
                // avoiding enemies use. Outside sight it keeps its heading, with no wall handling.
                if (distSq <= Constants.BASIC_ENEMY_SIGHT * Constants.BASIC_ENEMY_SIGHT) {
                    velocity.setSpeed(Constants.BASIC_ENEMY_SPEED);
                    float playerAngle = (float) Math.atan2(playerTransform.getY() - transform.getY(), playerTransform.getX() - transform.getX());
                    if (Math.abs(Utils.getSimplifiedAngleDifference(velocity.getAngle(), playerAngle)) > Math.PI / 20) {
                        velocity.addAngle(world.getDelta() * MathUtils.PI * Utils.getClosestDirection(velocity.getAngle(), playerAngle));
                    }
                }

                // Position advances by delta times each velocity component, and the direction
                // follows the heading.
                float speed = velocity.getSpeed();
                float angle = velocity.getAngle();
                float horizontalDistance = world.getDelta() * Utils.getHorizontalSpeed(speed, angle);
                float verticalDistance = world.getDelta() * Utils.getVerticalSpeed(speed, angle);

                transform.setPosition(transform.getX() + horizontalDistance, transform.getY() + verticalDistance);
                transform.setDirection(angle);
            }
        }
    }

    @Override
    protected boolean checkProcessing() {
        return true;
    }
}
