package com.meldevo.m11.arch.event;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Hands each thrown event, on the thrower's thread, to every registered consumer that takes its
 * id: one of its consumed ids is the event's own or a group above it ("3.5" takes "3.5.1.1.2.1").
 */
public class EventManager implements IEventProducer
{
    private final Vector theConsumers = new Vector();

    public void registerEventConsumer(IEventConsumer consumer)
    {
        theConsumers.addElement(consumer);
    }

    public void unRegisterEventConsumer(IEventConsumer consumer)
    {
        theConsumers.removeElement(consumer);
    }

    public void throwEvent(Event event)
    {
        String id = event.getObjectId().toString();
        for (Object consumer : (Vector)theConsumers.clone())
        {
            for (Enumeration ids = ((IEventConsumer)consumer).getConsumedEvents(); ids.hasMoreElements();)
            {
                String consumed = ids.nextElement().toString();
                if (id.equals(consumed) || id.startsWith(consumed + "."))
                {
                    ((IEventConsumer)consumer).update(event);
                    break;
                }
            }
        }
    }
}
