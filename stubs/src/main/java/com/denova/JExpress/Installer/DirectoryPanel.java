/*
 * Stand-in for the host installer framework (not served by any registry): the built-in panel that
 * asks for the install folder; Next makes it and sets "applicationDirectory".
 */
package com.denova.JExpress.Installer;

import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DirectoryPanel extends WizardPanel
{
    private final JTextField theField = new JTextField(40);

    public DirectoryPanel(PropertyList properties, Log errorLog)
    {
        super(properties, errorLog);
        add(new JLabel("Install into:"));
        add(theField);
    }

    public void setActive(boolean active)
    {
        if (active)
        {
            theField.setText(getPropertyList().getProperty("applicationDirectory", ""));
        }
    }

    public boolean isOk()
    {
        File dir = new File(theField.getText().trim()).getAbsoluteFile();
        if ((theField.getText().trim().length() == 0) || !(dir.isDirectory() || dir.mkdirs()))
        {
            note("Cannot make the folder \"" + theField.getText() + "\".");
            return false;
        }
        getPropertyList().setProperty("applicationDirectory", dir.getPath());
        return true;
    }

    public String getName()
    {
        return "DirectoryPanel";
    }
}
