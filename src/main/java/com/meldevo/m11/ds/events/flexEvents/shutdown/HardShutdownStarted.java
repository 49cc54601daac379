/*
 * Exposes a constant identifier made from the same-package Group identifier's text followed by
 * ".6".
 */
package com.meldevo.m11.ds.events.flexEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

public class HardShutdownStarted
{
    private static final String kUniqueOid = "6";

    public static final ObjectId kOid = new ObjectId(Group.kOid + "." + kUniqueOid);

}
