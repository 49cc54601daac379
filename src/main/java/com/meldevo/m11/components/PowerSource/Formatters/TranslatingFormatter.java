/*
 * Turns an Integer, Boolean, String or Vector of Strings into a list of tokens looked up for a
 * locale, then hands that list to the inherited builder, which produces the returned string; the
 * one-argument form uses the default locale.
 */
package com.meldevo.m11.components.PowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class TranslatingFormatter extends BaseResourceFormatter implements IFormatter
{
//    constructor takes a string that identifies the resource bundle implementation
//    to use for this TranslatingFormatter instance.

    public TranslatingFormatter (String resourceRoot)
    {
        setResourceRoot (resourceRoot);
    }

    public String format (Object object) throws FormatterException, UnsupportedLocaleException
    {
//        There is a chance this might throw an UnsupportedLocaleException.
        return format (object, Locale.getDefault());
    }

    public String format (Object object, Locale locale) throws FormatterException, UnsupportedLocaleException
    {
        Vector tokenVector = new Vector();

        if (object instanceof Integer)
        {
            // The key is the number's text, so Integer 5 is looked up as "5".
            tokenVector.addElement(lookupValue (object.toString(), locale));
        }
        else if (object instanceof String)
        {
            // Trimming makes " ON " and "ON" share one key.
            tokenVector.addElement(lookupValue (((String) object).trim(), locale));
        }
        else if (object instanceof Boolean)
        {
            tokenVector.addElement(lookupValue (object.toString(), locale));
        }
        else if (object instanceof Vector)
        {
            Enumeration enumeration = ((Vector) object).elements();
            while (enumeration.hasMoreElements())
            {
                // Every element must be a String or the cast fails; unlike a single String,
                // elements are not trimmed.
                String tempString = (String) enumeration.nextElement();
                tokenVector.addElement(lookupValue(tempString, locale));
            }
        }
        else
        {
            // Null also lands here, since instanceof is false for null.
            throw new FormatterException(1);
        }
        return getFormattedString(tokenVector, locale);
    }
}
