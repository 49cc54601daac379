/*
 * Queues data changes and hands each one, in arrival order, on a single daemon thread, to the
 * registered state data objects. Every event those objects return is thrown through the event
 * producer. dataChangeNotify only enqueues, so callers never wait on the objects or on event
 * handling. start creates that thread and stop interrupts it. The queue and the object list are
 * shared between callers and the thread.
 */
package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateMonitor;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Passes each notified change, in order and on its own thread, to every state data object and
 * throws the events they give. Being on its own thread, an event handler may stop the runners
 * that notify.
 */
public class StateMonitor implements IStateMonitor, Runnable {
	private IEventProducer theEventProducer;
	private Vector theStateDataObjects = new Vector();
	private LinkedBlockingQueue theChanges = new LinkedBlockingQueue();
	private Thread theThread = null;

	public StateMonitor( IEventProducer anEventProducer ) {
		theEventProducer = anEventProducer;
	}

	/**
	 * Changes queued before start, or after stop, wait in the queue until a started thread takes
	 * them.
	 */
	public void dataChangeNotify( ObjectId anOid, Object aData ) {
		theChanges.add( new Object[] { anOid, aData } );
	}

	public void insert( IStateDataObject anObject ) {
		theStateDataObjects.addElement( anObject );
	}

	public void reset() {
		theStateDataObjects.removeAllElements();
	}

	public void throwEvent( Event anEvent ) {
		theEventProducer.throwEvent( anEvent );
	}

	public synchronized void start() {
		if ( theThread == null ) {
			theThread = new Thread( this, "StateMonitor" );
			theThread.setDaemon( true );
			theThread.start();
		}
	}

	public synchronized void stop() {
		if ( theThread != null ) {
			theThread.interrupt();
			theThread = null;
		}
	}

	public void run() {
		try {
			while ( true ) {
				Object[] change = (Object[])theChanges.take();
				// Iterates a clone, so objects inserted or reset meanwhile do not disturb this
				// pass.
				for ( Object stateObject : (Vector)theStateDataObjects.clone() ) {
					for ( Object event : ((IStateDataObject)stateObject).dataChangeNotify( (ObjectId)change[0], change[1] ) ) {
						throwEvent( (Event)event );
					}
				}
			}
		} catch ( InterruptedException e ) {}
	}
}
