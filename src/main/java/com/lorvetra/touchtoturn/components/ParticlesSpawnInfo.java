/*
 * Pooled request for a particle burst: how many particles, a speed factor, a duration and which
 * ParticleType they belong to. The fields are only stored; spawning is left to whoever reads the
 * component.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

/**
 * Describes a burst of particles still to be spawned.
 */
public class ParticlesSpawnInfo extends PooledComponent {

	public enum ParticleType {
		Player, Player1, Player2, Player3, Player4, Basic, Hawk, Avoiding, Charge, Missile
	}

	private int numberOfParticles;
	private float speedFactor;
	private float duration;
	private ParticleType particleType;

	public int getNumberOfParticles() {
		return numberOfParticles;
	}

	public void setNumberOfParticles(int numberOfParticles) {
		this.numberOfParticles = numberOfParticles;
	}

	public float getSpeedFactor() {
		return speedFactor;
	}

	public void setSpeedFactor(float speedFactor) {
		this.speedFactor = speedFactor;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public ParticleType getParticleType() {
		return particleType;
	}

	public void setParticleType(ParticleType particleType) {
		this.particleType = particleType;
	}

	/**
	 * particleType becomes null, so a switch over getParticleType on a reset instance throws
	 * NullPointerException until the type is set again.
	 */
	@Override
	public void reset() {
		numberOfParticles = 0;
		speedFactor = 0.f;
		duration = 0.f;
		particleType = null;
	}
}
