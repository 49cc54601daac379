package com.meldevo.m11.debug;

/**
 * Debug output of the agent, on standard error.
 */
public class M11Debug
{
    public static final int kSeverityCritical = 1;

    public static boolean Development = false;

    public static void log(String msg)
    {
        System.err.println(msg);
    }

    public static void log(int severity, String msg)
    {
        System.err.println("[" + severity + "] " + msg);
    }
}
