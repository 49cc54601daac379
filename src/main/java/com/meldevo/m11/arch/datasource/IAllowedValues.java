/*
 * Marker interface with no methods, for allowed-value types.
 */
package com.meldevo.m11.arch.datasource;

public interface IAllowedValues
{
}
