/*
 * Id formed from the string form of the device Group id, then ".1".
 */
package com.meldevo.m11.ds.powersource.device;

import com.meldevo.m11.arch.ObjectId;

public class DetectDevice
{
    private static final String kUniqueOid = "1";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
