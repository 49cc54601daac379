package com.meldevo.m11.components.PowerSource;

/**
 * A data object has no value yet.
 */
public class NotInitializedException extends Exception {
}
