/*
 * Publishes one constant identifier made from the same-package Group identifier's text followed by
 * ".4".
 */
package com.meldevo.m11.ds.events.consolidatorEvents.AutoUpdate;

import com.meldevo.m11.arch.ObjectId;

public class NotifyOnlyUpdateAvailable
{
    private static final String kUniqueOid = "4";

    public static final ObjectId kOid = new ObjectId(Group.kOid + "." + kUniqueOid);
}
