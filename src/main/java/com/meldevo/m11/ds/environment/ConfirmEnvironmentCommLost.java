/*
 * Id built from the string form of the environment Group id followed by ".10".
 */
package com.meldevo.m11.ds.environment;

import com.meldevo.m11.arch.ObjectId;

public class ConfirmEnvironmentCommLost
{
    private static final String kUniqueOid = "10";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
