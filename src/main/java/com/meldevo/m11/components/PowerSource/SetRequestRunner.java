package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.ISetRequestRunner;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Carries out set requests one at a time on its own thread and completes each result: failed when
 * the data object throws, successful when it returns without completing it. A request taken while
 * stopped, or still queued at stop, fails.
 */
public class SetRequestRunner implements ISetRequestRunner, Runnable {
	private LinkedBlockingQueue theRequests = new LinkedBlockingQueue();
	private Thread theThread = null;

	public SetRequestRunner( IConfiguration aConfig ) {
	}

	public synchronized void start() {
		if ( theThread == null ) {
			theThread = new Thread( this, "SetRequestRunner" );
			theThread.setDaemon( true );
			theThread.start();
		}
	}

	public synchronized void stop() {
		if ( theThread != null ) {
			theThread.interrupt();
			theThread = null;
		}
		Object[] request;
		while ( ( request = (Object[])theRequests.poll() ) != null ) {
			((SetResult)request[2]).setSuccessful( false );
		}
	}

	public synchronized void insert( ObjectId anOid, Object aValue, SetResult aResult, IDataObject aDataObject ) {
		if ( theThread == null ) {
			aResult.setSuccessful( false );
		} else {
			theRequests.add( new Object[] { anOid, aValue, aResult, aDataObject } );
		}
	}

	public void run() {
		try {
			while ( !Thread.currentThread().isInterrupted() ) {
				Object[] request = (Object[])theRequests.take();
				SetResult result = (SetResult)request[2];
				try {
					((IDataObject)request[3]).setData( (ObjectId)request[0], request[1], result );
					result.setSuccessful( true );
				} catch ( Exception e ) {
					result.setSuccessful( false );
				}
			}
		} catch ( InterruptedException e ) {}
	}
}
