/*
 * Read access to a value by object id, which may fail on communication.
 */
package com.meldevo.m11.components.picard;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.ObjectId;

public interface IDataObject
{
	Object getValue( ObjectId objectID ) throws CommunicationException;
}
