/*
 * Extends the general data source with one extra read, getNonCached, which may throw for an
 * invalid object id or a communication failure.
 */
package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;

public interface IPowerSourceDataSource extends IDataSource {
	GetResult getNonCached(ObjectId oid) throws InvalidObjectIdException, CommunicationException;
}
