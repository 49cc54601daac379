/*
 * Publishes one constant identifier made from the same-package Group identifier's text followed by
 * ".1".
 */
package com.meldevo.m11.ds.events.internalEvents.shutdownerlets;

import com.meldevo.m11.arch.ObjectId;

public class AppShutConfig
{
    private static final String kUniqueOid =
        "1";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);

}
