/*
 * Id formed from the string form of the battery Group id, then ".5".
 */
package com.meldevo.m11.ds.powersource.battery;

import com.meldevo.m11.arch.ObjectId;

public class InternalBatteryTemp
{
    private static final String kUniqueOid = "5";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
