/*
 * Checked exception without message; formatters throw it when getBundle finds no bundle.
 */
package com.meldevo.m11.arch;

public class UnsupportedLocaleException extends Exception
{
}
