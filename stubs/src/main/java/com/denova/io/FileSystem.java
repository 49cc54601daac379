/*
 * Stand-in for the host installer framework (not served by any registry): file copy and removal.
 */
package com.denova.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileSystem
{
    /**
     * Copies a file, replacing the target and making its missing parent folders.
     */
    public static void copyFile(String src, String dst) throws IOException
    {
        File target = new File(dst);
        if (target.getParentFile() != null)
        {
            target.getParentFile().mkdirs();
        }
        Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES);
    }

    public static void removeFile(String path) throws IOException
    {
        Files.delete(new File(path).toPath());
    }
}
