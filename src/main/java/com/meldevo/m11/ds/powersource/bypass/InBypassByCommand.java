/*
 * Builds a constant identifier from the bypass Group identifier plus ".11", beside
 * InternalFaultState's ".10".
 */
package com.meldevo.m11.ds.powersource.bypass;

import com.meldevo.m11.arch.ObjectId;

public class InBypassByCommand
{
    private static final String kUniqueOid =
        "11";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
