/*
 * Builds a constant identifier from the rms Group identifier plus ".3", distinct from suffixes 2,
 * 4 and 5.
 */
package com.meldevo.m11.ds.events.internalEvents.rms;

import com.meldevo.m11.arch.ObjectId;

public class RegistrationStop
{
    private static final String kUniqueOid = "3";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
