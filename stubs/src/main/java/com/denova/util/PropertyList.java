/*
 * Stand-in for the host installer framework (not served by any registry): the installer's
 * property list, string keys and values; booleans are kept as "true"/"false".
 */
package com.denova.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyList extends Properties
{
    public void setBooleanProperty(String key, boolean value)
    {
        setProperty(key, String.valueOf(value));
    }

    public boolean getBooleanProperty(String key, boolean dflt)
    {
        String value = getProperty(key);
        return (value == null) ? dflt : Boolean.parseBoolean(value.trim());
    }

    /**
     * Adds the entries of a properties-style file (key=value lines); false when there is no such
     * file.
     */
    public boolean load(String fileName) throws IOException
    {
        if (!new File(fileName).isFile())
        {
            return false;
        }
        try (InputStream in = new FileInputStream(fileName))
        {
            load(in);
        }
        return true;
    }
}
