/*
 * Steers every entity in the CHARGE_ENEMIES group through a timed cycle of spawning, aiming,
 * charging and dashing toward the entity tagged PLAYER. The phase lives in which components the
 * entity carries. A Spawning plus Timer pair means it is still spawning. Aiming plus a 3-second
 * Timer means it turns to face the player. Charging plus a 0.6-second Timer means it backs away
 * slowly. With neither it moves at full speed and leaves a particle trail. A phase ends once its
 * Timer is gone, and each frame then moves the enemy by its speed and angle times the frame delta.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.managers.TagManager;
import com.artemis.utils.ImmutableBag;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.Aiming;
import com.lorvetra.touchtoturn.components.Charging;
import com.lorvetra.touchtoturn.components.EnemyProperties;
import com.lorvetra.touchtoturn.components.ParticlesSpawnInfo;
import com.lorvetra.touchtoturn.components.SoundEffect;
import com.lorvetra.touchtoturn.components.Spatial;
import com.lorvetra.touchtoturn.components.Spawning;
import com.lorvetra.touchtoturn.components.Timer;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.Utils;

public class ChargeEnemyControlSystem extends BaseEntitySystem {
    private ComponentMapper<Velocity> vm;
    private ComponentMapper<Transform> tm;
    private ComponentMapper<Timer> timerMapper;
    private ComponentMapper<EnemyProperties> epm;
    private GroupManager groupManager;
    private TagManager tagManager;
    private ComponentMapper<SoundEffect> soundEffectComponentMapper;
    private ComponentMapper<Aiming> aimingComponentMapper;
    private ComponentMapper<Charging> chargingComponentMapper;
    /**
     * Returns true every frame, so the loop runs even when nothing matches the aspect, because it
     * works from the CHARGE_ENEMIES group rather than from this system's subscription.
     */
    @Override
    protected boolean checkProcessing() {
        return true;
    }
    private ComponentMapper<Spatial> spatialComponentMapper;
    private ComponentMapper<Spawning> spawningComponentMapper;
    private EntityFactory entityFactory;

    public ChargeEnemyControlSystem(EntityFactory entityFactory) {
        super(Aspect.all(Transform.class, Velocity.class));
        this.entityFactory = entityFactory;
    }

    @Override
    protected void initialize() {
        vm = world.getMapper(Velocity.class);
        tm = world.getMapper(Transform.class);
        timerMapper = world.getMapper(Timer.class);
        epm = world.getMapper(EnemyProperties.class);
        groupManager = world.getSystem(GroupManager.class);
        tagManager = world.getSystem(TagManager.class);
        aimingComponentMapper = world.getMapper(Aiming.class);
        chargingComponentMapper = world.getMapper(Charging.class);
    }

    @Override
    protected void processSystem() {
        // The player entity is assumed to exist; its position is the target for aiming and for the
        // sight-range test.
        Entity player = tagManager.getEntity("PLAYER");
        Transform playerTransform = tm.get(player);
        ImmutableBag<Entity> entities = groupManager.getEntities("CHARGE_ENEMIES");

        for(int i = 0; i < entities.size(); i++) {
            Velocity velocity = vm.get(entities.get(i));
            Transform transform = tm.get(entities.get(i));
            Timer timer = timerMapper.get(entities.get(i));
            EnemyProperties properties = epm.get(entities.get(i));

            // A zero speed means the enemy is new or was stopped while aiming last frame. It gets
            // its full speed back and an angle from atan2(dy, dx) in radians that points straight
            // at the player.
            if (velocity.getSpeed() == 0)
            {
                velocity.setSpeed(properties.getSpeed());
                velocity.setAngle((float)Math.atan2((playerTransform.getY() - transform.getY()), (playerTransform.getX() - transform.getX())));
                transform.setDirection(velocity.getAngle());
            }

            Spawning spawning = spawningComponentMapper.get(entities.get(i));
            Aiming aiming = aimingComponentMapper.get(entities.get(i));
            Charging charging = chargingComponentMapper.get(entities.get(i));

            // Timer and Spawning together mean the spawn delay is still running, so the enemy
            // neither moves nor changes phase this frame.
            if (timer != null && spawning != null)
                continue;
            else if (spawning != null)
            {
                // Spawning without a Timer means the spawn delay is over. The enemy swaps Spawning
                // for a 3-second Timer and an Aiming component, so it aims for that long.
                spawningComponentMapper.remove(entities.get(i));
                timer = timerMapper.create(entities.get(i));
                timer.setDuration(3);
                aiming = aimingComponentMapper.create(entities.get(i));
            }
            // A missing Timer means the current phase's duration has elapsed, so the enemy moves
            // to the next phase.
            if(timer == null)
            {
                if(aiming != null)
                {
                    // Aiming ends by starting a 0.6-second Charging phase. The angle is flipped so
                    // the enemy backs away from where it was aiming, and the first sound plays.
                    aimingComponentMapper.remove(entities.get(i));
                    charging = chargingComponentMapper.create(entities.get(i));
                    timer = timerMapper.create(entities.get(i));
                    timer.setDuration(.6f);
                    velocity.setAngle(Utils.reverseAngle(velocity.getAngle()));
                    soundEffectComponentMapper.get(entities.get(i)).getSound().play(Assets.SOUND_EFFECTS_VOLUME);
                    aiming = null;
                }
                else if (charging != null)
                {
                    // Charging ends by flipping the angle back toward the original aim, which
                    // starts the full-speed dash, and the second sound plays. With neither Aiming
                    // nor Charging, no Timer is created, so the enemy stays in the dash phase.
                    chargingComponentMapper.remove(entities.get(i));
                    velocity.setAngle(Utils.reverseAngle(velocity.getAngle()));
                    soundEffectComponentMapper.get(entities.get(i)).getSound2().play(Assets.SOUND_EFFECTS_VOLUME);
                    charging = null;
                }
            }
            // Compares squared distances to avoid a square root. A sight range of 100 accepts any
            // squared distance up to 10000. Outside that range the speed is left as it was.
            if (Utils.distanceSquared(playerTransform.getX(), playerTransform.getY(), transform.getX(), transform.getY()) <= properties.getSightRange() * properties.getSightRange())
            {
                if( aiming != null){
                    // Stopping here makes the next frame's zero-speed branch restore the speed and
                    // re-point the angle straight at the player.
                    velocity.setSpeed(0);
                    float directionToPlayer = (float) Math.atan2((playerTransform.getY() - transform.getY()), (playerTransform.getX() - transform.getX()));
                    // Turns only when the heading is more than PI/20 (9 degrees) off the player.
                    // The turn rate is PI radians per second, and getClosestDirection supplies the
                    // sign of the turn.
                    if(Math.abs(Utils.getSimplifiedAngleDifference(velocity.getAngle(), directionToPlayer)) > Math.PI / 20)
                        velocity.addAngle(world.getDelta() * (float)Math.PI * Utils.getClosestDirection(velocity.getAngle(), directionToPlayer));
                }
                else if (charging != null)
                {
                    // During Charging the enemy creeps backward at one tenth of its speed.
                    velocity.setSpeed(properties.getSpeed() * 0.1f);
                } else {
                    velocity.setSpeed( properties.getSpeed() );
                }
            }
            float angle = velocity.getAngle();
            float speed = velocity.getSpeed();
            // Per-frame displacement: speed split into x and y parts by angle, scaled by the frame
            // delta.
            float horizontalSpeed = world.delta * Utils.getHorizontalSpeed(speed,angle);
            float verticalSpeed = world.delta * Utils.getVerticalSpeed(speed,angle);

            transform.setPosition( transform.getX() + horizontalSpeed, transform.getY() + verticalSpeed );

            // The sprite's facing is frozen while charging, so it keeps pointing at the player
            // while it moves backward.
            if (charging == null) {
                transform.setDirection(angle);

                if (aiming == null) {
                    // Trail particles move at 0.25 to 0.35 of the enemy's speed.
                    float scale = (float) Math.random() * 0.1f + 0.25f;
                    // The jitter spans PI/4 centred on zero, so each particle leaves within 22.5
                    // degrees either side of straight behind.
                    float angleJitter = (float) (Math.random() * Math.PI / 4 - Math.PI / 8);
                    float reversedAngle = Utils.reverseAngle(angle) + angleJitter;
                    Spatial spatial = spatialComponentMapper.get(entities.get(i));
                    entityFactory.createParticle(world, transform.getX(), transform.getY(), speed * scale, reversedAngle,
                            Constants.PARTICLE_WIDTH, Constants.PARTICLE_HEIGHT, 0.5f, spatial.getSprite(), true, spatial.getColor(), ParticlesSpawnInfo.ParticleType.Charge);
                }
            }
        }
    }

}
