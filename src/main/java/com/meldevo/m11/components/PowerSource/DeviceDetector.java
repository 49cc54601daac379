/*
 * Runs a PowerSourceThread that calls threadEntry every kProbeInterval. start replaces any running
 * thread, and stop interrupts it and clears theThread. threadEntry compares theThread with the
 * current thread, so a probe finishing after stop or a restart reports nothing.
 * createSignalTypeDataObjects only swaps the translator that the next probe uses.
 */
package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObjectCreator;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceDetector;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceTranslator;
import com.meldevo.m11.components.PowerSource.Interfaces.IPowerSourceThreadable;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateMonitor;
import com.meldevo.m11.ds.powersource.device.DetectDevice;

/**
 * Asks the device, once a second, to enter smart mode. Its "SM" means a UPS is there:
 * DetectDevice is notified with 1 and detection ends. No such answer notifies 2 (not responding).
 */
public class DeviceDetector implements IDeviceDetector, IPowerSourceThreadable {
	/**
	 * Milliseconds between probes, handed to PowerSourceThread.
	 */
	private static final long kProbeInterval = 1000;
	private static final int kDeviceDetectedState = 1;
	private static final int kDeviceNotRespState = 2;

	private IDeviceTranslator theDeviceTranslator;
	private IStateMonitor theStateMonitor;
	private PowerSourceThread theThread = null;

	public DeviceDetector( IDataObjectCreator aCreator, IDeviceTranslator aTranslator,
		IStateMonitor aMonitor, IConfiguration aConfig ) {
		theDeviceTranslator = aTranslator;
		theStateMonitor = aMonitor;
	}

	public synchronized void start() {
		// Stopping first keeps at most one tracked probing thread per detector.
		stop();
		theThread = new PowerSourceThread( this, kProbeInterval );
		theThread.start();
	}

	public synchronized void stop() {
		if ( theThread != null ) {
			theThread.interrupt();
			theThread = null;
		}
	}

	public void createSignalTypeDataObjects( IDeviceTranslator aTranslator ) {
		theDeviceTranslator = aTranslator;
	}

	public void threadEntry() {
		// Asked outside the lock, because a request can block for the response timeout and would
		// otherwise hold up stop.
		boolean detected = "SM".equals( theDeviceTranslator.request( "Y" ) );
		synchronized ( this ) {
			// stopped while asking
			if ( theThread != Thread.currentThread() ) {
				return;
			}
			if ( detected ) {
				// Detection ends probing; detecting again needs another start.
				stop();
			}
		}
		// Notified outside the lock; a failing device is notified as 2 on every interval until
		// detection or stop.
		theStateMonitor.dataChangeNotify( DetectDevice.kOid,
			new Integer( detected ? kDeviceDetectedState : kDeviceNotRespState ) );
	}
}
