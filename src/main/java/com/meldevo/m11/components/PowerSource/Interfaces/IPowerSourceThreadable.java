package com.meldevo.m11.components.PowerSource.Interfaces;

public interface IPowerSourceThreadable {
	/**
	 * One step of the work, called again after each interval.
	 */
	void threadEntry();
}
