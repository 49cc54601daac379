package com.meldevo.m11.debug;

/**
 * Log (component life) and trace (failures) lines of the agent, on standard error.
 */
public class DEBUG
{
    public static void Log(String msg)
    {
        System.err.println("LOG: " + msg);
    }

    public static void Trace(String msg)
    {
        System.err.println("TRACE: " + msg);
    }
}
