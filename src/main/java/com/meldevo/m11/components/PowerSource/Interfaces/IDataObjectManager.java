/*
 * Empty marker interface: implementing it adds no methods and no obligations.
 */
package com.meldevo.m11.components.PowerSource.Interfaces;

public interface IDataObjectManager {
}
