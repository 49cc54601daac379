/*
 * Builds a constant identifier from the rms Group identifier plus ".2", distinct from suffixes 3,
 * 4 and 5.
 */
package com.meldevo.m11.ds.events.internalEvents.rms;

import com.meldevo.m11.arch.ObjectId;

public class RegistrationStart
{
    private static final String kUniqueOid = "2";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
