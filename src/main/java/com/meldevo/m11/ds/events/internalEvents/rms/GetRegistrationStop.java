/*
 * Builds a constant identifier from the rms Group identifier plus ".5", distinct from suffixes 2,
 * 3 and 4.
 */
package com.meldevo.m11.ds.events.internalEvents.rms;

import com.meldevo.m11.arch.ObjectId;

public class GetRegistrationStop
{
    private static final String kUniqueOid = "5";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
