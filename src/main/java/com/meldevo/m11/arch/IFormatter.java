/*
 * Turns an object into text, optionally for a given locale; either form can fail.
 */
package com.meldevo.m11.arch;

import java.util.Locale;

public interface IFormatter
{
    String format(Object object) throws FormatterException, UnsupportedLocaleException;

    String format(Object object, Locale locale) throws FormatterException, UnsupportedLocaleException;
}
