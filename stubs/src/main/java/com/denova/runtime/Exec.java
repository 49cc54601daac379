/*
 * Stand-in for the host installer framework (not served by any registry): runs a command line
 * (split at white space, no shell) and waits for it; what it printed is then passed on to
 * System.out (through a file, so that a child it leaves running cannot hold the wait up).
 */
package com.denova.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Exec
{
    public static void runCommand(String cmd) throws IOException, InterruptedException
    {
        File output = File.createTempFile("exec", ".out");
        try
        {
            new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).redirectOutput(output)
                .start().waitFor();
            System.out.print(Files.readString(output.toPath()));
        }
        finally
        {
            output.delete();
        }
    }
}
