/*
 * Stand-in for the host installer framework (not served by any registry): the built-in panel that
 * copies the payload folders of the control file into "applicationDirectory", noting each file in
 * the install log (<temp dir>/install.log), and moves on; a failed copy aborts the install.
 */
package com.denova.JExpress.Installer;

import com.denova.io.FileSystem;
import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;

public class InstallFilesPanel extends WizardPanel
{
    private final JLabel theLabel = new JLabel("Installing files");
    private final Log theInstallLog = new Log("install");

    public InstallFilesPanel(PropertyList properties, Log errorLog)
    {
        super(properties, errorLog);
        add(theLabel);
    }

    public void setActive(boolean active)
    {
        if (active)
        {
            File target = new File(getPropertyList().getProperty("applicationDirectory", ""));
            try
            {
                for (String folder : Wizard.current().payloadFolders())
                {
                    copy(Wizard.current().installerFile(folder), target);
                }
            }
            catch (IOException e)
            {
                getErrorLog().write(e);
                note("Cannot install the files: " + e.getMessage());
                abort();
                return;
            }
            showNextPanel();
        }
    }

    private void copy(File from, File to) throws IOException
    {
        File[] children = from.listFiles();
        if (children == null)
        {
            throw new IOException("No folder " + from);
        }
        for (File child : children)
        {
            File target = new File(to, child.getName());
            if (child.isDirectory())
            {
                copy(child, target);
            }
            else
            {
                theLabel.setText(target.getPath());
                FileSystem.copyFile(child.getPath(), target.getPath());
                theInstallLog.write("Installed " + target.getPath());
            }
        }
    }

    public boolean isNextButtonEnabled()
    {
        return false;
    }

    public boolean isPreviousButtonEnabled()
    {
        return false;
    }

    public String getName()
    {
        return "InstallFilesPanel";
    }
}
