package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

/**
 * Marks a charge enemy that is aiming; only its presence on an entity means anything.
 */
public class Aiming extends PooledComponent {

	@Override
	public void reset() {

	}
}
