/*
 * Publishes one constant identifier made from the same-package Group identifier's text followed by
 * ".12".
 */
package com.meldevo.m11.ds.events.internalEvents.powerSource;

import com.meldevo.m11.arch.ObjectId;

public class XSleepInitialized
{
    private static final String kUniqueOid = "12";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
