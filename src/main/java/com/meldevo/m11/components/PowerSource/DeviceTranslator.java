package com.meldevo.m11.components.PowerSource;

import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDeviceTranslator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

/**
 * Talks to the UPS on the serial port stored as COMPort, 2400 baud 8N1: one single-character
 * command, one answer line ending "\r\n". An answer must come within the stored ResponseTimeout
 * (milliseconds, 4000 without one).
 */
public class DeviceTranslator implements IDeviceTranslator {
	private static final String kCOMPort = "COMPort";
	private static final String kResponseTimeout = "ResponseTimeout";
	private static final int kDefaultResponseTimeout = 4000;
	private static final int kOpenTimeout = 4000;

	private IConfiguration theConfiguration;
	private SerialPort thePort = null;
	private InputStream theInputStream;
	private OutputStream theOutputStream;

	public DeviceTranslator( IConfiguration aConfig ) {
		theConfiguration = aConfig;
	}

	public synchronized void openDevice() throws DeviceOpenException {
		IPermanentStorage storage = theConfiguration.getPermanentStorage();
		ComponentID id = theConfiguration.getComponentId();
		SerialPort port = null;
		try {
			int timeout = kDefaultResponseTimeout;
			try {
				timeout = ((Integer)storage.readData( id, kResponseTimeout )).intValue();
			} catch ( StorageEntryException e ) {}
			port = CommPortIdentifier.getPortIdentifier( (String)storage.readData( id, kCOMPort ) )
				.open( "UPS Software", kOpenTimeout );
			port.setSerialPortParams( 2400, 8, 1, 0 );
			port.enableReceiveTimeout( timeout );
			theInputStream = port.getInputStream();
			theOutputStream = port.getOutputStream();
			thePort = port;
		} catch ( Exception e ) {
			if ( port != null ) {
				port.close();
			}
			throw new DeviceOpenException( e.toString() );
		}
	}

	public synchronized void closeDevice() {
		if ( thePort != null ) {
			thePort.close();
			thePort = null;
		}
	}

	/**
	 * Null when the port is not open, or no whole line comes back in time.
	 */
	public synchronized String request( String aCommand ) {
		if ( thePort == null ) {
			return null;
		}
		try {
			// an answer that came too late must not pass for this one's
			theInputStream.skip( theInputStream.available() );
			theOutputStream.write( aCommand.getBytes( "ISO-8859-1" ) );
			StringBuffer answer = new StringBuffer();
			byte[] oneByte = new byte[1];
			while ( theInputStream.read( oneByte, 0, 1 ) > 0 ) {
				if ( oneByte[0] == '\n' ) {
					return answer.toString();
				}
				if ( oneByte[0] != '\r' ) {
					answer.append( (char)( oneByte[0] & 0xff ) );
				}
			}
		} catch ( IOException e ) {}
		return null;
	}
}
