package com.meldevo.m11.arch.component;

/**
 * Names a component; its text prefixes the component's keys in permanent storage.
 */
public class ComponentID
{
    private final String theName;

    public ComponentID(String name)
    {
        theName = name;
    }

    public String toString()
    {
        return theName;
    }
}
