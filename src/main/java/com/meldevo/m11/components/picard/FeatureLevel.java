/*
 * Supplies a read-only integer feature level that is loaded once from permanent storage at
 * construction and then served unchanged by every getValue call. The stored entry is looked up
 * under the component ID "Picard" and the key "FeatureLevel". If that lookup throws, the default
 * of 1 set by the field initializer stays in place and a critical message is logged. setValue
 * always throws, so the level can only change through storage and a new instance.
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
import com.meldevo.m11.debug.M11Debug;

public class FeatureLevel implements IDataObject
{
	private final String kFeatureLevelIdentifier = "FeatureLevel";
	private final int kDefaultLevel = 1;
	private IDataSourceContainer theDataSourceContainer;
	private IPermanentStorage thePermanentStorage;
	/**
	 * Holds the default until the constructor's storage read overwrites it.
	 */
	private Integer theFeatureLevel = new Integer( kDefaultLevel );

	FeatureLevel( IDataSourceContainer dataSourceContainer, IPermanentStorage storage )
	{
		theDataSourceContainer = dataSourceContainer;
		thePermanentStorage = storage;

		//try to read the feature level - just set theFeatureLevel to the default if this fails
		try
		{
			// A stored value that isn't an Integer fails this cast with ClassCastException, which
			// the catch below also handles, leaving the default of 1.
			theFeatureLevel = (Integer)thePermanentStorage.readData( getComponentID(), kFeatureLevelIdentifier );
		}
		catch ( Exception e )
		{
			M11Debug.log( M11Debug.kSeverityCritical, "Feature Level was not found - using default." );
		}
	}

	public Object getValue( ObjectId objectID )
	throws CommunicationException
	{
		return theFeatureLevel;
	}

	public Object getValue( ObjectId objectID, Object parameter )
	throws CommunicationException
	{
		return getValue( objectID );
	}

	public ComponentID getComponentID()
	{
		return new ComponentID( "Picard" );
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
