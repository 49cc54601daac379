package com.meldevo.m11.components.PowerSource.Interfaces;

public interface IDataObjectCreator {
	/**
	 * The device's available-values (EEPROM) string, or null without an answer.
	 */
	String queryAvailableString();

	void installPersistentDataObjects();

	void deviceTranslatorSwitch(IDeviceTranslator aTranslator);
}
