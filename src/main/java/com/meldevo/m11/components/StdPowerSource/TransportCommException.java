package com.meldevo.m11.components.StdPowerSource;

/**
 * A management card could not be reached or gave no usable answer.
 */
public class TransportCommException extends Exception
{
    public TransportCommException(String message)
    {
        super(message);
    }
}
