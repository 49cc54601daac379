/*
 * Builds the PowerSource data objects and hands them to a DataObjectManager in two kinds of batch.
 * The constructor collects the persistent pair, a CommStateDataObject and the creator itself, and
 * installPersistentDataObjects passes that same vector to the manager. dataChangeNotify reacts
 * only to DetectDevice becoming 1, and then installDeviceDataObjects makes new polled, mode and
 * derived objects. Each object keeps the translator it was created with, so deviceTranslatorSwitch
 * must come before a detection for the new objects to use a new translator.
 */
package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.components.PowerSource.DataObjects.CommStateDataObject;
import com.meldevo.m11.components.PowerSource.DataObjects.HumidityProbe1State;
import com.meldevo.m11.components.PowerSource.DataObjects.HumidityProbe2State;
import com.meldevo.m11.components.PowerSource.DataObjects.InputLineVoltageChange;
import com.meldevo.m11.components.PowerSource.DataObjects.InternalTemp;
import com.meldevo.m11.components.PowerSource.DataObjects.ModeDataObject;
import com.meldevo.m11.components.PowerSource.DataObjects.PolledDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObjectCreator;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceTranslator;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateMonitor;
import com.meldevo.m11.ds.environment.humidity.HiHumidityThresholdProbe1;
import com.meldevo.m11.ds.environment.humidity.HiHumidityThresholdProbe2;
import com.meldevo.m11.ds.environment.humidity.HumidityProbe1;
import com.meldevo.m11.ds.environment.humidity.HumidityProbe2;
import com.meldevo.m11.ds.environment.humidity.LowHumidityThresholdProbe1;
import com.meldevo.m11.ds.environment.humidity.LowHumidityThresholdProbe2;
import com.meldevo.m11.ds.powersource.battery.InternalBatteryTemp;
import com.meldevo.m11.ds.powersource.device.DetectDevice;
import com.meldevo.m11.ds.powersource.device.HiInternalTempThreshold;
import com.meldevo.m11.ds.powersource.device.InternalTempWarningThreshold;
import com.meldevo.m11.ds.powersource.device.SimpleMode;
import com.meldevo.m11.ds.powersource.device.SmartMode;
import com.meldevo.m11.ds.powersource.identification.FirmwareRevision;
import com.meldevo.m11.ds.powersource.identification.SerialNumber;
import com.meldevo.m11.ds.powersource.input.InputLineVoltage;
import com.meldevo.m11.ds.powersource.state.OnBattery;
import com.meldevo.m11.ds.powersource.state.StatusRegister;

import java.util.Vector;

/**
 * Makes the data objects and hands them to the manager: the persistent ones once, re-added on
 * each install; the device's own afresh on each detection. Being a persistent state object after
 * CommStateDataObject, it takes a detection after the data runner has (re)started on it.
 */
