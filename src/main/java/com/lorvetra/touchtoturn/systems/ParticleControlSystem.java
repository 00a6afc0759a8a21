package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.utils.IntBag;
import com.badlogic.gdx.Gdx;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.components.Particle;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

/**
 * This class controls the movement and state of particles.
 */
public class ParticleControlSystem extends BaseEntitySystem {

    private ComponentMapper<Velocity> velocityMapper;
    private ComponentMapper<Transform> transformMapper;
    private ComponentMapper<Spatial> spatialMapper;
    private ComponentMapper<Timer> timerMapper;

    /**
     * Creates the ParticleControlSystem with all entities that have the Particle component.
     */
    public ParticleControlSystem() {
        super(Aspect.all(Particle.class));
    }

    @Override
    protected void processSystem() {
        // getData returns the backing array, which can be longer than the bag. Only the first
        // bag.size() entries are live ids.
        IntBag bag = subscription.getEntities();
        int[] ids = bag.getData();
        for (int i = 0; i < bag.size(); i++) {
            int entity = ids[i];
            Velocity v = velocityMapper.get(entity);
            Transform t = transformMapper.get(entity);
            Spatial spatial = spatialMapper.get(entity);
            Timer timer = timerMapper.get(entity);
            // The aspect only requires Particle, but every particle also needs a Velocity,
            // Transform, Spatial and Timer here. Progress is time over duration: 0.5 s of a 2 s
            // life gives 0.25 before easing.
            float timePercentage = Utils.easeIn(timer.getTime() / timer.getDuration());

            // Fade out particles that need it.
            if (spatial.usesAlpha())
                spatial.setAlpha(1.0f - timePercentage);

            float speed = v.getSpeed();
            float angle = v.getAngle();
            float velX = Utils.getHorizontalSpeed(speed, angle);
            float velY = Utils.getVerticalSpeed(speed, angle);
            float differenceX = world.delta * velX;
            float differenceY = world.delta * velY;

            // Particles move in a straight line. Nothing in this system changes their speed or
            // angle.
            t.setPosition(t.getX() + differenceX, t.getY() + differenceY);
            t.setDirection(angle);

            // Delete particles outside the game area.
            if (outsideGameArea(t))
                world.delete(entity);
        }
    }

    /**
     * Check if the given Transform is outside the game area boundaries.
     * @param t holds the Transform to check.
     * @return true if the Transform is outside the boundaries, false otherwise.
     */
    private boolean outsideGameArea(Transform t) {
        float x = t.getX();
        float y = t.getY();
        // In portrait mode the x limit is GAME_AREA_HEIGHT and the y limit is the screen height in
        // pixels. Otherwise the area is GAME_AREA_WIDTH by GAME_AREA_HEIGHT.
        float maxX = Assets.PORTRAIT_MODE ? Constants.GAME_AREA_HEIGHT : Constants.GAME_AREA_WIDTH;
        float maxY = Assets.PORTRAIT_MODE ? Gdx.graphics.getHeight() : Constants.GAME_AREA_HEIGHT;
        // A point exactly on an edge still counts as inside.
        return x < 0 || x > maxX || y < 0 || y > maxY;
    }

}
