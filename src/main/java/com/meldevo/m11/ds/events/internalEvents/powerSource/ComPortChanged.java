/*
 * Id formed from the string form of this package's Group id, then ".1".
 */
package com.meldevo.m11.ds.events.internalEvents.powerSource;

import com.meldevo.m11.arch.ObjectId;

public class ComPortChanged
{
    private static final String kUniqueOid = "1";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
