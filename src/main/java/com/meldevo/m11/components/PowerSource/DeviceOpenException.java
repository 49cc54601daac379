/*
 * Checked exception whose message is the text of the port-opening failure.
 */
package com.meldevo.m11.components.PowerSource;

public class DeviceOpenException extends Exception {
	public DeviceOpenException( String aReason ) {
		super( aReason );
	}
}
