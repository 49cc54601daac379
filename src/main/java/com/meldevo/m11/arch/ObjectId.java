package com.meldevo.m11.arch;

/**
 * A dotted data-space id such as "3.5.2.4"; two ids are equal when their text is.
 */
public class ObjectId
{
    private final String theId;

    public ObjectId(String dottedId)
    {
        theId = dottedId;
    }

    public boolean equals(Object other)
    {
        return (other instanceof ObjectId) && theId.equals(((ObjectId)other).theId);
    }

    public int hashCode()
    {
        return theId.hashCode();
    }

    public String toString()
    {
        return theId;
    }
}
