/*
 * Builds one text description of the operating system by joining a name and a version with a
 * single space; for example, "Linux" and "5.4" give "Linux 5.4". Both parts are fixed at
 * construction. They come from permanent storage under the keys "OSName" and "OSVersion" for the
 * given component ID, or, if either read throws, both come from the JVM's os.name and os.version
 * properties. The value is read-only, and setValue always throws.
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

public class OSDescription implements IDataObject
{
	private final String kOSNameProperty	= "os.name";
	private final String kOSVersionProperty	= "os.version";
	private final String kOSName			= "OSName";
	private final String kOSVersion			= "OSVersion";
	private String theOSName;
	private String theOSVersion;
	private IPermanentStorage theStorage;
	private ComponentID theComponentID;

	OSDescription( IPermanentStorage storage, ComponentID componentID )
	{
		theStorage			= storage;
		theComponentID		= componentID;
		try
		{
			theOSName		= (String)theStorage.readData( theComponentID, kOSName );
			theOSVersion	= (String)theStorage.readData( theComponentID, kOSVersion );
		}
		/*!
			- if either one of these fail we need to keep them consistent with each other
			- therefore if either one of them fails we will do both of them again to be
			- sure
		*/
		catch ( Exception e )
		{
			// The name may already have been assigned from storage when the version read fails, so
			// both fields are reassigned here. This ensures the description never pairs a stored
			// name with a live version.
			theOSName		= System.getProperty( kOSNameProperty );
			theOSVersion	= System.getProperty( kOSVersionProperty );
		}
	}
	
	public Object getValue( ObjectId objectID )
	throws CommunicationException
	{
		return theOSName + " " + theOSVersion;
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
