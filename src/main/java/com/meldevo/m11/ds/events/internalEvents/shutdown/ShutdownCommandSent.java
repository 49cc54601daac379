/*
 * Defines a constant identifier from the same-package Group identifier plus ".12", next to
 * DeviceVerifiedShutdown's ".13".
 */
package com.meldevo.m11.ds.events.internalEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

public class ShutdownCommandSent
{
    private static final String kUniqueOid =
        "12";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
