/*
 * Builds a constant identifier from the rms Group identifier plus ".4", distinct from suffixes 2,
 * 3 and 5.
 */
package com.meldevo.m11.ds.events.internalEvents.rms;

import com.meldevo.m11.arch.ObjectId;

public class GetRegistrationStart
{
    private static final String kUniqueOid = "4";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
