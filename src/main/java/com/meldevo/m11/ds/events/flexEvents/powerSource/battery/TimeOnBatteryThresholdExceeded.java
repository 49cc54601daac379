/*
 * Id formed from the string form of the battery Group id, then ".1".
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.battery;

import com.meldevo.m11.arch.ObjectId;

public class TimeOnBatteryThresholdExceeded
{
    private static final String kUniqueOid = "1";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
