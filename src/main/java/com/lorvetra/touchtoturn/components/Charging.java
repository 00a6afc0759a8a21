package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

/**
 * Marks a charge enemy in its charge; only its presence on an entity means anything.
 */
public class Charging extends PooledComponent {

	@Override
	public void reset() {

	}
}
