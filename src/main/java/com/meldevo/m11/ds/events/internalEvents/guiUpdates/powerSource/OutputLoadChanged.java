/*
 * Defines one constant identifier from the same-package Group identifier (built from "3.5.2.4.1")
 * followed by ".3".
 */
package com.meldevo.m11.ds.events.internalEvents.guiUpdates.powerSource;

import com.meldevo.m11.arch.ObjectId;

public class OutputLoadChanged
{
    private static final String kUniqueOid =
        "3";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
