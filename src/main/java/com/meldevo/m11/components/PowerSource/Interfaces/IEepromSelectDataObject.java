package com.meldevo.m11.components.PowerSource.Interfaces;

public interface IEepromSelectDataObject {
	/**
	 * Takes from availableString the values listed for this object's command and firmwareRev.
	 */
	void resetAllowedValues(String availableString, char firmwareRev);
}
