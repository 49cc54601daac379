/*
 * Checks that TranslatingFormatter turns Integer, String, Boolean and Vector values into text from
 * its bundle under the key given at construction, and throws FormatterException for any other
 * type.
 */
package com.meldevo.m11.components.PowerSource.Formatters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.meldevo.m11.arch.FormatterException;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class TranslatingFormatterTest
{
    @Test
    void formatsIntegerStringBooleanAndVectorThroughItsBundle() throws Exception
    {
        // Integer 2 under the CommunicationStatus key.
        assertEquals("Communication not established", new TranslatingFormatter("CommunicationStatus").format(Integer.valueOf(2)));
        TranslatingFormatter humidity = new TranslatingFormatter("HumidityProbe1");
        // Surrounding spaces are trimmed before the lookup.
        assertEquals("In range", humidity.format(" false "));
        assertEquals("Out of range", humidity.format(Boolean.TRUE));
        Vector<String> values = new Vector<String>();
        values.addElement("true");
        values.addElement("false");
        // Each element is translated and the results are joined by a single space, in order.
        assertEquals("Out of range In range", humidity.format(values));
    }

    @Test
    void throwsFormatterExceptionForOtherTypes()
    {
        // A Float is not one of the accepted types.
        assertThrows(FormatterException.class, () -> new TranslatingFormatter("HumidityProbe1").format(Float.valueOf(1)));
    }
}
