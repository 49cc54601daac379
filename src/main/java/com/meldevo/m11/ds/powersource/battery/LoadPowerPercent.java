/*
 * Exposes a constant identifier made from the same-package Group identifier's text followed by
 * ".27".
 */
package com.meldevo.m11.ds.powersource.battery;

import com.meldevo.m11.arch.ObjectId;

public class LoadPowerPercent
{
    private static final String kUniqueOid =
        "27";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
