package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

/**
 * Marks a particle; only its presence on an entity means anything.
 */
public class Particle extends PooledComponent {

	@Override
	public void reset() {

	}
}
