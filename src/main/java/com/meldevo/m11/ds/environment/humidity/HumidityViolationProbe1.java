/*
 * Id formed from the humidity Group id's string form followed by ".7".
 */
package com.meldevo.m11.ds.environment.humidity;

import com.meldevo.m11.arch.ObjectId;

public class HumidityViolationProbe1
{
    private static final String kUniqueOid = "7";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
