/*
 * Stand-in for the host installer framework (not served by any registry): runs a command line
 * (split at white space, no shell) and waits for it; its output goes to this process's output.
 */
package com.denova.runtime;

import java.io.IOException;

public class Exec
{
    public static void runCommand(String cmd) throws IOException, InterruptedException
    {
        new ProcessBuilder(cmd.trim().split("\\s+")).inheritIO().start().waitFor();
    }
}
