package com.meldevo.m11.ds.host.operatingSystemGroup;

import com.meldevo.m11.arch.ObjectId;

public class OSShutdownType
{
    private static final String kUniqueOid = "4";

    /**
     * Suffix 4 sits under the same Group as IsPowerOffCapable's 5, and the shutdown codes below
     * run 0 to 2.
     */
    public static final ObjectId kOid = new ObjectId(Group.kOid + "." + kUniqueOid);

    /**
     * @component (property {java.lang.String} unitName Down);
     */
    public static final int kDown = 0;

    /**
     * @component (property {java.lang.String} unitName Hibernate);
     */
    public static final int kHibernate = 1;

    /**
     * @component (property {java.lang.String} unitName DownAndOff);
     */
    public static final int kDownAndOff = 2;
}
