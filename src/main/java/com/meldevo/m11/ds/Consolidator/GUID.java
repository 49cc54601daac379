/*
 * Builds a constant identifier by appending ".16" to the same-package Group identifier.
 */
package com.meldevo.m11.ds.Consolidator;

import com.meldevo.m11.arch.ObjectId;

public class GUID
{
    private static final String kUniqueOid = "16";

    public static final ObjectId kOid = new ObjectId(Group.kOid + "." + kUniqueOid);
}
