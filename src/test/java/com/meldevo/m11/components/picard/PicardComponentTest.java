/*
 * Tests the values PicardApplication prints. run optionally serializes a Hashtable as m11.cfg into
 * the temp folder, starts the application on that folder with an in-memory PrintStream, and parses
 * the output with Properties.load. The three tests check the live system properties with no
 * configuration, stored values winning over live ones, and a stored OSName that leaves OSVersion
 * and OSDescription live.
 */
package com.meldevo.m11.components.picard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.meldevo.m11.application.PicardApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PicardComponentTest
{
	@TempDir
	Path dir;

	private Properties run( Hashtable<String, Object> cfg ) throws Exception
	{
		// With null no file is written, so the application starts without any configuration.
		if ( cfg != null )
		{
			try ( ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( new File( dir.toFile(), "m11.cfg" ) ) ) )
			{
				out.writeObject( cfg );
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new PicardApplication( dir.toFile() ).start( new PrintStream( bytes, true ) );
		Properties values = new Properties();
		values.load( new java.io.StringReader( bytes.toString() ) );
		return values;
	}

	@Test
	void noConfigurationGivesTheLiveValues() throws Exception
	{
		Properties values = run( null );
		String name = System.getProperty( "os.name" ), version = System.getProperty( "os.version" );
		assertEquals( name, values.getProperty( "OSName" ) );
		assertEquals( version, values.getProperty( "OSVersion" ) );
		assertEquals( name + " " + version, values.getProperty( "OSDescription" ) );
		assertEquals( System.getProperty( "java.version" ), values.getProperty( "JREVersion" ) );
		// With no configuration the test expects DevBuild 0 and both levels at 1.
		assertEquals( "0", values.getProperty( "DevBuild" ) );
		assertEquals( "1", values.getProperty( "NodeLevel" ) );
		assertEquals( "1", values.getProperty( "FeatureLevel" ) );
	}

	@Test
	void storedValuesWin() throws Exception
	{
		Hashtable<String, Object> cfg = new Hashtable<>();
		cfg.put( "PicardComponent.OSName", "Red Hat Linux" );
		cfg.put( "PicardComponent.OSVersion", "9" );
		// The levels are stored as Integer under the "Picard." prefix and must be printed as "3"
		// and "2".
		cfg.put( "Picard.NodeLevel", 3 );
		cfg.put( "Picard.FeatureLevel", 2 );
		Properties values = run( cfg );
		assertEquals( "Red Hat Linux", values.getProperty( "OSName" ) );
		assertEquals( "9", values.getProperty( "OSVersion" ) );
		assertEquals( "Red Hat Linux 9", values.getProperty( "OSDescription" ) );
		assertEquals( "3", values.getProperty( "NodeLevel" ) );
		assertEquals( "2", values.getProperty( "FeatureLevel" ) );
	}

	@Test
	void onlyTheNameStoredLeavesVersionAndDescriptionLive() throws Exception
	{
		Hashtable<String, Object> cfg = new Hashtable<>();
		cfg.put( "PicardComponent.OSName", "Red Hat Linux" );
		Properties values = run( cfg );
		String name = System.getProperty( "os.name" ), version = System.getProperty( "os.version" );
		assertEquals( "Red Hat Linux", values.getProperty( "OSName" ) );
		assertEquals( version, values.getProperty( "OSVersion" ) );
		// The description is expected to keep the live name even though OSName is stored.
		assertEquals( name + " " + version, values.getProperty( "OSDescription" ) );
	}
}
