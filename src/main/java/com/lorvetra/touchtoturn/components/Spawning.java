/*
 * Pooled component with no fields, so reset has nothing to clear.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class Spawning extends PooledComponent {

	@Override
	public void reset() {
		
	}
}
