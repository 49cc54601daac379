/*
 * Id formed from the string form of this package's Group id, then ".4".
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

public class HumidityInRangeProbe2
{
    private static final String kUniqueOid = "4";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
