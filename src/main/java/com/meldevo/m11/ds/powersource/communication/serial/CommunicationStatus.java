/*
 * Id formed from the serial Group id's string form, not the communication one, then ".1".
 */
package com.meldevo.m11.ds.powersource.communication.serial;

import com.meldevo.m11.arch.ObjectId;

public class CommunicationStatus
{
    private static final String kUniqueOid = "1";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
