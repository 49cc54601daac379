/*
 * Checked exception without message or state; IEventProducer's unregistering declares it.
 */
package com.meldevo.m11.arch;

public class RegistrationException extends Exception
{
}
