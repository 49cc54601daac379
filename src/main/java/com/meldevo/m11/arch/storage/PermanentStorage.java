/*
 * Keeps every entry in one in-memory table, loaded once at construction. readData and writeData
 * share that table under the object's lock, and each write rewrites the whole file from it.
 */
package com.meldevo.m11.arch.storage;

import com.meldevo.m11.arch.component.ComponentID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * The configuration file (m11.cfg): a serialized Hashtable keyed "<ComponentID>.<key>".
 * No file gives an empty storage; every write saves the file.
 */
public class PermanentStorage implements IPermanentStorage
{
    private final File theFile;
    /**
     * Replaced by the file's table when one exists; otherwise empty until the first write.
     */
    private Hashtable theEntries = new Hashtable();

    public PermanentStorage(File file) throws Exception
    {
        theFile = file;
        if (file.exists())
        {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
            {
                // A file holding another type fails the cast, and that failure, like any read
                // error, leaves the constructor.
                theEntries = (Hashtable)in.readObject();
            }
        }
    }

    public synchronized Object readData(ComponentID id, String key) throws StorageEntryException
    {
        String entry = id + "." + key;
        // A missing entry is an exception, never a null result; a ComponentID with text comp and
        // key COMPort look up comp.COMPort.
        if (!theEntries.containsKey(entry))
        {
            throw new StorageEntryException(entry);
        }
        return theEntries.get(entry);
    }

    public synchronized void writeData(ComponentID id, String key, Object value) throws StorageEntryException
    {
        // The entry stays in memory even if saving below fails, so later reads still see it.
        theEntries.put(id + "." + key, value);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(theFile)))
        {
            out.writeObject(theEntries);
        }
        catch (Exception e)
        {
            throw new StorageEntryException(id + "." + key);
        }
    }
}
