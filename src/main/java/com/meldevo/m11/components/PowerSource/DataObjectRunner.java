/*
 * Polls updatable data objects one per call to threadEntry on a PowerSourceThread, using an
 * interval read from permanent storage. Each call takes the head of the queue, updates it and puts
 * it back at the tail if it is dynamic, so dynamic objects are polled in turn and the rest once. A
 * run of invalid responses sends a detect-device notification to the state monitor. stop
 * interrupts the thread and empties the queue, so objects must be inserted again after every
 * restart.
 */
package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObjectRunner;
import com.meldevo.m11.components.PowerSource.Interfaces.IPowerSourceThreadable;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateMonitor;
import com.meldevo.m11.components.PowerSource.Interfaces.IUpdatable;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.powersource.device.DetectDevice;

import java.util.Vector;

class DataObjectRunner
	implements IDataObjectRunner, IPowerSourceThreadable {

	private IPermanentStorage thePermanentStorage;
	private IStateMonitor theStateMonitor;
	
	private static final String kUpdateInterval = "UpdateInterval";
	/**
	 * Stored intervals below this are replaced by the default: a stored 5 becomes 20, while 30 is
	 * kept.
	 */
	private static final int kMinUpdateInterval = 20;
	private static final int kDefaultUpdateInterval = 20;
	private static final int kResyncCount = 5;

	private ComponentID theComponentId;
	
	private volatile PowerSourceThread theThread = null;
	private Integer theUpdateInterval;
	private int theInvalidResponseCount = 0;
	private Vector theDataObjects = new Vector();
	
	public DataObjectRunner( IConfiguration aConfig, IStateMonitor aMonitor) {
		theStateMonitor = aMonitor;
		thePermanentStorage = aConfig.getPermanentStorage();
		theComponentId = aConfig.getComponentId();
		
		try {
			theUpdateInterval = (Integer)thePermanentStorage.readData(
				theComponentId, kUpdateInterval );
			if ( theUpdateInterval.intValue() < kMinUpdateInterval ) {
				theUpdateInterval = new Integer( kDefaultUpdateInterval );
			}
		} catch ( StorageEntryException e ) {
			theUpdateInterval = new Integer( kDefaultUpdateInterval );
		}
	}
	
	public synchronized void insert( IUpdatable anObject) {
		if ( anObject != null ) {
			theDataObjects.add( anObject );
		}
	}

	private synchronized IUpdatable remove() {
		IUpdatable retVal = null;
		try {
			// Vector.remove(0) on an empty queue throws ArrayIndexOutOfBoundsException, which is
			// caught so the caller sees null.
			retVal = (IUpdatable)theDataObjects.remove(0);
		} catch ( ArrayIndexOutOfBoundsException e ) {}
		
		return retVal;
	}

	private synchronized void reset() {
		theDataObjects.clear();
	}

	public void start() {
		// Restarting goes through stop, which also empties the queue.
		if ( theThread != null ) {
			stop();
		}
		theThread = new PowerSourceThread( 
			this, theUpdateInterval.longValue() );
		theThread.start();
	}
	
	public synchronized void stop() {
		if ( theThread != null ) {
			theThread.interrupt();
			theThread = null;
		}
		reset();
	}

	public void threadEntry() {
		IUpdatable updater = null;
		// A local copy of the volatile field keeps a concurrent stop, which nulls it, from causing
		// a NullPointerException here.
		PowerSourceThread thread = theThread;

		if ( thread != null && !thread.isInterrupted() ) {
			try {
				updater = remove();
				
				if ( updater != null ) {
				    updater.updateData();
				    theInvalidResponseCount = 0;
				}

			} catch ( InvalidValueException e ) {
				/*
				 * repeated invalid responses force a lost
				 * communication notification
				 */
				if ( theInvalidResponseCount++ == kResyncCount ) {
					// The post-increment compares before counting, so the sixth invalid response
					// in a row (count 5) lands here; any successful update resets the count to 0.
					theInvalidResponseCount = 0;
					DEBUG.Log( 
						"Data Object Runner: Forcing lost com based on multiple invalid responses" );
					theStateMonitor.dataChangeNotify(
						DetectDevice.kOid, 
						new Integer( 2 ) );
				}
			}

			// The re-queue is checked under the lock, so an object updated while stop ran is not
			// put back into the cleared queue; a dynamic object is re-queued even after an invalid
			// response.
			synchronized ( this ) {
				if ( theThread != null && !theThread.isInterrupted()
					&& updater != null && updater.isDynamic() ) {

					insert( updater );		
				}
			}
		}
	}
}
