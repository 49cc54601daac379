/*
 * Publishes one constant identifier made from the same-package Group identifier's text followed by
 * ".9".
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.temperature;

import com.meldevo.m11.arch.ObjectId;

public class InternalTemperatureWarning
{
    private static final String kUniqueOid = "9";

    public static final ObjectId kOid = new ObjectId(Group.kOid + "." + kUniqueOid);

}
