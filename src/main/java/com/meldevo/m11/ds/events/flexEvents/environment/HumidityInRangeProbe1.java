/*
 * Id formed from the string form of this package's Group id, then ".3".
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

public class HumidityInRangeProbe1
{
    private static final String kUniqueOid = "3";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
