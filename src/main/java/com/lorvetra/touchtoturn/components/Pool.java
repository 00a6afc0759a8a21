/*
 * Artemis component holding a single flag that tells whether its entity is currently free for
 * reuse from the pool.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.Component;

public class Pool extends Component {
    private boolean availableInPool;

    public boolean isAvailableInPool() {
        return availableInPool;
    }

    public void setAvailableInPool(boolean availableInPool) {
        this.availableInPool = availableInPool;
    }
}
