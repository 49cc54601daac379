package com.meldevo.m11.components.PowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Looks texts up in the resource bundle named by the resource root, kept in this package
 * (CommunicationStatus.properties and the others beside these classes).
 */
public class BaseResourceFormatter
{
    private String theResourceRoot;

    protected void setResourceRoot (String resourceRoot)
    {
        theResourceRoot = resourceRoot;
    }

    protected String lookupValue (String key, Locale locale) throws FormatterException, UnsupportedLocaleException
    {
        ResourceBundle bundle;
        try
        {
            bundle = ResourceBundle.getBundle(BaseResourceFormatter.class.getPackageName() + "." + theResourceRoot, locale);
        }
        catch (MissingResourceException e)
        {
            throw new UnsupportedLocaleException();
        }
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            throw new FormatterException(2);
        }
    }

    /**
     * The looked-up texts in their order, separated by a space.
     */
    protected String getFormattedString (Vector tokens, Locale locale)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++)
        {
            text.append(i == 0 ? "" : " ").append(tokens.elementAt(i));
        }
        return text.toString();
    }
}
