/*
 * Stand-in for the host installer framework (not served by any registry): Windows short paths and
 * registry values through the system's own cmd and reg commands. On other systems there are no
 * short paths (the path is returned as given), no registry value is found and nothing is deleted.
 */
package com.denova.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WindowsOS
{
    private static final boolean kWindows = System.getProperty("os.name", "").startsWith("Windows");

    public String getAncientShortPath(String path) throws IOException
    {
        if (!kWindows)
        {
            return path;
        }
        String shortPath = output("cmd", "/c", "for %I in (\"" + path + "\") do @echo %~sI");
        return (shortPath == null) ? path : shortPath.trim();
    }

    /**
     * Deletes the value valueName under the key keyPath.
     */
    public void deleteWindowsRegistry(String keyPath, String valueName) throws IOException
    {
        if (kWindows)
        {
            output("reg", "delete", keyPath, "/v", valueName, "/f");
        }
    }

    /**
     * The data of the value valueName under the key keyPath, null when there is none.
     */
    public String queryWindowsRegistry(String keyPath, String valueName)
    {
        if (!kWindows)
        {
            return null;
        }
        try
        {
            // reg prints the matching value as "    <name>    <type>    <data>"
            String line = output("reg", "query", keyPath, "/v", valueName);
            String[] fields = (line == null) ? new String[0] : line.trim().split("\\s{4}", 3);
            return (fields.length == 3) ? fields[2] : null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Runs the command and returns the last non-empty line it printed, null when it failed.
     */
    private static String output(String... cmd) throws IOException
    {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String last = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream())))
        {
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                if (line.trim().length() > 0)
                {
                    last = line;
                }
            }
            return (p.waitFor() == 0) ? last : null;
        }
        catch (InterruptedException e)
        {
            throw new IOException(e);
        }
    }
}
