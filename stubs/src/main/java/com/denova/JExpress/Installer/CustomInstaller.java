/*
 * Stand-in for the host installer framework (not served by any registry): what a custom installer
 * may ask of the host: its temp directory, the folder it was started from, its file groups and the
 * extraction of one of its files.
 */
package com.denova.JExpress.Installer;

import com.denova.io.FileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CustomInstaller
{
    private static String theTempDirectory;

    /**
     * One temp directory per process, made on first use (the logs are written there).
     */
    public static synchronized String getTempDirectory()
    {
        if (theTempDirectory == null)
        {
            try
            {
                theTempDirectory = Files.createTempDirectory("install").toString();
            }
            catch (IOException e)
            {
                throw new IllegalStateException("Cannot make the installer temp directory", e);
            }
        }
        return theTempDirectory;
    }

    public static String getStartDirectory()
    {
        return System.getProperty("user.dir");
    }

    /**
     * The file groups are the payload folders the control file names (key "payload", comma
     * separated).
     */
    public static boolean multipleFileGroups()
    {
        return Wizard.current().payloadFolders().length > 1;
    }

    /**
     * Copies the installer's file name (beside the control file) into the temp directory; a
     * missing file is written to the error log.
     */
    public static void extractFile(String name)
    {
        Wizard wizard = Wizard.current();
        try
        {
            FileSystem.copyFile(wizard.installerFile(name).getPath(), getTempDirectory() + File.separator + name);
        }
        catch (IOException e)
        {
            wizard.getErrorLog().write("Cannot extract " + name + ": " + e);
        }
    }
}
