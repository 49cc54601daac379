/*
 * Reports a build number read from the first line of a file named devbuild.num in the process's
 * working directory. When the file can't be opened or read, it falls back to "0". The file is read
 * afresh on each getValue call, so editing it changes later results without a restart. The value
 * is read-only, since setValue always throws.
 */
package com.meldevo.m11.components.picard;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DevBuild implements IDataObject
{
	private final String kDevBuildFileName = "devbuild.num";
	private IDataSourceContainer theDataSourceContainer;
	private static final String kProduction = "0";

	DevBuild( IDataSourceContainer dataSourceContainer )
	{
		theDataSourceContainer = dataSourceContainer;
	}

	/*!
		Tries to read the dev build file, if it can't, the default value is returned.
	*/
	public Object getValue( ObjectId objectID )
	throws CommunicationException
	{
		// Preset to the default so that any exception before the read completes leaves "0" as the
		// result.
		String retString = kProduction;
		try
		{	
			File file = new File( kDevBuildFileName );
			BufferedReader reader = new BufferedReader( new FileReader( file ) );
			// An empty file makes readLine return null, and that null is returned instead of the
			// default.
			retString = reader.readLine();
			reader.close();
		}
		//	in the event of any exception at all, just return the default value
		catch ( Exception e )
		{
			
		}
		return retString;
	}

	public Object getValue( ObjectId objectID, Object parameter )
	throws CommunicationException
	{
		return getValue( objectID );
	}

	public void setValue( ObjectId objectID, Object value, SetResult result )
	throws InvalidValueException, CommunicationException
	{
		throw new InvalidValueException();
	}

	public IAvailability getAvailability( ObjectId objectID )
	{
		return new Availability( true );
	}

	public IAllowedValues getAllowedValues( ObjectId objectID )
	{
		return null;
	}

	public IFormatter getFormatter( ObjectId objectID )
	{
		return null;
	}
}
