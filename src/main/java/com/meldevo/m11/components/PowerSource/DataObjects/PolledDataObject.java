package com.meldevo.m11.components.PowerSource.DataObjects;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.components.PowerSource.BaseDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceTranslator;
import com.meldevo.m11.components.PowerSource.Interfaces.IEepromSelectDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateMonitor;
import com.meldevo.m11.components.PowerSource.Interfaces.IUpdatable;
import com.meldevo.m11.components.PowerSource.NotInitializedException;
import com.meldevo.m11.ds.powersource.state.StatusRegisterData;

import java.util.Vector;

/**
 * One device value, asked of the UPS by one command each update. The answer becomes a value of
 * the object's kind; a changed value is notified to the state monitor, the first one too, except
 * for an identity, whose first value is only what a change is measured against.
 */
public class PolledDataObject extends BaseDataObject
	implements IDataObject, IUpdatable, IEepromSelectDataObject {

	public static final int kFloat = 0;
	public static final int kInteger = 1;
	/** the status register, hex */
	public static final int kHex = 2;
	/** Boolean: the on-battery bit of the status register */
	public static final int kOnBattery = 3;
	public static final int kText = 4;
	public static final int kIdentity = 5;

	private ObjectId theOid;
	private String theCommand;
	private int theKind;
	private IDeviceTranslator theDeviceTranslator;
	private IStateMonitor theStateMonitor;
	private Object theCachedValue = null;
	private Vector theAllowedValues = null;

	public PolledDataObject( ObjectId anOid, String aCommand, int aKind,
		IDeviceTranslator aTranslator, IStateMonitor aMonitor ) {
		theOid = anOid;
		theCommand = aCommand;
		theKind = aKind;
		theDeviceTranslator = aTranslator;
		theStateMonitor = aMonitor;
		setDataObjectName( aCommand );
		addSupportedOid( anOid );
	}

	/**
	 * Attribute 0 is the last value, 2 the allowed values (an error until reset).
	 */
	public GetResult getData( ObjectId anOid, int anAttribute )
		throws InvalidObjectIdException, NotInitializedException {
		if ( !theOid.equals( anOid ) ) {
			throw new InvalidObjectIdException();
		}
		GetResult result = new GetResult();
		if ( anAttribute == 0 && theCachedValue == null ) {
			throw new NotInitializedException();
		} else if ( anAttribute == 0 ) {
			result.setValue( theCachedValue );
		} else if ( anAttribute == 2 && theAllowedValues != null ) {
			result.setValue( theAllowedValues );
		} else {
			result.setError();
		}
		return result;
	}

	public GetResult getNonCachedData( ObjectId anOid )
		throws InvalidObjectIdException, CommunicationException {
		if ( !theOid.equals( anOid ) ) {
			throw new InvalidObjectIdException();
		}
		Object value = parse( theDeviceTranslator.request( theCommand ) );
		if ( value == null ) {
			throw new CommunicationException();
		}
		GetResult result = new GetResult();
		result.setValue( value );
		return result;
	}

	public void updateData() throws InvalidValueException {
		Object value = parse( theDeviceTranslator.request( theCommand ) );
		if ( value == null ) {
			throw new InvalidValueException();
		}
		Object last = theCachedValue;
		theCachedValue = value;
		if ( !value.equals( last ) && ( last != null || theKind != kIdentity ) ) {
			theStateMonitor.dataChangeNotify( theOid, value );
		}
	}

	public boolean isDynamic() {
		return true;
	}

	/**
	 * Null for no answer or one that is not of the kind ("NA").
	 */
	private Object parse( String anAnswer ) {
		if ( anAnswer == null ) {
			return null;
		}
		try {
			switch ( theKind ) {
				case kFloat: return Float.valueOf( anAnswer );
				case kInteger: return Integer.valueOf( anAnswer );
				case kHex: return Integer.valueOf( anAnswer, 16 );
				case kOnBattery: return Boolean.valueOf( new StatusRegisterData( Integer.parseInt( anAnswer, 16 ) )
					.isBitSet( StatusRegisterData.kOnBatteryBit ) );
				default: return anAnswer;
			}
		} catch ( NumberFormatException e ) {
			return null;
		}
	}

	/**
	 * availableString is "#" and entries of: command, firmware letter, count digit, width digit,
	 * then count values of width characters ("uD43132135138129": for 'u' on firmware 'D' 132, 135,
	 * 138 and 129).
	 */
	public void resetAllowedValues( String availableString, char firmwareRev ) {
		Vector values = new Vector();
		int pos = 1;
		while ( pos + 4 <= availableString.length() ) {
			boolean mine = availableString.charAt( pos ) == theCommand.charAt( 0 )
				&& availableString.charAt( pos + 1 ) == firmwareRev;
			int count = availableString.charAt( pos + 2 ) - '0';
			int width = availableString.charAt( pos + 3 ) - '0';
			pos += 4;
			for ( int i = 0; i < count && pos + width <= availableString.length(); i++, pos += width ) {
				if ( mine ) {
					values.addElement( availableString.substring( pos, pos + width ) );
				}
			}
		}
		theAllowedValues = values;
	}
}
