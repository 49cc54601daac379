/*
 * Holds one constant identifier built directly from the fixed dotted literal below.
 */
package com.meldevo.m11.ds.events.internalEvents.guiUpdates;

import com.meldevo.m11.arch.ObjectId;

public class Group
{
    public static final ObjectId kOid =
        new ObjectId("3.5.2.4");
}
