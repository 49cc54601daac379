/*
 * Reports the operating system version, read once at construction from permanent storage under the
 * key "OSVersion" for the supplied component ID, with the JVM's os.version property as the
 * fallback. Both getValue overloads return the cached string unchanged and ignore the object ID
 * and parameter, and setValue always throws.
 */
package com.meldevo.m11.components.picard;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.storage.IPermanentStorage;

public class OSVersion implements IDataObject
{
	private final String kOSVersionProperty = "os.version";
	private final String kOSVersion			= "OSVersion";
	private IPermanentStorage theStorage;
	private ComponentID theComponentID;
	private String theOSVersion;

	OSVersion( IPermanentStorage storage, ComponentID componentID )
	{
		theStorage		= storage;
		theComponentID	= componentID;	
		try
		{
			theOSVersion = (String)theStorage.readData( theComponentID, kOSVersion );
		}
		catch ( Exception e )
		{
			// Any exception from the storage read or the String cast lands here, so a missing or
			// mistyped entry yields the live property value.
			theOSVersion = System.getProperty( kOSVersionProperty );
		}
	}
	
	public Object getValue( ObjectId objectID )
	throws CommunicationException
	{
		return theOSVersion;
	}

	public Object getValue( ObjectId objectID, Object parameter )
	throws CommunicationException
	{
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
