/*
 * Each frame, lowers the Trauma value of every subscribed entity, walking the bag's backing array
 * only up to its size; the mapper is set in initialize, which runs before any processing.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.utils.IntBag;
import com.lorvetra.touchtoturn.components.Trauma;

public class TraumaSystem extends BaseEntitySystem {
	private ComponentMapper<Trauma> mTrauma;

	public TraumaSystem() {
		super(Aspect.all(Trauma.class));
	}

	@Override
	protected void initialize() {
		mTrauma = world.getMapper(Trauma.class);
	}

	private void process(int e) {
		Trauma trauma = mTrauma.get(e);
		// A world delta of 0.016 lowers trauma by 0.0112.
		trauma.decreaseTrauma(world.getDelta()*0.7f); //TODO: Affected by Gdx.graphics.getDeltaTime()?

	}

	@Override
	protected final void processSystem() {
		IntBag actives = subscription.getEntities();
		int[] ids = actives.getData();

		for (int i = 0, s = actives.size(); s > i; i++) {
			process(ids[i]);
		}
	}
}
