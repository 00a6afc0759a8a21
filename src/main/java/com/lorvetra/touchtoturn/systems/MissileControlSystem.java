/*
 * Moves each entity in the MISSILES group every frame, homing on the nearest member of the ENEMIES
 * group within missile sight. With a target in range, the missile takes missile speed and turns
 * toward it. With none, it keeps turning at a fixed rate and flies in circles until an enemy comes
 * close enough. Heading and position are written back to the Velocity and Transform components.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.utils.ImmutableBag;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

/**
 * This class controls the movement of missiles.
 */
public class MissileControlSystem extends BaseEntitySystem {

    private ComponentMapper<Velocity> velocityMapper;
    private ComponentMapper<Transform> transformMapper;
    private GroupManager groupManager;

    /**
     * Creates the MissileControlSystem with all entities that have the Transform and Velocity
     * component.
     */
    public MissileControlSystem() {
        super(Aspect.all(Transform.class, Velocity.class));
    }

    @Override
    protected void initialize() {
        velocityMapper = world.getMapper(Velocity.class);
        transformMapper = world.getMapper(Transform.class);
        groupManager = world.getSystem(GroupManager.class);
    }

    @Override
    protected boolean checkProcessing() {
        return true;
    }

    @Override
    protected void processSystem() {
        ImmutableBag<Entity> missiles = groupManager.getEntities("MISSILES");
        ImmutableBag<Entity> enemies = groupManager.getEntities("ENEMIES");
        for (int i = 0; i < missiles.size(); i++) {
            Velocity velocity = velocityMapper.get(missiles.get(i));
            Transform transform = transformMapper.get(missiles.get(i));
            // Starting from the squared game width means the sight limit is usually the binding
            // check. The turn is applied once, toward the nearest enemy found.
            float closestDistanceSquared = Constants.GAME_AREA_WIDTH * Constants.GAME_AREA_WIDTH;
            Transform target = null;
            for (Entity e : enemies) {
                Transform t = transformMapper.get(e);
                float distanceSquared = Utils.distanceSquared(t.getX(), t.getY(),
                        transform.getX(), transform.getY());
                // An enemy qualifies only inside the squared sight limit and when strictly closer
                // than the best so far, so of two equally near enemies the first in the bag wins.
                // Speed is only set here, so a missile keeps its previous speed until something
                // enters its sight.
                if (distanceSquared <= Constants.MISSILE_SIGHT * Constants.MISSILE_SIGHT
                        && distanceSquared < closestDistanceSquared) {
                    velocity.setSpeed(Constants.MISSILE_SPEED);
                    target = t;

                    closestDistanceSquared = distanceSquared;
                }
            }

            if (target != null) {
                float targetAngle = (float)Math.atan2(target.getY() - transform.getY(),
                        target.getX() - transform.getX());
                float angleDifference = Utils.getSimplifiedAngleDifference(
                        velocity.getAngle(), targetAngle);
                // Uses the same π/20 dead band and π-radians-per-second turn rate as the hawks, so
                // the missile swings toward the target without overshooting back and forth.
                if (Math.abs(angleDifference) > Math.PI / 20) {
                    velocity.addAngle(world.getDelta() * (float) Math.PI *
                            Utils.getClosestDirection(velocity.getAngle(), targetAngle));
                }
            }

            // Without a target the angle grows by π per second, which makes one full circle every
            // two seconds.
            if (target == null)
                velocity.addAngle(world.getDelta() * (float)Math.PI);

            float speed = velocity.getSpeed();
            float angle = velocity.getAngle();
            float velX = Utils.getHorizontalSpeed(speed, angle);
            float velY = Utils.getVerticalSpeed(speed, angle);
            float differenceX = world.delta * velX;
            float differenceY = world.delta * velY;

            // Position advances only after the turn, so this frame's movement already uses the new
            // heading.
            transform.setPosition(transform.getX() + differenceX,
                    transform.getY() + differenceY);
            transform.setDirection(angle);
        }
    }

}
