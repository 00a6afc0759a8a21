/*
 * Pooled component storing motion as a speed kept non-negative and an angle passed through
 * Utils.simplifyAngle; every write except reset, constructors and add methods included, goes
 * through setSpeed and setAngle.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;
import com.lorvetra.touchtoturn.utils.Utils;

public class Velocity extends PooledComponent {

	//angle of the velocity vector
	private float angle;
	
	//speed of the velocity vector
	private float speed;

	public Velocity() {
		this(0.f, 0.f);
	}

	public Velocity(float speed) {
		this(speed, 0);
	}

	/**
	 * Angle is set first so a negative speed flips the angle just stored: Velocity(-2, a) ends as
	 * speed 2 with the angle Utils.reverseAngle of the simplified a.
	 */
	public Velocity(float speed, float angle) {
		setAngle(angle);
		setSpeed(speed);
	}

	/**
	 * @return speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * @return the angle
	 */
	public float getAngle() {
		return angle;
	}

	public final void setSpeed(float speed) {
		this.speed = speed;
		
		//never have negative speed, flip angle instead
		if(this.speed < 0) {
			this.speed = Math.abs(this.speed);
			setAngle(Utils.reverseAngle(this.angle));
		}
	}

	public final void setAngle(float angle) {
		this.angle = Utils.simplifyAngle(angle);
	}
	
	/**
	 * Crossing zero reverses direction: speed 1 plus -3 gives speed 2 with the angle reversed.
	 */
	public void addSpeed(float amount) {
		setSpeed(this.speed + amount);
	}
	
	public void addAngle(float amount) {
		setAngle(this.angle + amount);
	}

	@Override
	public int hashCode() {
		int result = 1;
		// floatToIntBits makes 0.0 and -0.0 differ and NaN equal itself, matching equals below.
		result = 31 * result + Float.floatToIntBits(this.angle);
		return 31 * result + Float.floatToIntBits(this.speed);
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		else if(obj == null) {
			return false;
		}
		else if(getClass() != obj.getClass()) {
			return false;
		}
		else {
			Velocity other = (Velocity)obj;
			return Float.floatToIntBits(this.angle) == Float.floatToIntBits(other.angle) && Float.floatToIntBits(this.speed) == Float.floatToIntBits(other.speed);
		}
	}

	@Override
	public void reset() {
		speed = 0.f;
		angle = 0.f;
	}
}
