package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.PowerSource.NotInitializedException;

import java.util.Enumeration;

/**
 * A data object serving the ids of getSupportedOids. Attribute 0 of getData is the value, 1 its
 * availability, 2 its allowed values, 3 its formatter.
 */
public interface IDataObject {
	GetResult getData(ObjectId oid, int attribute) throws InvalidObjectIdException, NotInitializedException;

	/**
	 * The value asked of the device now, not the cached one.
	 */
	GetResult getNonCachedData(ObjectId oid) throws InvalidObjectIdException, CommunicationException;

	/**
	 * Completes setResult, or throws.
	 */
	void setData(ObjectId oid, Object value, SetResult setResult)
		throws InvalidObjectIdException, CommunicationException, InvalidValueException;

	Enumeration getSupportedOids();
}
