/*
 * Creates the host-information data objects once, keyed by name, and exposes that map to callers.
 * Each entry is built at construction from the storage, the component id or this container, as it
 * needs.
 */
package com.meldevo.m11.components.picard;

import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.IPermanentStorage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host-information component: the container of the picard data objects, by name.
 */
public class PicardComponent implements IDataSourceContainer
{
	public static final ComponentID kComponentID = new ComponentID( "PicardComponent" );
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows the order of the puts below.
	 */
	private final Map<String, IDataObject> theDataObjects = new LinkedHashMap<String, IDataObject>();

	public PicardComponent( IPermanentStorage storage )
	{
		theDataObjects.put( "OSName", new OSName( storage, kComponentID ) );
		theDataObjects.put( "OSVersion", new OSVersion( storage, kComponentID ) );
		theDataObjects.put( "OSDescription", new OSDescription( storage, kComponentID ) );
		theDataObjects.put( "JREVersion", new JREVersion() );
		theDataObjects.put( "DevBuild", new DevBuild( this ) );
		theDataObjects.put( "NodeLevel", new NodeLevel( this, storage ) );
		theDataObjects.put( "FeatureLevel", new FeatureLevel( this, storage ) );
	}

	public Map<String, IDataObject> getDataObjects()
	{
		// Returns the live map itself, so a caller's changes alter this component's objects.
		return theDataObjects;
	}
}
