/*
 * Contract for a runner that is started, stopped and fed updatable objects.
 */
package com.meldevo.m11.components.PowerSource.Interfaces;

public interface IDataObjectRunner {
	void start();

	void stop();

	void insert(IUpdatable anObject);
}
