package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;

/**
 * The translator for the SignalingType "Simple": a simple-signaling UPS shows its state only on
 * the lines of the port and takes no commands, so the port is opened as for DeviceTranslator and
 * no command gets an answer.
 */
public class SimpleSignalingDeviceTranslator extends DeviceTranslator {
	public SimpleSignalingDeviceTranslator( IConfiguration aConfig ) {
		super( aConfig );
	}

	public String request( String aCommand ) {
		return null;
	}
}
