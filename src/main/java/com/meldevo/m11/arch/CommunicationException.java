/*
 * A checked exception with no fields or message of its own.
 */
package com.meldevo.m11.arch;

public class CommunicationException extends Exception
{
}
