/*
 * Handles every entity that carries an Event component by passing the Event to the EventHandler
 * given at construction, then deleting that entity. Each event is therefore handled in one frame
 * only.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.utils.IntBag;
import com.lorvetra.touchtoturn.EventHandler;
import com.lorvetra.touchtoturn.components.Event;

public class EventSystem extends BaseEntitySystem {

    private ComponentMapper<Event> eventComponentMapper;
    private EventHandler eventHandler;

    @SuppressWarnings ("unchecked")
    public EventSystem(EventHandler eventHandler)
    {
        super(Aspect.all(Event.class));
        this.eventHandler = eventHandler;
    }

    @Override
    protected void initialize()
    {
        eventComponentMapper = world.getMapper(Event.class);
    }

    /**
     * Deleting the entity after handling removes it from the subscription, so the same event is
     * not handled again on a later frame.
     */
    private void process(int entityId)
    {
        Event event = eventComponentMapper.get(entityId);
        eventHandler.handleEvent(event);
        world.delete(entityId);
    }

    @Override
    protected final void processSystem()
    {
        // The raw backing array can be longer than the bag, so the loop is bounded by the bag's
        // size, not by the array's length.
        IntBag entityIds = subscription.getEntities();
        int[] ids = entityIds.getData();

        for (int i = 0, s = entityIds.size(); s > i; i++)
        {
            process( ids[i] );
        }
    }
}
