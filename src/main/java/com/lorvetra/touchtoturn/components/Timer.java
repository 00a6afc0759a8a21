/*
 * Pooled component that accumulates elapsed time through updateTime and stores a duration and a
 * deleteWhenTimeIsUp flag for the code that compares them.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class Timer extends PooledComponent {

	private float currentTime;
	private float duration;
	private boolean deleteWhenTimeIsUp;
	
	public Timer() {
		super();
		currentTime = 0.f;
		duration = 0.f;
		deleteWhenTimeIsUp = false;
	}
	
	public float getTime() {
		return currentTime;
	}
	
	/**
	 * Adds dt with no cap, so currentTime keeps growing past duration until resetTime or reset is
	 * called.
	 */
	public void updateTime(float dt) {
		currentTime += dt;
	}
	
	public void resetTime() {
		currentTime = 0.f;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public boolean deleteWhenTimeIsUp() {
		return deleteWhenTimeIsUp;
	}
	
	public void setDeleteWhenTimeIsUp(boolean delete) {
		deleteWhenTimeIsUp = delete;
	}

	@Override
	public void reset() {
		deleteWhenTimeIsUp = false;
		currentTime = 0.f;
		duration = 0.f;
	}
}
