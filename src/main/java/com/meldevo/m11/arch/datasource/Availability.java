/*
 * Wraps one availability flag as an IAvailability; toString gives "true" or "false".
 */
package com.meldevo.m11.arch.datasource;

public class Availability implements IAvailability
{
    private final boolean theAvailable;

    public Availability(boolean available)
    {
        theAvailable = available;
    }

    public String toString()
    {
        return String.valueOf(theAvailable);
    }
}
