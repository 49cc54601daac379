/*
 * Id formed from the string form of the powersource Group id, then ".20".
 */
package com.meldevo.m11.ds.powersource;

import com.meldevo.m11.arch.ObjectId;

public class StopMonitoring
{
    private static final String kUniqueOid = "20";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
