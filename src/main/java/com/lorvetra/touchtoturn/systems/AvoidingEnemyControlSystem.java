/*
 * Steers enemies in the AVOIDING_ENEMIES group away from the player and away from the arena walls,
 * then moves them. On each tick processSystem looks up the PLAYER-tagged entity and gives any
 * enemy whose speed is still 0 an initial heading toward the player. Enemies that still carry a
 * Timer stay in place. Enemies without a Timer lose their Spawning component, flee faster when the
 * player is within sight and otherwise bend away from walls they are heading into. Finally their
 * Transform is advanced by their Velocity for the frame delta.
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

public class AvoidingEnemyControlSystem extends BaseEntitySystem {
    private ComponentMapper<Velocity> vm;
    private ComponentMapper<Transform> tm;
    private ComponentMapper<Spawning> spawningComponentMapper;
    private ComponentMapper<Timer> timerMapper;
    private TagManager tagManager;
    private GroupManager groupManager;

    public AvoidingEnemyControlSystem() {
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

        // The group, not the Transform and Velocity subscription, decides which entities are
        // steered. Each member must have Velocity and Transform, since both are used without null
        // checks.
        ImmutableBag<Entity> avoidingEnemies = groupManager.getEntities("AVOIDING_ENEMIES");
        for (int i = 0; i < avoidingEnemies.size(); i++) {
            Velocity velocity = vm.get(avoidingEnemies.get(i));
            Timer timer = timerMapper.get(avoidingEnemies.get(i));
            Transform transform = tm.get(avoidingEnemies.get(i));

            // A speed of 0 marks an enemy not yet launched. It gets base speed and an atan2
            // heading pointing at the player, even while its Timer still holds it in place.
            if (velocity.getSpeed() == 0) {
                velocity.setSpeed(Constants.AVOIDING_ENEMY_SPEED);
                velocity.setAngle((float) Math.atan2(playerTransform.getY() - transform.getY(), playerTransform.getX() - transform.getX()));
                transform.setDirection(velocity.getAngle());
            }

            Spawning spawning = spawningComponentMapper.get(avoidingEnemies.get(i));

            // A present Timer keeps the enemy frozen; once it is absent, the Spawning marker is
            // dropped and steering and movement begin.
            if (timer == null) {
                if (spawning != null) {
                    spawningComponentMapper.remove(avoidingEnemies.get(i));
                }

                // Compares squared distances, so no square root is needed. For example, an enemy
                // 30 across and 40 up from the player has distSq 2500 and is in sight when the
                // sight range is at least 50.
                float distSq = Utils.distanceSquared(playerTransform.getX(), playerTransform.getY(), transform.getX(), transform.getY());
                if (distSq <= Constants.AVOIDING_ENEMY_SIGHT * Constants.AVOIDING_ENEMY_SIGHT) {
                    velocity.setSpeed(Constants.AVOIDING_ENEMY_SPEED * 1.2f);
                    float avoidAngle = (float) Math.atan2(playerTransform.getY() - transform.getY(), playerTransform.getX() - transform.getX());
                    avoidAngle = Utils.reverseAngle(avoidAngle);
                    float currentAngle = velocity.getAngle();
                    // Turns only when the heading is more than π/10 off the escape angle. The turn
                    // rate is 2π radians per unit of delta in the direction given by
                    // getClosestDirection, so about 0.1 rad per frame at a delta of 0.016.
                    if (Math.abs(Utils.getSimplifiedAngleDifference(currentAngle, avoidAngle)) > Math.PI / 10) {
                        velocity.addAngle(world.getDelta() * MathUtils.PI * Utils.getClosestDirection(currentAngle, avoidAngle) * 2);
                    }
                } else {
                    velocity.setSpeed(Constants.AVOIDING_ENEMY_SPEED);
                    // Computed once before the four wall checks, so near a corner two checks can
                    // both turn the enemy in the same frame. Each check fires when the heading
                    // points toward a wall and the enemy is within sight plus wall width of it,
                    // and it turns at π per unit delta away from pointing straight at that wall.
                    // For the right wall, headings above 7π/5 (pointing down-right) turn further
                    // down and headings below π/2 turn further up.
                    float simpleAngle = Utils.simplifyAngle(velocity.getAngle());
                    if ((simpleAngle > 3 * Math.PI / 2 || simpleAngle < Math.PI / 2) && transform.getX() > Constants.GAME_AREA_WIDTH - Constants.AVOIDING_ENEMY_SIGHT - Constants.WALL_WIDTH) {

                        if (simpleAngle > 7 * Math.PI / 5) {
                            velocity.addAngle(world.getDelta() * MathUtils.PI * -1);
                        } else {
                            velocity.addAngle(world.getDelta() * MathUtils.PI);
                        }
                    }
                    if (simpleAngle > 0 && simpleAngle < Math.PI && transform.getY() > Constants.GAME_AREA_HEIGHT - Constants.AVOIDING_ENEMY_SIGHT - Constants.WALL_WIDTH) {
                        if (simpleAngle < Math.PI / 2) {
                            velocity.addAngle(world.getDelta() * MathUtils.PI * -1);
                        } else {
                            velocity.addAngle(world.getDelta() * MathUtils.PI);
                        }
                    }
                    if (simpleAngle > Math.PI / 2 && simpleAngle < 3 * Math.PI / 2 && transform.getX() < Constants.AVOIDING_ENEMY_SIGHT + Constants.WALL_WIDTH) {
                        if (simpleAngle < Math.PI) {
                            velocity.addAngle(world.getDelta() * MathUtils.PI * -1);
                        } else {
                            velocity.addAngle(world.getDelta() * MathUtils.PI);
                        }
                    }
                    if (simpleAngle > Math.PI && transform.getY() < Constants.AVOIDING_ENEMY_SIGHT + Constants.WALL_WIDTH) {
                        if (simpleAngle < 3 * Math.PI / 2) {
                            velocity.addAngle(world.getDelta() * MathUtils.PI * -1);
                        } else {
                            velocity.addAngle(world.getDelta() * MathUtils.PI);
                        }
                    }
                }

                // Integrates position from the speed and angle left after steering, and keeps the
                // Transform direction matched to the heading.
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
