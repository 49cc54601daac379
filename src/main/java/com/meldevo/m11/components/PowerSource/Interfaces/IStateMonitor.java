/*
 * Monitor contract: takes data changes and state data objects, runs between start and stop, and
 * throws events.
 */
package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.event.Event;

public interface IStateMonitor {
	void dataChangeNotify(ObjectId oid, Object data);

	void reset();

	void start();

	void stop();

	void insert(IStateDataObject anObject);

	void throwEvent(Event anEvent);
}
