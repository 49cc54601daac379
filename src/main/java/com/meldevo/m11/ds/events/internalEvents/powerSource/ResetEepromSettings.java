/*
 * Id formed from the string form of this package's Group id, then ".2".
 */
package com.meldevo.m11.ds.events.internalEvents.powerSource;

import com.meldevo.m11.arch.ObjectId;

public class ResetEepromSettings
{
    private static final String kUniqueOid = "2";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
