/*
 * Keeps a growing list of immutable entries that addEntry appends to and iterator reads back in
 * the order they were added. Both the schedule and its entries are Serializable, so the whole
 * schedule can be written out with Java serialization as one value.
 */
package com.meldevo.m11.ds.services.ShutdownBehavior;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * The scheduled shutdowns, stored in m11.cfg under "ShutdownBehavior.ScheduleShutdown". Each
 * entry: enabled or not, its periodicity code, the first start and the shutdown length.
 */
public class ScheduleShutdown implements Serializable
{
    /**
     * Raw Vector that holds only ScheduleEntry objects, in addEntry order; being a Vector, its own
     * add and read calls are synchronized.
     */
    private final Vector theEntries = new Vector();

    public Iterator iterator()
    {
        // The iterator runs over the live list, so its remove takes entries out of the schedule,
        // and an addEntry made during a walk makes the next step fail.
        return theEntries.iterator();
    }

    public void addEntry(boolean enable, int periodicity, Date startDate, int lengthMinutes)
    {
        theEntries.add(new ScheduleEntry(enable, periodicity, startDate, lengthMinutes));
    }

    public static class ScheduleEntry implements Serializable
    {
        private final boolean theEnable;
        private final int thePeriodicity;
        /**
         * The caller's Date object is kept as it is, so a later change to that Date shows up in
         * this entry.
         */
        private final Date theStartDate;
        private final int theLengthMinutes;

        /**
         * Package-private, so code outside this package can only create entries through addEntry.
         */
        ScheduleEntry(boolean enable, int periodicity, Date startDate, int lengthMinutes)
        {
            theEnable = enable;
            thePeriodicity = periodicity;
            theStartDate = startDate;
            theLengthMinutes = lengthMinutes;
        }

        public boolean getEnable()
        {
            return theEnable;
        }

        public int getPeriodicity()
        {
            return thePeriodicity;
        }

        public Date getStartDate()
        {
            return theStartDate;
        }

        public int getLengthMinutes()
        {
            return theLengthMinutes;
        }
    }
}
