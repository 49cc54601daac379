/*
 * Forms the serial number's object id from the identification group's id followed by ".2".
 */
package com.meldevo.m11.ds.powersource.identification;

import com.meldevo.m11.arch.ObjectId;

public class SerialNumber
{
    private static final String kUniqueOid = "2";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
