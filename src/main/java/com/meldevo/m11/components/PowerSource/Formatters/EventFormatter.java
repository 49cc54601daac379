/*
 * A single shared instance, reached through getEventFormatter, is the formatter
 * BaseDataObject.makeEvent attaches to events. The one-argument format defers to the two-argument
 * one with the JVM default locale.
 */
package com.meldevo.m11.components.PowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;

/**
 * Formats an event's ObjectId to the event's name, from the bundle EventNames (keyed by the dotted id).
 */
public class EventFormatter extends BaseResourceFormatter implements IFormatter
{
    private static final EventFormatter kEventFormatter = new EventFormatter();

    /**
     * Private, so the static instance is the only one.
     */
    private EventFormatter ()
    {
        setResourceRoot ("EventNames");
    }

    public static IFormatter getEventFormatter ()
    {
        return kEventFormatter;
    }

    public String format (Object object) throws FormatterException, UnsupportedLocaleException
    {
        return format (object, Locale.getDefault());
    }

    public String format (Object object, Locale locale) throws FormatterException, UnsupportedLocaleException
    {
        if (!(object instanceof ObjectId))
        {
            // Any non-ObjectId, null included, fails with code 1; a key missing from the bundle
            // fails with code 2 in lookupValue.
            throw new FormatterException(1);
        }
        return lookupValue (object.toString(), locale);
    }
}
