package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;
import com.badlogic.gdx.audio.Sound;

/**
 * The sounds of an entity. getSound gives the one that belongs to the current state.
 */
public class SoundEffect extends PooledComponent {

	public enum State {
		Default, Ending, Destroyed
	}

	private Sound sound;
	private Sound sound2;
	private Sound endingSound;
	private Sound destroyedSound;
	private State currentState = State.Default;
	private boolean playing;

	/**
	 * Default gives the sound set with setSound, Ending the ending sound and Destroyed the
	 * destroyed sound. Any of them may be null.
	 */
	public Sound getSound() {
		switch (currentState) {
		case Ending:
			return endingSound;
		case Destroyed:
			return destroyedSound;
		default:
			return sound;
		}
	}

	public void setSound(Sound sound) {
		this.sound = sound;
	}

	public Sound getSound2() {
		return sound2;
	}

	public void setSound2(Sound sound2) {
		this.sound2 = sound2;
	}

	public void setEndingSound(Sound endingSound) {
		this.endingSound = endingSound;
	}

	public void setDestroyedSound(Sound destroyedSound) {
		this.destroyedSound = destroyedSound;
	}

	public State getCurrentState() {
		return currentState;
	}

	public void setCurrentState(State currentState) {
		this.currentState = currentState;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public void reset() {
		sound = null;
		sound2 = null;
		endingSound = null;
		destroyedSound = null;
		currentState = State.Default;
		playing = false;
	}
}
