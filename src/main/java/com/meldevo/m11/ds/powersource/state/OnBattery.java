/*
 * Forms the on-battery value's object id from the state group's id followed by ".1".
 */
package com.meldevo.m11.ds.powersource.state;

import com.meldevo.m11.arch.ObjectId;

public class OnBattery
{
    private static final String kUniqueOid = "1";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
