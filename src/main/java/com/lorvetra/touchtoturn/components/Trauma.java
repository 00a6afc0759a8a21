/*
 * Pooled component storing one trauma value that increaseTrauma and decreaseTrauma keep within 0
 * to 1.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class Trauma extends PooledComponent {

	private float trauma;
	
	public Trauma() {
		super();
		this.trauma = 0.f;
	}

	public float getTrauma() {
		return trauma;
	}

	/**
	 * Stores the value as given, without the 0 to 1 clamp the other two mutators apply.
	 */
	public void setTrauma(float trauma) {
		this.trauma = trauma;
	}
	
	public void decreaseTrauma(float amount) {
		this.trauma -= amount;
		
		if(this.trauma < 0.f) {
			this.trauma = 0.f;
		}
	}
	
	public void increaseTrauma(float amount) {
		this.trauma += amount;
		
		if(this.trauma > 1.0f) {
			this.trauma = 1.0f;
		}
	}

	@Override
	public void reset() {
		trauma = 0.f;
	}
}
