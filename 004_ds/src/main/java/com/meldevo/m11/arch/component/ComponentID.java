package com.meldevo.m11.arch.component;

/**
 * Names a component; its text prefixes the component's keys in permanent storage.
 */
public class ComponentID implements java.io.Serializable
{
    private final String theName;

    public ComponentID(String name)
    {
        theName = name;
    }

    public boolean equals(Object other)
    {
        return (other instanceof ComponentID) && theName.equals(((ComponentID)other).theName);
    }

    public int hashCode()
    {
        return theName.hashCode();
    }

    public String toString()
    {
        return theName;
    }
}
