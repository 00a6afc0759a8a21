/*
 * Unit tests for three components on their own, with no game running: Velocity's speed and angle
 * handling, SoundEffect's choice of sound by state, and Trauma's clamping. Sounds are Mockito
 * mocks, checked only by identity.
 */
package com.lorvetra.touchtoturn.components;

import com.badlogic.gdx.audio.Sound;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;

class ComponentsTest {

    @Test
    void velocityTurnsANegativeSpeedAroundAndWrapsItsAngle() {
        float pi = (float) Math.PI;
        Velocity velocity = new Velocity(0, pi / 2);
        // A speed of -3 flips to 3 and turns the angle by pi, so pi/2 becomes 3pi/2.
        velocity.setSpeed(-3);
        assertEquals(3, velocity.getSpeed());
        assertEquals(3 * pi / 2, velocity.getAngle(), 1e-5f);

        // 3pi/2 plus pi is 5pi/2, which wraps down by 2pi to pi/2.
        velocity.addAngle(pi);
        assertEquals(pi / 2, velocity.getAngle(), 1e-5f);
    }

    @Test
    void soundEffectGivesTheSoundOfItsState() {
        Sound sound = mock(Sound.class), ending = mock(Sound.class), destroyed = mock(Sound.class);
        SoundEffect effect = new SoundEffect();
        effect.setSound(sound);
        effect.setEndingSound(ending);
        effect.setDestroyedSound(destroyed);

        assertSame(sound, effect.getSound());
        effect.setCurrentState(SoundEffect.State.Ending);
        assertSame(ending, effect.getSound());
        effect.setCurrentState(SoundEffect.State.Destroyed);
        assertSame(destroyed, effect.getSound());
    }

    @Test
    void traumaStaysBetweenZeroAndOne() {
        Trauma trauma = new Trauma();
        // 0.8 plus 0.5 is 1.3, which is clamped to 1; then 1 minus 1.5 is -0.5, which is clamped
        // to 0.
        trauma.increaseTrauma(0.8f);
        trauma.increaseTrauma(0.5f);
        assertEquals(1f, trauma.getTrauma());
        trauma.decreaseTrauma(1.5f);
        assertEquals(0f, trauma.getTrauma());
    }
}
