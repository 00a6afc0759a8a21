/*
 * Turns running counters kept in each entity's AchievementData into one-time achievement events.
 * On every world tick processSystem walks the entities that have AchievementData and hands each
 * one to process. process first adds the frame delta to the two time-since counters, then compares
 * every counter against its tiered thresholds. When a counter reaches a tier that its stored level
 * has not yet reached, the level field is raised and EntityFactory.createEvent is asked for an
 * event named after the counter and tier. Nothing here changes the kill counters; they are only
 * read.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.utils.IntBag;
import com.badlogic.gdx.utils.TimeUtils;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.AchievementData;

public class AchievementSystem extends BaseEntitySystem {
    /**
     * Fetched from the world in initialize, so it is ready before the first process call.
     */
    private ComponentMapper<AchievementData> mAchievementData;
    /**
     * Nanoseconds spent in the most recent process call. It is overwritten for each entity, so
     * after a tick it reflects only the last entity handled.
     */
    private float lastFrameTime = 0;

    /**
     * Factory that creates every achievement event; it is supplied by the caller through the
     * constructor.
     */
    private EntityFactory entityFactory;

    public AchievementSystem(EntityFactory factory) {
        // Subscribes to entities with AchievementData; processSystem reads this subscription's
        // entity list directly.
        super(Aspect.all(AchievementData.class));

        this.entityFactory = factory;
    }

    @Override
    protected void initialize() {
        mAchievementData = world.getMapper(AchievementData.class);
    }

    /**
     * Handles one entity per call, and the two clock readings bracket the whole method for
     * lastFrameTime. The time counters are advanced before any check, so a threshold crossed on
     * this frame fires on this same frame.
     */
    private void process(int e) {
        float time = TimeUtils.nanoTime();
        AchievementData achievementData = mAchievementData.get(e);
        float delta = world.getDelta();
        // Example: at a delta of 0.016 per frame, both counters pass 60 after 3750 frames without
        // a reset, which triggers the first time tier below.
        achievementData.increaseTimeSinceLastDeath(delta);
        achievementData.increaseTimeSinceLastPowerup(delta);

        // Each tier guard fires only while the stored level ranks below that tier by
        // Level.getValue, so raising the level right away stops the event from repeating on later
        // frames. The tiers are checked in rising order within one call, and a counter can jump
        // past several thresholds at once. For example, going from 900 to 6000 kills sets ONE and
        // fires TOTAL_KILLS_1, then sets TWO and fires TOTAL_KILLS_2 in the same frame, provided
        // getValue ranks ONE below TWO.
        if (achievementData.getTotalKills() >= 1000 && AchievementData.Level.getValue(achievementData.totalKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.totalKillsLevel = AchievementData.Level.ONE;
            // The third argument is null, so the event name is the only data given for the event.
            entityFactory.createEvent(world, "TOTAL_KILLS_1", null);
        }
        if (achievementData.getTotalKills() >= 5000 && AchievementData.Level.getValue(achievementData.totalKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.totalKillsLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "TOTAL_KILLS_2", null);
        }
        if (achievementData.getTotalKills() >= 20000 && AchievementData.Level.getValue(achievementData.totalKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.totalKillsLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "TOTAL_KILLS_3", null);
        }

        // Laser, missile and shield kill totals follow the same three-tier pattern with their own
        // level fields, using thresholds 200/1000/4000, 100/500/2000 and 50/300/1000.
        if (achievementData.getTotalLaserKills() >= 200 && AchievementData.Level.getValue(achievementData.totalLaserKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.totalLaserKillsLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "TOTAL_LASER_KILLS_1", null);
        }
        if (achievementData.getTotalLaserKills() >= 1000 && AchievementData.Level.getValue(achievementData.totalLaserKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.totalLaserKillsLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "TOTAL_LASER_KILLS_2", null);
        }
        if (achievementData.getTotalLaserKills() >= 4000 && AchievementData.Level.getValue(achievementData.totalLaserKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.totalLaserKillsLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "TOTAL_LASER_KILLS_3", null);
        }

        if (achievementData.getTotalMissileKills() >= 100 && AchievementData.Level.getValue(achievementData.totalMissileKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.totalMissileKillsLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "TOTAL_MISSILE_KILLS_1", null);
        }
        if (achievementData.getTotalMissileKills() >= 500 && AchievementData.Level.getValue(achievementData.totalMissileKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.totalMissileKillsLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "TOTAL_MISSILE_KILLS_2", null);
        }
        if (achievementData.getTotalMissileKills() >= 2000 && AchievementData.Level.getValue(achievementData.totalMissileKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.totalMissileKillsLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "TOTAL_MISSILE_KILLS_3", null);
        }

        if (achievementData.getTotalShieldKills() >= 50 && AchievementData.Level.getValue(achievementData.totalShieldKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.totalShieldKillsLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "TOTAL_SHIELD_KILLS_1", null);
        }
        if (achievementData.getTotalShieldKills() >= 300 && AchievementData.Level.getValue(achievementData.totalShieldKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.totalShieldKillsLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "TOTAL_SHIELD_KILLS_2", null);
        }
        if (achievementData.getTotalShieldKills() >= 1000 && AchievementData.Level.getValue(achievementData.totalShieldKillsLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.totalShieldKillsLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "TOTAL_SHIELD_KILLS_3", null);
        }


        // Time tiers compare the delta totals accumulated at the top of this method against 60,
        // 300 and 600. Nothing in this class resets these counters.
        if (achievementData.getTimeSinceLastDeath() >= 60 && AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.timeSinceLastDeathLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "TIME_SINCE_LAST_DEATH_1", null);
        }
        if (achievementData.getTimeSinceLastDeath() >= 300 && AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.timeSinceLastDeathLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "TIME_SINCE_LAST_DEATH_2", null);
        }
        if (achievementData.getTimeSinceLastDeath() >= 600 && AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.timeSinceLastDeathLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "TIME_SINCE_LAST_DEATH_3", null);
        }

        // Same tiers for time since the last powerup, fed by the same per-frame delta.
        if (achievementData.getTimeSinceLastPowerup() >= 60 && AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.timeSinceLastPowerupLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "TIME_SINCE_LAST_POWERUP_1", null);
        }
        if (achievementData.getTimeSinceLastPowerup() >= 300 && AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.timeSinceLastPowerupLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "TIME_SINCE_LAST_POWERUP_2", null);
        }
        if (achievementData.getTimeSinceLastPowerup() >= 600 && AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.timeSinceLastPowerupLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "TIME_SINCE_LAST_POWERUP_3", null);
        }

        // The single-missile-powerup count has only a level ONE tier, and unlike the others its
        // event name carries no tier suffix.
        if (achievementData.getKillsWithSingleMissilePowerup() >= 10 && AchievementData.Level.getValue(achievementData.killsWithSingleMissilePowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.killsWithSingleMissilePowerupLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "KILLS_WITH_SINGLE_MISSILE_POWERUP", null);
        }
        // Shield per-powerup kills use tiers 8, 15 and 20, and laser per-powerup kills use 25, 35
        // and 40; these are the closest-spaced tiers in the method.
        if (achievementData.getKillsWithSingleShieldPowerup() >= 8 && AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.killsWithSingleShieldPowerupLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "KILLS_WITH_SINGLE_SHIELD_POWERUP_1", null);
        }
        if (achievementData.getKillsWithSingleShieldPowerup() >= 15 && AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.killsWithSingleShieldPowerupLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "KILLS_WITH_SINGLE_SHIELD_POWERUP_2", null);
        }
        if (achievementData.getKillsWithSingleShieldPowerup() >= 20 && AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.killsWithSingleShieldPowerupLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "KILLS_WITH_SINGLE_SHIELD_POWERUP_3", null);
        }
        if (achievementData.getKillsWithSingleLaserPowerup() >= 25 && AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.killsWithSingleLaserPowerupLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "KILLS_WITH_SINGLE_LASER_POWERUP_1", null);
        }
        if (achievementData.getKillsWithSingleLaserPowerup() >= 35 && AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.killsWithSingleLaserPowerupLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "KILLS_WITH_SINGLE_LASER_POWERUP_2", null);
        }
        if (achievementData.getKillsWithSingleLaserPowerup() >= 40 && AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.killsWithSingleLaserPowerupLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "KILLS_WITH_SINGLE_LASER_POWERUP_3", null);
        }

        // Kills since the last powerup use tiers of 100, 500 and 1000.
        if (achievementData.getKillsSinceLastPowerupUse() >= 100 && AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) < AchievementData.Level.getValue(AchievementData.Level.ONE)) {
            achievementData.killsSinceLastPowerupUseLevel = AchievementData.Level.ONE;
            entityFactory.createEvent(world, "KILLS_SINCE_LAST_POWERUP_1", null);
        }
        if (achievementData.getKillsSinceLastPowerupUse() >= 500 && AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) < AchievementData.Level.getValue(AchievementData.Level.TWO)) {
            achievementData.killsSinceLastPowerupUseLevel = AchievementData.Level.TWO;
            entityFactory.createEvent(world, "KILLS_SINCE_LAST_POWERUP_2", null);
        }
        if (achievementData.getKillsSinceLastPowerupUse() >= 1000 && AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) < AchievementData.Level.getValue(AchievementData.Level.THREE)) {
            achievementData.killsSinceLastPowerupUseLevel = AchievementData.Level.THREE;
            entityFactory.createEvent(world, "KILLS_SINCE_LAST_POWERUP_3", null);
        }

        // Elapsed nanoseconds for this entity's checks, measured on the same TimeUtils.nanoTime
        // clock as the start reading.
        lastFrameTime = TimeUtils.nanoTime() - time;
    }

    @Override
    protected final void processSystem() {
        // Reads the subscription's active entities directly, so process here is this class's own
        // private method rather than a framework per-entity hook.
        IntBag actives = subscription.getEntities();

        // The backing array can hold more slots than there are entities, so the loop is bounded by
        // size() rather than by ids.length.
        int[] ids = actives.getData();
        for (int i = 0, s = actives.size(); s > i; i++) {
            process(ids[i]);
        }
    }
}
