/*
 * Defines a constant identifier from the same-package Group identifier plus ".31", beside the
 * threshold's ".30".
 */
package com.meldevo.m11.ds.powersource.device;

import com.meldevo.m11.arch.ObjectId;

public class InternalBatteryTempWarning
{

    private static final String kUniqueOid =
        "31";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
