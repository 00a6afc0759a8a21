package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class Button extends PooledComponent {

	// The event message sent when the button is pressed
	private String eventMessage;

	public String getEventMessage() {
		return eventMessage;
	}

	public void setEventMessage(String eventMessage) {
		this.eventMessage = eventMessage;
	}

	@Override
	public void reset() {
		eventMessage = null;
	}
}
