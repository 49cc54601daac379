package com.meldevo.m11.components.picard;

/**
 * What holds the picard data objects.
 */
public interface IDataSourceContainer
{
}
