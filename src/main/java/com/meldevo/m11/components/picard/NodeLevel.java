/*
 * Supplies a read-only integer node level loaded once from permanent storage under component ID
 * "Picard" and key "NodeLevel", with 1 as the default. The constructor performs the single read.
 * Afterwards getValue returns the cached Integer without touching storage again, so later changes
 * to storage are only seen by a new instance. setValue always throws, leaving storage as the sole
 * source of the value.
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

public class NodeLevel implements IDataObject
{
	private final String kNodeLevelIdentifier = "NodeLevel";
	private IDataSourceContainer theDataSourceContainer;
	private IPermanentStorage thePermanentStorage;
	private Integer theNodeLevel = new Integer( 1 );

	NodeLevel( IDataSourceContainer dataSourceContainer, IPermanentStorage storage )
	{
		theDataSourceContainer = dataSourceContainer;
		thePermanentStorage = storage;

		//	try to read the node level - just set theNodeLevel to the default if this fails
		try
		{
			// Any exception here, including a ClassCastException when the stored object isn't an
			// Integer, skips the assignment so the field keeps its initializer value of 1.
			theNodeLevel = (Integer)thePermanentStorage.readData( getComponentID(), kNodeLevelIdentifier );
		}
		catch ( Exception e )
		{
			M11Debug.log( M11Debug.kSeverityCritical, "Node Level was not found - using default." );
		}
	}

	public Object getValue( ObjectId objectID )
	throws CommunicationException
	{
		return theNodeLevel;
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
