/*
 * Builds a constant identifier from the bypass Group identifier plus ".10", beside
 * InBypassByCommand's ".11".
 */
package com.meldevo.m11.ds.powersource.bypass;

import com.meldevo.m11.arch.ObjectId;

public class InternalFaultState
{
    private static final String kUniqueOid =
        "10";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
