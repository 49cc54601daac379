/*
 * Stand-in for the host installer framework (not served by any registry): with clean-up enabled,
 * the installer's temp directory (CustomInstaller.getTempDirectory()) is removed when the JVM ends.
 */
package com.denova.io;

import com.denova.JExpress.Installer.CustomInstaller;

import java.io.File;

public class TempFiles
{
    private static volatile boolean theCleanupFlag;
    private static Thread theCleanup;

    public static synchronized void setCleanupEnabled(boolean on)
    {
        theCleanupFlag = on;
        if (on && (theCleanup == null))
        {
            File dir = new File(CustomInstaller.getTempDirectory());
            theCleanup = new Thread(() -> {
                if (theCleanupFlag)
                {
                    remove(dir);
                }
            });
            Runtime.getRuntime().addShutdownHook(theCleanup);
        }
    }

    private static void remove(File f)
    {
        File[] children = f.listFiles();
        if (children != null)
        {
            for (File c : children)
            {
                remove(c);
            }
        }
        f.delete();
    }
}
