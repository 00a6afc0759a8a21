/*
 * Pooled power-up with its Type and a duration, both only stored here.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class PowerUp extends PooledComponent {

	public enum Type {
		Laser, Immortality, Missiles, Wall, BlackHole;

		/**
		 * Maps 0 to 4 onto the types in the order they are declared.
		 */
		public static Type getType(int i) {
			// An index outside 0 to 4 throws ArrayIndexOutOfBoundsException, and reordering the
			// constants changes which type each number gives.
			return values()[i];
		}
	}

	private Type type;
	private float duration;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public void reset() {
		type = null;
		duration = 0.f;
	}
}
