package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.arch.ObjectId;

import java.util.Vector;

public interface IStateDataObject {
	/**
	 * Takes a changed value and gives the events it causes.
	 */
	Vector dataChangeNotify(ObjectId oid, Object data);
}
