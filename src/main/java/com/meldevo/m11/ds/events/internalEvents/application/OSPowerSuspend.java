/*
 * Id formed from the string form of the application Group id, then ".2".
 */
package com.meldevo.m11.ds.events.internalEvents.application;

import com.meldevo.m11.arch.ObjectId;

public class OSPowerSuspend
{
    private static final String kUniqueOid = "2";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
