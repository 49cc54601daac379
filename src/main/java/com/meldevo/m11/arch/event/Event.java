package com.meldevo.m11.arch.event;

import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.ObjectId;

/**
 * An event by its id: active when it happens, cleared (inactive) when it no longer holds. The
 * formatter gives its name.
 */
public class Event
{
    private final ObjectId theObjectId;
    private final boolean theActive;
    private final IFormatter theFormatter;

    public Event(ObjectId oid, boolean active, IFormatter formatter)
    {
        theObjectId = oid;
        theActive = active;
        theFormatter = formatter;
    }

    public ObjectId getObjectId()
    {
        return theObjectId;
    }

    public boolean isActive()
    {
        return theActive;
    }

    public IFormatter getFormatter()
    {
        return theFormatter;
    }
}
