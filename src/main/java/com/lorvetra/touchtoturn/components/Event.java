/*
 * The values are untyped and read by position, so sender and receiver must agree; for GAMEOVER,
 * TouchToTurn casts values[0] to AchievementData and values[1] to Integer.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

/**
 * A message for the EventHandler, with optional values that travel with it.
 */
public class Event extends PooledComponent {

	private String message;
	private Object[] values;

	public Event() {
		super();
	}

	/**
	 * The values array stays null until setValues is called.
	 */
	public Event(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	@Override
	public void reset() {
		message = null;
		values = null;
	}
}
