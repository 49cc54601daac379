package com.meldevo.m11.components.picard;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;

public interface IDataObject
{
	Object getValue( ObjectId objectID ) throws CommunicationException;

	Object getValue( ObjectId objectID, Object parameter ) throws CommunicationException;

	void setValue( ObjectId objectID, Object value, SetResult result )
	throws InvalidValueException, CommunicationException;

	IAvailability getAvailability( ObjectId objectID );

	IAllowedValues getAllowedValues( ObjectId objectID );

	IFormatter getFormatter( ObjectId objectID );
}
