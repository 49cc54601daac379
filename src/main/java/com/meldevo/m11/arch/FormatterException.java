package com.meldevo.m11.arch;

/**
 * A value a formatter cannot format; the code tells why (1: a type it does not take, 2: no text
 * for the value in its bundle).
 */
public class FormatterException extends Exception
{
    public FormatterException(int code)
    {
        super("formatter error " + code);
    }
}
