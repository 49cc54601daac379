/*
 * Stand-in for the host installer framework (not served by any registry): a page of the install
 * wizard. Panels override the callbacks (setActive, isOk, the button states and label, getName);
 * the other members hand on to the wizard that made the panel.
 */
package com.denova.ui;

import com.denova.JExpress.Installer.Wizard;
import com.denova.io.Log;
import com.denova.util.PropertyList;

import javax.swing.JButton;
import javax.swing.JPanel;

public class WizardPanel extends JPanel
{
    private static final String kOsName = System.getProperty("os.name", "");

    private final PropertyList theProperties;
    private final Log theErrorLog;
    private final Wizard theWizard;

    public WizardPanel(PropertyList properties, Log errorLog)
    {
        theProperties = properties;
        theErrorLog = errorLog;
        theWizard = Wizard.current();
    }

    public PropertyList getPropertyList()
    {
        return theProperties;
    }

    public Log getErrorLog()
    {
        return theErrorLog;
    }

    /**
     * Called with true when the wizard shows this panel and with false when it leaves it.
     */
    public void setActive(boolean active)
    {
    }

    /**
     * Asked before Next leaves the panel; false keeps it.
     */
    public boolean isOk()
    {
        return true;
    }

    public boolean isNextButtonEnabled()
    {
        return true;
    }

    public boolean isPreviousButtonEnabled()
    {
        return true;
    }

    public String getNextButtonLabel()
    {
        return "Next >";
    }

    public void showPanel(String panelName)
    {
        theWizard.showPanel(panelName);
    }

    public void showNextPanel()
    {
        theWizard.next();
    }

    public void showPreviousPanel()
    {
        theWizard.previous();
    }

    public void setEnabledNamedPanel(String panelName, boolean enabled)
    {
        theWizard.setEnabledNamedPanel(panelName, enabled);
    }

    public void abort()
    {
        theWizard.abort();
    }

    public void note(String msg)
    {
        theWizard.note(msg);
    }

    public boolean ask(String msg, String title, String yesLabel, String noLabel)
    {
        return theWizard.ask(msg, title, yesLabel, noLabel);
    }

    public JButton getNextButton()
    {
        return theWizard.getNextButton();
    }

    public JButton getPreviousButton()
    {
        return theWizard.getPreviousButton();
    }

    public boolean isWindows()
    {
        return kOsName.startsWith("Windows");
    }

    public boolean isWindows95()
    {
        return kOsName.equals("Windows 95");
    }

    public boolean isWindows98()
    {
        return kOsName.equals("Windows 98");
    }

    public boolean isUnix()
    {
        return !isWindows();
    }

    public boolean isLinux()
    {
        return kOsName.startsWith("Linux");
    }

    public boolean isSolaris()
    {
        return kOsName.startsWith("SunOS") || kOsName.startsWith("Solaris");
    }
}
