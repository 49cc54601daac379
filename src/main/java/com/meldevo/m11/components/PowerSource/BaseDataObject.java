package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.PowerSource.Formatters.EventFormatter;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * What every data object shares: its name, the oids it serves and the making of its events. It
 * serves no value and takes no set unless a subclass does.
 */
public class BaseDataObject implements IDataObject {
	private String theDataObjectName;
	private Vector theSupportedOids = new Vector();

	public void setDataObjectName( String aName ) {
		theDataObjectName = aName;
	}

	public void addSupportedOid( ObjectId anOid ) {
		theSupportedOids.addElement( anOid );
	}

	public Enumeration getSupportedOids() {
		return theSupportedOids.elements();
	}

	public GetResult getData( ObjectId anOid, int anAttribute )
		throws InvalidObjectIdException, NotInitializedException {
		throw new InvalidObjectIdException();
	}

	/**
	 * Without a device value of its own, the object's value is its current one; one not yet known
	 * gives an error result.
	 */
	public GetResult getNonCachedData( ObjectId anOid )
		throws InvalidObjectIdException, CommunicationException {
		try {
			return getData( anOid, 0 );
		} catch ( NotInitializedException e ) {
			GetResult result = new GetResult();
			result.setError();
			return result;
		}
	}

	public void setData( ObjectId anOid, Object aValue, SetResult aResult )
		throws InvalidObjectIdException, CommunicationException, InvalidValueException {
		throw new InvalidObjectIdException();
	}

	public Event makeEvent( ObjectId anEventOid ) {
		return new Event( anEventOid, true, EventFormatter.getEventFormatter() );
	}

	/**
	 * Appends the cleared twin of aLastEvent, if there is one.
	 */
	public void undoLastEvent( Vector events, Event aLastEvent ) {
		if ( aLastEvent != null ) {
			events.addElement( new Event( aLastEvent.getObjectId(), false, aLastEvent.getFormatter() ) );
		}
	}
}
