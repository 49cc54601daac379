/*
 * Reports the running Java version from the "java.version" system property, querying it on each
 * getValue call. The value is read-only, so setValue always throws, availability is always true,
 * and no allowed values or formatter are provided.
 */
package com.meldevo.m11.components.picard;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;

public class JREVersion implements IDataObject
{
	JREVersion()
	{
	}

	public Object getValue( ObjectId objectID )
	throws CommunicationException
	{
		return System.getProperty( "java.version" );
	}

	public Object getValue( ObjectId objectID, Object parameter )
	throws CommunicationException
	{
		// The parameter is ignored, so both overloads give the same result.
		return getValue( objectID );
	}

	public void setValue( ObjectId objectID, Object value, SetResult result )
	throws InvalidValueException, CommunicationException
	{
		throw new InvalidValueException();
	}

	public IAvailability getAvailability( ObjectId objectID )
	{
		return new Availability( true );
	}

	public IAllowedValues getAllowedValues( ObjectId objectID )
	{
		return null;
	}

	public IFormatter getFormatter( ObjectId objectID )
	{
		return null;
	}
}
