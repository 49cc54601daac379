/*
 * Stores values per component id and key; reading and writing can both throw
 * StorageEntryException.
 */
package com.meldevo.m11.arch.storage;

import com.meldevo.m11.arch.component.ComponentID;

public interface IPermanentStorage
{
    Object readData(ComponentID id, String key) throws StorageEntryException;

    void writeData(ComponentID id, String key, Object value) throws StorageEntryException;
}
