package com.meldevo.m11.components.PowerSource.Interfaces;

public interface IDeviceDetector {
	void start();

	void stop();

	/**
	 * Detection goes on through the given translator.
	 */
	void createSignalTypeDataObjects(IDeviceTranslator aTranslator);
}
