package com.meldevo.m11.components.PowerSource.DataObjects;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.PowerSource.BaseDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceTranslator;

/**
 * A set-only device mode: any set sends the mode's command, and succeeds when the UPS gives the
 * mode's answer ("Y" gives "SM" for smart mode).
 */
public class ModeDataObject extends BaseDataObject implements IDataObject {
	private ObjectId theOid;
	private String theCommand;
	private String theAnswer;
	private IDeviceTranslator theDeviceTranslator;

	public ModeDataObject( ObjectId anOid, String aCommand, String anAnswer, IDeviceTranslator aTranslator ) {
		theOid = anOid;
		theCommand = aCommand;
		theAnswer = anAnswer;
		theDeviceTranslator = aTranslator;
		setDataObjectName( aCommand );
		addSupportedOid( anOid );
	}

	public void setData( ObjectId anOid, Object aValue, SetResult aResult ) throws InvalidObjectIdException {
		if ( !theOid.equals( anOid ) ) {
			throw new InvalidObjectIdException();
		}
		aResult.setSuccessful( theAnswer.equals( theDeviceTranslator.request( theCommand ) ) );
	}
}
