package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.components.PowerSource.DeviceOpenException;

public interface IDeviceTranslator {
	void openDevice() throws DeviceOpenException;

	void closeDevice();

	/**
	 * Sends one command and gives the device's one-line answer, or null without one.
	 */
	String request(String command);
}
