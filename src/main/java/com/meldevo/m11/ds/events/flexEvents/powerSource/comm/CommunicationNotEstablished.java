/*
 * Id formed from the string form of the comm Group id, then ".4".
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.comm;

import com.meldevo.m11.arch.ObjectId;

public class CommunicationNotEstablished
{
    private static final String kUniqueOid = "4";

    public static final ObjectId kOid =
        new ObjectId(Group.kOid + "." + kUniqueOid);
}
