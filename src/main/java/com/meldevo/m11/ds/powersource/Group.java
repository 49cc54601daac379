/*
 * Object id "3.1"; StopMonitoring extends it with its own suffix.
 */
package com.meldevo.m11.ds.powersource;

import com.meldevo.m11.arch.ObjectId;

public class Group
{
    public static final ObjectId kOid =
        new ObjectId("3.1");
}
