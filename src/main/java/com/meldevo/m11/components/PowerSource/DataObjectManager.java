/*
 * Serves reads and writes of power-source object ids by handing each id to the data object
 * registered for it, and rebuilds that registry as communication with the device comes and goes.
 * The constructor builds a data object runner, creator, device detector and set-request runner
 * that share the state monitor, translator and configuration; the creator is given this manager.
 * addDataObjects files each object with the state monitor or the polling runner and records one
 * map entry per id it supports. get looks an id up in that map; set queues the write on the
 * set-request runner. update reacts to lifecycle and communication events, and the haveComm flag
 * decides whether suspend, resume and port changes act on the detector or on the runners.
 */
package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.components.PowerSource.Formatters.EventFormatter;
import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObjectCreator;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObjectManager;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObjectRunner;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceDetector;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceTranslator;
import com.meldevo.m11.components.PowerSource.Interfaces.IEepromSelectDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IPowerSourceDataSource;
import com.meldevo.m11.components.PowerSource.Interfaces.ISetRequestRunner;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateMonitor;
import com.meldevo.m11.components.PowerSource.Interfaces.IUpdatable;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.debug.M11Debug;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.TimeOnBatteryThresholdExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationEstablished;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLost;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLostWhileOnBattery;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.internalEvents.application.AllComponentsStarted;
import com.meldevo.m11.ds.events.internalEvents.application.OSPowerResume;
import com.meldevo.m11.ds.events.internalEvents.application.OSPowerSuspend;
import com.meldevo.m11.ds.events.internalEvents.powerSource.ComPortChanged;
import com.meldevo.m11.ds.events.internalEvents.powerSource.ResetEepromSettings;
import com.meldevo.m11.ds.events.internalEvents.powerSource.SignalTypeChanged;
import com.meldevo.m11.ds.powersource.Group;
import com.meldevo.m11.ds.powersource.StopMonitoring;
import com.meldevo.m11.ds.powersource.communication.CommunicationType;
import com.meldevo.m11.ds.powersource.device.DetectDevice;
import com.meldevo.m11.ds.powersource.device.SimpleMode;
import com.meldevo.m11.ds.powersource.identification.FirmwareRevision;
import com.meldevo.m11.ds.powersource.state.StatusRegister;
import com.meldevo.util.OEMDebug.OEMDebug;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class DataObjectManager
	implements IDataObjectManager, IEventConsumer, IPowerSourceDataSource {

	private IConfiguration theConfiguration;

	private IStateMonitor theStateMonitor;
	private IDeviceTranslator theDeviceTranslator;
	/**
	 * The two group ids handed out by getSupportedOids; filled once in the constructor and never
	 * changed.
	 */
	private Vector theSupportedOids = new Vector();
	private IEventProducer theEventProducer;
	/**
	 * One OidDataObjectMap per (data object, id) pair, searched in insertion order so the first
	 * entry for an id wins; emptied by resetDataObjectLists and doStop.
	 */
	private Vector theDataObjectOidMap = new Vector();
	private IDataObjectRunner theDataObjectRunner;
	private IDeviceDetector theDeviceDetector;
	private IDataObjectCreator theDataObjectCreator;
	private ISetRequestRunner theSetRequestRunner;

	/**
	 * Set by CommunicationEstablished and cleared by either loss event; it is the only record of
	 * which helpers are running when suspend, resume or a port change arrives.
	 */
	private boolean haveComm = false;

	private static final String kUPSLinkCommand = "c";
	private static final String kDataObjectName = "DataObjectManager";
	
	public DataObjectManager(IStateMonitor aStateMonitor, IDeviceTranslator aDeviceTranslator, IConfiguration aConfig) {
		theStateMonitor = aStateMonitor;
		theDeviceTranslator = aDeviceTranslator;
		theConfiguration = aConfig;
		theDataObjectRunner = new DataObjectRunner (theConfiguration, theStateMonitor );
		// The creator receives this manager, and the detector receives the creator, so the creator
		// is built before the detector.
		theDataObjectCreator = new DataObjectCreator(theStateMonitor,this,theDeviceTranslator, theConfiguration );
		theDeviceDetector = new DeviceDetector(theDataObjectCreator, theDeviceTranslator, theStateMonitor, theConfiguration );
		theSetRequestRunner = new SetRequestRunner( theConfiguration );

		theSupportedOids.addElement( Group.kOid );
		theSupportedOids.addElement( com.meldevo.m11.ds.environment.Group.kOid );
	}
		
	public void update( Event anEvent ) {
		// Inactive events are dropped, so a cleared event never triggers a restart.
		if ( anEvent == null || !anEvent.isActive() ) {
			return;
		}
		ObjectId oid = anEvent.getObjectId();
		if ( oid.equals( AllComponentsStarted.kOid ) ) {
			/*
			 * Immediately notify state monitor that we are initialized
			 */
			theStateMonitor.dataChangeNotify(AllComponentsStarted.kOid,  null);
		} else if ( oid.equals( CommunicationLost.kOid )
			|| oid.equals( CommunicationLostWhileOnBattery.kOid ) ) {
			// After a loss the registry is rebuilt with only the persistent objects, and the
			// detector is restarted to look for the device again.
			haveComm = false;
			resetDataObjectLists();
			theDeviceDetector.start();
		} else if ( oid.equals( CommunicationEstablished.kOid ) ) {
			haveComm = true;
			theDataObjectRunner.start();
			theSetRequestRunner.start();
		} else if ( oid.equals( OSPowerSuspend.kOid ) ) {
			// Without communication only the detector is running; with it, the set-request runner
			// is stopped before the polling runner.
			if ( !haveComm ) {
				theDeviceDetector.stop();
			} else {
				theSetRequestRunner.stop();
				theDataObjectRunner.stop();
			}
		} else if ( oid.equals( OSPowerResume.kOid ) ) {
			if ( haveComm ) {
				theDataObjectRunner.start();
				theSetRequestRunner.start();
				// The data runner emptied its queue when it stopped: the device is detected
				// again, as after a port change, and its objects are installed anew.
				theStateMonitor.dataChangeNotify( 
					DetectDevice.kOid, new Integer( 3 ) );
			} else {
				theDeviceDetector.start();
			}
		} else if ( oid.equals( SignalTypeChanged.kOid ) ) {
			changeSignalingType();
		} else if ( oid.equals( ComPortChanged.kOid ) ) {
			// With communication the registry is rebuilt before the port is swapped, so no polling
			// runs against the old port.
			if ( !haveComm ) {
				theDeviceDetector.stop();
			} else {
				resetDataObjectLists();
				
			}
			// Close then open moves the translator to the new port; a failed open is only logged
			// and the restart below still runs.
			try {
				theDeviceTranslator.closeDevice();
				theDeviceTranslator.openDevice();	
			}
			catch (DeviceOpenException e) {
				if (OEMDebug.OEM) {
					OEMDebug.log(e);
				}
				if (M11Debug.Development) {					
					M11Debug.log("Error re-opening new com port");
				}
			}
			if ( haveComm ) {
				theStateMonitor.dataChangeNotify( 
					DetectDevice.kOid, new Integer( 3 ) );
			} else {
				theDeviceDetector.start();
			}
		} else if( oid.equals( ResetEepromSettings.kOid )) {
			// Each registered object that accepts allowed-value resets gets the available string
			// and one option character from the firmware revision.
			String availableString = theDataObjectCreator.queryAvailableString();
			String firmwareRev = null;
			try {
				// Takes the character just after the last '.', or at index 2 with no '.'; "1.2.Q9"
				// gives 'Q' and "ABCD" gives 'C'. A string that is too short, such as "1.",
				// throws; that exception and a failed lookup are swallowed and leave firmwareRev
				// null.
				String firmwareRevValue = (String)get( FirmwareRevision.kOid ).getValue();
				if ( firmwareRevValue != null ) {
					// finds the option character in firmwareRevValue,
					// using index 2 as default in case '.' is not found
					int pos = firmwareRevValue.lastIndexOf(".");
					if ( pos < 0 ) {
						pos = 2;
					} else {
						// shift to the position after the last '.'
						pos++;
					}
					firmwareRev = firmwareRevValue.substring(pos,pos+1);
					
				}
			} catch ( Exception e ) {}				
			// Nothing is reset unless both strings are known; an object mapped under several ids
			// is reset once per map entry.
			if ( availableString != null && firmwareRev != null ) {
				Object obj;
				for ( Iterator it = theDataObjectOidMap.iterator(); 
						it != null && it.hasNext(); ) 
				{
					obj = ((OidDataObjectMap)it.next()).getDataObject();
					if ( obj != null && obj instanceof IEepromSelectDataObject ) {
						((IEepromSelectDataObject)obj).resetAllowedValues(
								availableString, firmwareRev.charAt(0) );
					}
				}			
			}				
		}
	}
	
	/**
	 * The order matters: both runners are stopped before the map and state monitor are cleared,
	 * and the persistent objects are installed again. Only the set-request runner is restarted
	 * here; the polling runner is left stopped.
	 */
	private void resetDataObjectLists() {
		theSetRequestRunner.stop();
		theDataObjectRunner.stop();
		theDataObjectOidMap.removeAllElements();
		theStateMonitor.reset();
		theDataObjectCreator.installPersistentDataObjects();
		theSetRequestRunner.start();
	}
					
	/**
	 * Ids returned here should match the branches in update, since an id handled there but not
	 * listed is never delivered.
	 */
	public Enumeration getConsumedEvents() {
		Vector events = new Vector();
		events.addElement( AllComponentsStarted.kOid );
		events.addElement( CommunicationLost.kOid );
		events.addElement( CommunicationLostWhileOnBattery.kOid );
		events.addElement( CommunicationEstablished.kOid );
		events.addElement( OSPowerSuspend.kOid );
		events.addElement( OSPowerResume.kOid );
		events.addElement( ComPortChanged.kOid );
		events.addElement( ResetEepromSettings.kOid );
		events.addElement( SignalTypeChanged.kOid);
		
		return events.elements();
	}
	
	public void registerEventProducer( IEventProducer producer ) 
		throws RegistrationException {
		theEventProducer = producer;
	}
	public void unRegisterEventProducer( IEventProducer producer )
		throws RegistrationException  {
		// The argument is not consulted; the producer stored by registerEventProducer is the one
		// told to drop this consumer.
		if ( theEventProducer != null ) {
			theEventProducer.unRegisterEventConsumer( this );
		}	
	}
	
	public Enumeration getSupportedOids() {
		Enumeration theEnum = null;
		if ( theSupportedOids != null ) {
			theEnum = theSupportedOids.elements();
		}
		return theEnum;
	}
	
	/**
	 * Linear search of the id map; a null id or an id with no entry throws
	 * InvalidObjectIdException instead of returning null.
	 */
	private IDataObject getSupportingObject( ObjectId oid ) 
		throws InvalidObjectIdException {
			
		IDataObject theObj = null;
	
		if ( oid != null ) {
			Enumeration theE = theDataObjectOidMap.elements();
			while ( theE.hasMoreElements() ) {
				OidDataObjectMap tmp = (OidDataObjectMap)theE.nextElement();
				if ( oid.equals( tmp.getOid() ) ) {
					theObj = tmp.getDataObject();
					break;
				}
			}
		}
		if ( theObj == null ) {
			throw new InvalidObjectIdException();
		}
			
		return theObj;
	}
	
	public GetResult get( ObjectId anOid ) 
		throws InvalidObjectIdException, CommunicationException {
		return get( anOid, 0 );
	}

	public GetResult get( ObjectId anOid, int aRow ) 
		throws InvalidObjectIdException, CommunicationException {
		IDataObject theObj = getSupportingObject( anOid );
		GetResult result;
		try {
			result = theObj.getData( anOid, aRow );
		} catch( NotInitializedException e ) {
			result = new GetResult();
			result.setError();
		}
		return result;
	}
	
	public GetResult getNonCached( ObjectId anOid )
		throws InvalidObjectIdException, CommunicationException {
		return getSupportingObject( anOid ).getNonCachedData( anOid );
	}
	
	/**
	 * Row-id lookups are not handled: every call returns an error result without touching the map.
	 */
	public GetResult get( ObjectId anOid, Object aRowId )
		throws InvalidObjectIdException, CommunicationException {
		GetResult result = new GetResult();
		result.setError();
		return result;
	}

	public SetResult set( ObjectId anOid, Object aValue )
		throws InvalidObjectIdException, InvalidValueException {
		// The result is returned at once and completed later, either by the stop thread or by the
		// set-request runner.
		SetResult result = new SetResult();

		if (StopMonitoring.kOid.equals(anOid) ) {
			// The thread starts itself in its constructor, so this line alone runs doStop in the
			// background; aValue is not checked on this path.
			new DoStopThread(this, this, result );
		} else {
			// Null values are rejected before the lookup, and an unknown id throws from
			// getSupportingObject, so only mapped ids reach the queue.
			if ( aValue == null ) {
				throw new InvalidValueException();
			}

			IDataObject theObj = getSupportingObject( anOid );
			theSetRequestRunner.insert( anOid, aValue, result, theObj );
		}
		
		return result;
	}

	/**
	 * Runs doStop off the caller's thread and then marks the SetResult successful; as a daemon it
	 * does not keep the JVM alive.
	 */
	private static class DoStopThread 
		extends Thread {

		private final DataObjectManager owner;
		
		private DataObjectManager theManager;
		private SetResult theResult;
		
		public DoStopThread( 
			final DataObjectManager anOwner, 
			final DataObjectManager manager, 
			final SetResult result) 
		{
			super();
			owner = anOwner;
			
			theManager = manager;
			theResult = result;
			setDaemon(true);
			start();
		}
		public synchronized void run() {
			theManager.doStop();
			theResult.setSuccessful(true);
		}
	}

	/**
	 * Persistent objects are installed before the state monitor starts, and the detector starts
	 * last; the polling runner is started only by CommunicationEstablished.
	 */
	public void start() {
		theDataObjectCreator.installPersistentDataObjects();
		theStateMonitor.start();
		theSetRequestRunner.start();
		theDeviceDetector.start();
		DEBUG.Log( "DataObjectManager started" );
	}
	
	public void stop() {
		doStop();
	}

	/**
	 * SimpleMode is set while the map still holds its object and before the set-request runner
	 * stops, so the write can still be looked up and queued; any failure is ignored. The map is
	 * cleared last.
	 */
	private void doStop() {
		theDeviceDetector.stop();
		theDataObjectRunner.stop();
		theStateMonitor.reset();
		theStateMonitor.stop();
		try {
			set( SimpleMode.kOid, "" ).wasSuccessful();
		}
		catch (Exception ignore) {}
		
		theSetRequestRunner.stop();
		theDataObjectOidMap.removeAllElements();
		DEBUG.Log( "DataObjectManager stoped" );
	}
	
	public void addDataObjects( Vector dataObjects ) {
		Enumeration theEnum = dataObjects.elements();
		Object obj;		
		while ( theEnum.hasMoreElements() ) {
			obj = theEnum.nextElement();
			// An object that is both a state object and updatable goes only to the state monitor;
			// every element is cast to IDataObject, so a vector holding anything else throws
			// ClassCastException here.
			if ( obj instanceof IStateDataObject )
				theStateMonitor.insert( (IStateDataObject)obj );
			else if ( obj instanceof IUpdatable ) 
				theDataObjectRunner.insert( (IUpdatable)obj );
			addMapEntry( (IDataObject)obj );
		}
	}
	
	private void addMapEntry( IDataObject aDataObject ) {
		// Adds one entry per supported id and checks nothing for duplicates; a null enumeration
		// adds nothing.
		Enumeration theOids = aDataObject.getSupportedOids();
		if ( theOids != null ) { 
			while ( theOids.hasMoreElements() ) {
				theDataObjectOidMap.addElement( 
					new OidDataObjectMap( aDataObject, (ObjectId)theOids.nextElement() )
					);
			}
		}
	}
	
	private boolean changeSignalingType() {
		boolean success = true;
		// The signaling type is read before the lists are reset, while the map still holds the
		// object answering CommunicationType.
		int signalType = getSignalingType();
		updateEventsForSignalChange();
		theDeviceDetector.stop();
		resetDataObjectLists();
		theDeviceTranslator.closeDevice();
		theDeviceTranslator = null;
		// A type value of 4 selects the simple signaling translator; any other value, including
		// the default 1, selects the standard one.
		if ( 4 == signalType ) {
			theDeviceTranslator = new SimpleSignalingDeviceTranslator( theConfiguration );
		} else {
			theDeviceTranslator = new DeviceTranslator( theConfiguration );
		}
		try {
			theDeviceTranslator.openDevice();
		} catch ( DeviceOpenException e ) {
			DEBUG.Trace( "DeviceOpen Exception during Signaling Switch: " + e );
			// A failed open only sets the return value; the helpers are still rewired and
			// restarted below, and update ignores the result.
			success = false;
		}
		// The creator and detector still hold the translator passed at construction, so they must
		// be given the new one before the detector restarts.
		theDataObjectCreator.deviceTranslatorSwitch( theDeviceTranslator );
		theDeviceDetector.createSignalTypeDataObjects( theDeviceTranslator );
		theDeviceDetector.start();
		theDataObjectRunner.start();
		updateEventsForSignalChange();
		return success;
	}
	
	private void updateEventsForSignalChange(){
		// Both inactive events go out through the state monitor before and after the switch,
		// followed by a StatusRegister change notification.
		Event anEvent = new Event( PowerFailed.kOid, false, 
			EventFormatter.getEventFormatter() );
		theStateMonitor.throwEvent(anEvent);
		
		anEvent = new Event( TimeOnBatteryThresholdExceeded.kOid, false, 
			EventFormatter.getEventFormatter() );
		theStateMonitor.throwEvent(anEvent);
		
		//Update the state register
		theStateMonitor.dataChangeNotify( StatusRegister.kOid, new Integer( 8 ) );

		return;
	}
	
	private int getSignalingType() {
		String currentType = null;
		try {
			Object value = get( CommunicationType.kOid ).getValue();
			if ( value != null ) {
				currentType = value.toString();
			}
		} catch ( CommunicationException e ) {
			DEBUG.Trace( "Communication Exception: " + e );
		} catch ( InvalidObjectIdException e ) { 
			DEBUG.Trace( "Invalid Oid Exception: " + e );
		}
		// Defaults to 1 when the value is missing or the lookup fails; the stored value is parsed
		// as decimal, so a value of 4 gives 4, and a non-numeric string throws
		// NumberFormatException to the caller.
		int retval = 1;
		if ( currentType != null ) {
			retval = (new Integer( currentType )).intValue();	
		}
		return retval;
	}
	
}