public class DataObjectCreator extends BaseDataObject
	implements IDataObject, IDataObjectCreator, IStateDataObject {
	/** the device's polled values: oid, command, kind */
	private static final Object[][] kPolledValues = {
		{ InputLineVoltage.kOid, "L", PolledDataObject.kFloat },
		{ InternalBatteryTemp.kOid, "C", PolledDataObject.kFloat },
		{ InternalTempWarningThreshold.kOid, "t", PolledDataObject.kFloat },
		{ HiInternalTempThreshold.kOid, "u", PolledDataObject.kFloat },
		{ HumidityProbe1.kOid, "h", PolledDataObject.kFloat },
		{ HiHumidityThresholdProbe1.kOid, "H", PolledDataObject.kInteger },
		{ LowHumidityThresholdProbe1.kOid, "I", PolledDataObject.kInteger },
		{ HumidityProbe2.kOid, "j", PolledDataObject.kFloat },
		{ HiHumidityThresholdProbe2.kOid, "J", PolledDataObject.kInteger },
		{ LowHumidityThresholdProbe2.kOid, "K", PolledDataObject.kInteger },
		{ StatusRegister.kOid, "Q", PolledDataObject.kHex },
		{ OnBattery.kOid, "Q", PolledDataObject.kOnBattery },
		{ FirmwareRevision.kOid, "b", PolledDataObject.kText },
		{ SerialNumber.kOid, "n", PolledDataObject.kIdentity } };

	/** DetectDevice's value for a detected device */
	private static final Integer kDetected = new Integer( 1 );

	/**
	 * Given to each PolledDataObject, so value changes it reads reach the monitor.
	 */
	private IStateMonitor theStateMonitor;
	/**
	 * Receives both batches; also given to CommStateDataObject and to three of the derived
	 * objects.
	 */
	private DataObjectManager theDataObjectManager;
	/**
	 * Each object captures this reference when it is created; replacing it later leaves existing
	 * objects on the old translator.
	 */
	private IDeviceTranslator theDeviceTranslator;
	/**
	 * Built once in the constructor; every install call hands over these same two instances.
	 */
	private Vector thePersistentDataObjects = new Vector();

	public DataObjectCreator( IStateMonitor aMonitor, DataObjectManager aManager,
		IDeviceTranslator aTranslator, IConfiguration aConfig ) {
		theStateMonitor = aMonitor;
		theDataObjectManager = aManager;
		theDeviceTranslator = aTranslator;
		// Gets the configuration, monitor and manager; it is placed in the vector before the
		// creator.
		thePersistentDataObjects.addElement( new CommStateDataObject( aConfig, aMonitor, aManager ) );
		// The creator adds no supported oids, so as a data object it serves none, and the
		// BaseDataObject defaults reject its gets and sets.
		thePersistentDataObjects.addElement( this );
	}

	public Vector dataChangeNotify( ObjectId anOid, Object aData ) {
		// Only the Integer 1 matches: 2 for a device that does not respond, any other oid, or a
		// null value installs nothing.
		if ( DetectDevice.kOid.equals( anOid ) && kDetected.equals( aData ) ) {
			installDeviceDataObjects();
		}
		// A fresh empty vector in every case, never null.
		return new Vector();
	}

	public String queryAvailableString() {
		// Sends the one control character U+001A; the result is the answer line, or null without
		// an open port or a timely whole line.
		return theDeviceTranslator.request( "\u001a" );
	}

	public void installPersistentDataObjects() {
		// Hands over the same vector and instances on each call.
		theDataObjectManager.addDataObjects( thePersistentDataObjects );
	}

	private void installDeviceDataObjects() {
		Vector objects = new Vector();
		// One PolledDataObject per table row, in table order, with the third column unboxed to its
		// kind constant; StatusRegister and OnBattery both use command Q, so one update asks the
		// device twice and reads the answer once as hex and once as the battery bit.
		for ( int i = 0; i < kPolledValues.length; i++ ) {
			objects.addElement( new PolledDataObject( (ObjectId)kPolledValues[i][0],
				(String)kPolledValues[i][1], ((Integer)kPolledValues[i][2]).intValue(),
				theDeviceTranslator, theStateMonitor ) );
		}
		// Smart mode: a set sends Y and succeeds only on answer SM, the same exchange
		// DeviceDetector probes with.
		objects.addElement( new ModeDataObject( SmartMode.kOid, "Y", "SM", theDeviceTranslator ) );
		// Simple mode: a set sends R and succeeds only on answer BYE.
		objects.addElement( new ModeDataObject( SimpleMode.kOid, "R", "BYE", theDeviceTranslator ) );
		// These four derived objects get no translator; three of them take the manager.
		objects.addElement( new InputLineVoltageChange() );
		objects.addElement( new InternalTemp( theDataObjectManager ) );
		objects.addElement( new HumidityProbe1State( theDataObjectManager ) );
		objects.addElement( new HumidityProbe2State( theDataObjectManager ) );
		// Every detection makes new instances, so a second detection hands the manager a whole new
		// set.
		theDataObjectManager.addDataObjects( objects );
	}

	public void deviceTranslatorSwitch( IDeviceTranslator aTranslator ) {
		// Not synchronized and not passed to existing objects; later detections and
		// queryAvailableString use it.
		theDeviceTranslator = aTranslator;
	}
}
