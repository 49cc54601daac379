/*
 * Defines a constant identifier from the same-package Group identifier plus ".30", beside the
 * battery warning's ".31".
 */
package com.meldevo.m11.ds.powersource.device;

import com.meldevo.m11.arch.ObjectId;

public class InternalTempWarningThreshold
{

    private static final String kUniqueOid =
        "30";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
