/*
 * Turns each entity that carries ParticlesSpawnInfo, Transform and Spatial into a burst of
 * particle entities built by the EntityFactory. The emitter is deleted once its particle count is
 * used up. Particles copy the emitter's position, sprite and colour, and fly off at random speeds
 * inside a fan centred on Utils.reverseAngle of the emitter's direction.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.utils.IntBag;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.ParticlesSpawnInfo;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

/**
 * This class spawns particles.
 */
public class ParticleSpawnSystem extends BaseEntitySystem {

    private ComponentMapper<ParticlesSpawnInfo> particlesSpawnInfoComponentMapper;
    private ComponentMapper<Transform> transformComponentMapper;
    private ComponentMapper<Spatial> spatialComponentMapper;
    private EntityFactory entityFactory;


    /**
     * Creates the ParticleSpawnSystem with all entities that have the ParticlesSpawnInfo
     * Transform and Spatial components.
     * @param entityFactory holds the EntityFactory used to create entities.
     */
    public ParticleSpawnSystem(EntityFactory entityFactory) {
        super(Aspect.all(Transform.class, ParticlesSpawnInfo.class, Spatial.class));
        this.entityFactory = entityFactory;
    }

    @Override
    protected void processSystem() {
        IntBag bag = subscription.getEntities();
        int[] ids = bag.getData();
        // This counter is shared by all emitters in the frame, so the 20-particle cap is a total.
        // An emitter reached after the cap is hit spawns nothing now and keeps its count for a
        // later frame.
        int particlesSpawned = 0;
        for (int i = 0; i < bag.size(); i++) {
            int entity = ids[i];
            ParticlesSpawnInfo particlesSpawnInfo = particlesSpawnInfoComponentMapper.get(entity);
            Transform transform = transformComponentMapper.get(entity);
            Spatial spatial = spatialComponentMapper.get(entity);

            // At most 20 particles are spawned per frame.
            while (particlesSpawnInfo.getNumberOfParticles() > 0
                    && particlesSpawned < 20) {
                float speed = (float) Math.random() * particlesSpawnInfo.getSpeedFactor();
                // The random offset spans 3π/2 radians, from -3π/4 up to 3π/4, around the reversed
                // direction. A random draw of 0.5 gives an offset of exactly 0.
                float angle = (float) Math.random() * (3 * (float) Math.PI / 2)
                        - (3 * (float) Math.PI / 4) +
                        Utils.reverseAngle(transform.getDirection());
                entityFactory.createParticle(
                        world, transform.getX(), transform.getY(),
                        speed, angle, Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT,
                        particlesSpawnInfo.getDuration(), spatial.getSprite(), true,
                        spatial.getColor(), particlesSpawnInfo.getParticleType());
                particlesSpawned++;
                particlesSpawnInfo.setNumberOfParticles(particlesSpawnInfo.getNumberOfParticles() - 1);
            }

            // An emitter that was stopped by the cap still has particles left, so it survives to
            // continue next frame.
            if (particlesSpawnInfo.getNumberOfParticles() == 0)
                world.delete(entity);
        }
    }
}
