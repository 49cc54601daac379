/*
 * Stand-in for the host installer framework (not served by any registry): the built-in panel that
 * shows the licence text the control file names ("license") and lets Next pass only once it is
 * accepted; a silent install (-q) counts as accepting it. Without a licence text it shows nothing.
 */
package com.denova.JExpress.Installer;

import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LicensePanel extends WizardPanel
{
    private final JTextArea theText = new JTextArea(16, 60);
    private final JCheckBox theAccept = new JCheckBox("I accept the licence");

    public LicensePanel(PropertyList properties, Log errorLog) throws IOException
    {
        super(properties, errorLog);
        setLayout(new BorderLayout());
        String license = properties.getProperty("license", "");
        if (license.length() > 0)
        {
            theText.setText(Files.readString(Wizard.current().installerFile(license).toPath()));
            theText.setEditable(false);
            add(new JScrollPane(theText), BorderLayout.CENTER);
            add(theAccept, BorderLayout.SOUTH);
        }
    }

    public boolean isOk()
    {
        if ((getComponentCount() == 0) || theAccept.isSelected()
            || getPropertyList().getBooleanProperty("silentInstall", false))
        {
            return true;
        }
        note("Please accept the licence to go on.");
        return false;
    }

    public String getName()
    {
        return "LicensePanel";
    }
}
