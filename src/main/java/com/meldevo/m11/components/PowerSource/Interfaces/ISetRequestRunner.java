/*
 * Runs set requests: start, stop, and insert each with its oid, value, result and data object.
 */
package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.SetResult;

public interface ISetRequestRunner {
	void start();

	void stop();

	void insert(ObjectId oid, Object value, SetResult result, IDataObject dataObject);
}
