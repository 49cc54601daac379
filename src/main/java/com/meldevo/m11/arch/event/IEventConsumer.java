package com.meldevo.m11.arch.event;

import java.util.Enumeration;

public interface IEventConsumer
{
    void update(Event event);

    /**
     * The ObjectIds of the events (or of groups of them) this consumer takes.
     */
    Enumeration getConsumedEvents();
}
