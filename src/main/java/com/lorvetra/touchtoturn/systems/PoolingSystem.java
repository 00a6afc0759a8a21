/*
 * Each processing pass keeps the entity factory's particlesAvailableInPool list in step with the
 * Pool flags. Listed entities whose flag has been cleared are removed first. Then members of the
 * "PARTICLES" group whose flag is set are appended, each at most once. The list lives on the
 * factory passed to the constructor, so the factory and this system share it.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.utils.ImmutableBag;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.Pool;

public class PoolingSystem extends BaseEntitySystem {

    private GroupManager groupManager;
    private ComponentMapper<Pool> poolComponentMapper;
    private EntityFactory entityFactory;

    public PoolingSystem(EntityFactory entityFactory) {
        super(Aspect.all(Pool.class));
        this.entityFactory = entityFactory;
    }

    @Override
    protected void initialize() {
        poolComponentMapper = world.getMapper(Pool.class);
        groupManager = world.getSystem(GroupManager.class);
    }

    @Override
    protected void processSystem() {
        ImmutableBag<Entity> particles = groupManager.getEntities("PARTICLES");

        // update particlesAvailableInPool
        for(int i=0; i< this.entityFactory.particlesAvailableInPool.size(); i++) {
            Entity e = this.entityFactory.particlesAvailableInPool.get(i);
            Pool p = poolComponentMapper.get(e);
            if (! p.isAvailableInPool()) {
                this.entityFactory.particlesAvailableInPool.remove(i);
                // Step back so that the entry which moved into index i after the removal is
                // checked too.
                i--;
            }
        }

        for (Entity p : particles) {
            final Pool pool = poolComponentMapper.get(p);

            if (! pool.isAvailableInPool()) {
                continue;
            }
            // Skips entities already listed, so the list never holds the same entity twice.
            if (this.entityFactory.particlesAvailableInPool.contains(p)) {
                continue;
            }

            this.entityFactory.particlesAvailableInPool.add(p);
        }
    }
}
