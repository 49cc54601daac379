/*
 * Builds a constant identifier from the same-package Group identifier plus ".5", beside
 * OSShutdownType's ".4".
 */
package com.meldevo.m11.ds.host.operatingSystemGroup;

import com.meldevo.m11.arch.ObjectId;

public class IsPowerOffCapable
{
    private static final String kUniqueOid = "5";

    public static final ObjectId kOid = new ObjectId(Group.kOid + "." + kUniqueOid);
}
