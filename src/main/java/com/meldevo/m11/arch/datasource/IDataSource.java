/*
 * Reads and writes values by ObjectId: get yields a GetResult holding a value or an error mark,
 * set a SetResult a caller can wait on.
 */
package com.meldevo.m11.arch.datasource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;

public interface IDataSource
{
    GetResult get(ObjectId oid) throws InvalidObjectIdException, CommunicationException;

    SetResult set(ObjectId oid, Object value) throws InvalidObjectIdException, InvalidValueException;
}
