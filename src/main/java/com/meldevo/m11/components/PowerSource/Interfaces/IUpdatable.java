package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.arch.InvalidValueException;

public interface IUpdatable {
	/**
	 * Asks the device for the value; no or a wrong answer throws.
	 */
	void updateData() throws InvalidValueException;

	/**
	 * Whether the value is to be asked again.
	 */
	boolean isDynamic();
}
