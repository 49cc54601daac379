/*
 * Defines a constant identifier from the same-package Group identifier plus ".13", next to
 * ShutdownCommandSent's ".12".
 */
package com.meldevo.m11.ds.events.internalEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

public class DeviceVerifiedShutdown
{
    private static final String kUniqueOid =
        "13";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
