package com.meldevo.m11.arch.datasource;

/**
 * The outcome of a get: a value, or an error mark.
 */
public class GetResult
{
    private Object theValue;
    private boolean theError = false;

    public void setValue(Object value)
    {
        theValue = value;
    }

    public Object getValue()
    {
        return theValue;
    }

    public void setError()
    {
        theError = true;
    }

    public boolean hasError()
    {
        return theError;
    }
}
