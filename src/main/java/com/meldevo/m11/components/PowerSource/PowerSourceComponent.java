/*
 * Builds the serial power-source component from stored configuration and controls its life cycle.
 * The constructor reads SignalingType from permanent storage under the component id and picks the
 * device translator from it. It then hands that translator, a new StateMonitor over the event
 * manager, and itself as configuration to a DataObjectManager. start opens the device, then
 * registers the manager with the event manager both as consumer and as producer, and starts it.
 * stop removes the producer link, stops the manager and closes the device.
 */
package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.event.EventManager;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceTranslator;
import com.meldevo.m11.debug.DEBUG;

/**
 * The serial UPS component, "RS232Power Source" (the prefix of its keys in m11.cfg), and its own
 * configuration. The translator follows the stored SignalingType ("Simple", else smart).
 */
public class PowerSourceComponent implements IConfiguration {
	public static final ComponentID kComponentID = new ComponentID( "RS232Power Source" );
	private static final String kSignalingType = "SignalingType";
	private static final String kSimple = "Simple";

	private IPermanentStorage thePermanentStorage;
	private EventManager theEventManager;
	private IDeviceTranslator theDeviceTranslator;
	private DataObjectManager theDataObjectManager;

	public PowerSourceComponent( IPermanentStorage aStorage, EventManager anEventManager ) {
		thePermanentStorage = aStorage;
		theEventManager = anEventManager;
		String signalingType = null;
		try {
			// A StorageEntryException is swallowed and leaves signalingType null, so
			// DeviceTranslator is chosen below.
			signalingType = (String)aStorage.readData( kComponentID, kSignalingType );
		} catch ( StorageEntryException e ) {}
		// kSimple.equals tolerates null, and only the exact, case-sensitive "Simple" picks the
		// simple-signaling translator.
		if ( kSimple.equals( signalingType ) ) {
			theDeviceTranslator = new SimpleSignalingDeviceTranslator( this );
		} else {
			theDeviceTranslator = new DeviceTranslator( this );
		}
		theDataObjectManager = new DataObjectManager( new StateMonitor( anEventManager ), theDeviceTranslator, this );
	}

	public IPermanentStorage getPermanentStorage() {
		return thePermanentStorage;
	}

	public ComponentID getComponentId() {
		return kComponentID;
	}

	public DataObjectManager getDataObjectManager() {
		return theDataObjectManager;
	}

	/**
	 * A port that does not open is only traced: detection then reports the device not responding.
	 */
	public void start() throws RegistrationException {
		try {
			theDeviceTranslator.openDevice();
		} catch ( DeviceOpenException e ) {
			DEBUG.Trace( "PowerSourceComponent: " + e );
		}
		theEventManager.registerEventConsumer( theDataObjectManager );
		theDataObjectManager.registerEventProducer( theEventManager );
		theDataObjectManager.start();
	}

	public void stop() throws RegistrationException {
		theDataObjectManager.unRegisterEventProducer( theEventManager );
		theDataObjectManager.stop();
		// The device is closed only after the manager has been stopped.
		theDeviceTranslator.closeDevice();
	}
}
