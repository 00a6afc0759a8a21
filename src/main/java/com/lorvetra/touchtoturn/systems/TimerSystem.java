/*
 * Advances the Timer of each entity that has one by the frame delta, and acts when it runs out.
 * The entity is deleted, or only its Timer is removed if the timer is not set to delete. Removing
 * the Timer is what lets a hawk in HawkEnemyControlSystem leave its spawning phase. Entities about
 * to be deleted get their sound played and their SoundEffect marked Destroyed during the last 0.4
 * seconds.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.managers.TagManager;
import com.artemis.utils.IntBag;
import com.badlogic.gdx.audio.Sound;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.components.SoundEffect;
import com.lorvetra.touchtoturn.components.Timer;

public class TimerSystem extends BaseEntitySystem{
    private ComponentMapper<Timer> timerMapper;
    private TagManager tagManager;
    private ComponentMapper<SoundEffect> soundEffectComponentMapper;

    public TimerSystem() {
        super(Aspect.all(Timer.class));
    }

    @Override
    protected void initialize() {
        timerMapper = world.getMapper(Timer.class);
        soundEffectComponentMapper = world.getMapper(SoundEffect.class);
        tagManager = world.getSystem(TagManager.class);
    }

    private void process(int id) {
        Timer timer = timerMapper.get(id);
        timer.updateTime(world.delta);

        // With a duration of 2.0 this fires once the time passes 1.6. The Destroyed state makes
        // the sound play on the first such frame only.
        if (timer.getTime() > timer.getDuration() - 0.4f && timer.deleteWhenTimeIsUp()) {
            SoundEffect soundEffect = soundEffectComponentMapper.get(id);
            if (soundEffect != null && soundEffect.getCurrentState() !=
                    SoundEffect.State.Destroyed) {
                soundEffect.setCurrentState(SoundEffect.State.Destroyed);
                Sound sound = soundEffect.getSound();
                if (sound != null) {
                    sound.play(Assets.SOUND_EFFECTS_VOLUME);
                    soundEffect.setPlaying(true);
                }
            }
        }

        if (timer.getTime() >= timer.getDuration()) {
            if (timer.deleteWhenTimeIsUp())
                world.delete(id);
            else
                timerMapper.remove(id);
        }
    }

    @Override
    protected final void processSystem() {
        IntBag actives = subscription.getEntities();
        int[] ids = actives.getData();

        for(int i = 0, s = actives.size(); s > i; i++) {
            process(ids[i]);
        }
    }
}
