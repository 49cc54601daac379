/*
 * Gives a component its permanent storage and id; DeviceTranslator reads its port settings through
 * both.
 */
package com.meldevo.m11.components.PowerSource.Interfaces;

import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.IPermanentStorage;

public interface IConfiguration {
	IPermanentStorage getPermanentStorage();

	ComponentID getComponentId();
}
