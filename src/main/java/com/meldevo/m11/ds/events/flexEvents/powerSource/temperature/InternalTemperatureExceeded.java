/*
 * Id formed from the string form of the temperature Group id, followed by ".10".
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.temperature;

import com.meldevo.m11.arch.ObjectId;

public class InternalTemperatureExceeded
{
    private static final String kUniqueOid = "10";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
