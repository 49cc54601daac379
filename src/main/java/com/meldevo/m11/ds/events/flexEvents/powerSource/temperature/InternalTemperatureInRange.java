/*
 * Id formed from the string form of the temperature Group id, followed by ".11".
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.temperature;

import com.meldevo.m11.arch.ObjectId;

public class InternalTemperatureInRange
{
    private static final String kUniqueOid = "11";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
