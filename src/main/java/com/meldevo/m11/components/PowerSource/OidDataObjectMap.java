package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;

/**
 * One entry of the manager's map: an oid and the data object serving it.
 */
class OidDataObjectMap {
	private IDataObject theDataObject;
	private ObjectId theOid;

	OidDataObjectMap( IDataObject aDataObject, ObjectId anOid ) {
		theDataObject = aDataObject;
		theOid = anOid;
	}

	IDataObject getDataObject() {
		return theDataObject;
	}

	ObjectId getOid() {
		return theOid;
	}
}
