/*
 * Checked exception whose message is the combined entry name it concerns.
 */
package com.meldevo.m11.arch.storage;

public class StorageEntryException extends Exception
{
    public StorageEntryException(String key)
    {
        super(key);
    }
}
