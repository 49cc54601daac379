/*
 * Stand-in for the host installer framework (not served by any registry): a log named name that
 * writes, one entry a line, to <temp dir>/<name>.log (CustomInstaller.getTempDirectory()).
 */
package com.denova.io;

import com.denova.JExpress.Installer.CustomInstaller;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Log
{
    private final File theFile;
    private PrintWriter theWriter;
    private boolean theLoggingFlag = true;

    public Log(String name)
    {
        theFile = new File(CustomInstaller.getTempDirectory(), name + ".log");
    }

    /**
     * While logging is off, writes are dropped; switching it off closes the file.
     */
    public synchronized void setLogging(boolean on)
    {
        theLoggingFlag = on;
        if (!on && (theWriter != null))
        {
            theWriter.close();
            theWriter = null;
        }
    }

    public synchronized void write(String msg)
    {
        PrintWriter out = writer();
        if (out != null)
        {
            out.println(msg);
            out.flush();
        }
    }

    public synchronized void write(Throwable t)
    {
        PrintWriter out = writer();
        if (out != null)
        {
            t.printStackTrace(out);
            out.flush();
        }
    }

    public synchronized void flush()
    {
        if (theWriter != null)
        {
            theWriter.flush();
        }
    }

    private PrintWriter writer()
    {
        if (theLoggingFlag && (theWriter == null))
        {
            try
            {
                theWriter = new PrintWriter(new FileWriter(theFile, true));
            }
            catch (IOException e)
            {
                System.err.println("Cannot write " + theFile + ": " + e.getMessage());
                theLoggingFlag = false;
            }
        }
        return theWriter;
    }
}
