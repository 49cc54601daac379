package com.meldevo.util.OEMDebug;

/**
 * Failure log for OEM builds, on standard error when OEM is set.
 */
public class OEMDebug
{
    public static boolean OEM = false;

    public static void log(Throwable e)
    {
        e.printStackTrace();
    }
}
