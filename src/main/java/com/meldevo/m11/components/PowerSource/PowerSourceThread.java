/*
 * Daemon thread that calls the step, then sleeps the interval, until interrupted. An interrupt
 * during a step ends the loop at the next sleep, which throws at once. Being a daemon, it never
 * keeps the JVM alive.
 */
package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.components.PowerSource.Interfaces.IPowerSourceThreadable;

/**
 * Calls threadEntry, then waits the interval (milliseconds), until interrupted.
 */
public class PowerSourceThread extends Thread {
	private IPowerSourceThreadable theThreadable;
	private long theInterval;

	public PowerSourceThread( IPowerSourceThreadable aThreadable, long anInterval ) {
		theThreadable = aThreadable;
		theInterval = anInterval;
		setDaemon( true );
	}

	public void run() {
		try {
			while ( !isInterrupted() ) {
				theThreadable.threadEntry();
				sleep( theInterval );
			}
		} catch ( InterruptedException e ) {}
	}
}
