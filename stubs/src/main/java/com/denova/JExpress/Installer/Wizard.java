/*
 * Stand-in for the host installer framework (not served by any registry): the install wizard that
 * JExpressLoader runs. Arguments: [-a] <control url> [-q dir] [-p "k=v k=v"]. The control file is
 * a properties file: "panels" names the panel classes in order (a name without a class of that name
 * is a built-in of this package), "payload" the folders InstallFilesPanel copies, "license" the
 * text LicensePanel shows (paths relative to the control file); every key is an initial property,
 * then "startDirectory", the -p pairs and, for -q, silentInstall=true and applicationDirectory=dir.
 * Next asks the panel's isOk() and goes to the next enabled panel, past the last one it finishes;
 * Previous goes to the previous enabled panel. Silent (-q) runs without a window and moves on after
 * each setActive(true) unless the panel moved itself. Without a window, note prints the message and
 * ask prints the question and answers yes (a silent install cannot stop to ask).
 */
package com.denova.JExpress.Installer;

import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Wizard
{
    private static final int kPanelWorkLimit = 300000;
    private static Wizard theWizard;

    private final PropertyList theProperties = new PropertyList();
    private final Log theErrorLog = new Log("errors");
    private final List<WizardPanel> thePanels = new ArrayList<>();
    private final Set<WizardPanel> theDisabledPanels = new HashSet<>();
    private final JButton theNextButton = new JButton("Next >");
    private final JButton thePreviousButton = new JButton("< Previous");
    private final CountDownLatch theEnd = new CountDownLatch(1);
    private URL theControlUrl;
    private boolean theAppletFlag;
    private boolean theSilentFlag;
    private volatile boolean theAbortedFlag;
    private volatile boolean theFinishedFlag;
    private int theCurrent = -1;
    private long theMoves;
    private JFrame theFrame;
    private JPanel theCard;

    public Wizard(String... args) throws Exception
    {
        String control = "file:///jex.control";
        String dir = null;
        PropertyList params = new PropertyList();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-a"))
            {
                theAppletFlag = true;
            }
            else if (args[i].equals("-q") && (i + 1 < args.length))
            {
                dir = args[++i];
            }
            else if (args[i].equals("-p") && (i + 1 < args.length))
            {
                for (String pair : args[++i].trim().split("\\s+"))
                {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                    {
                        params.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            else
            {
                control = args[i].trim();
            }
        }
        theControlUrl = new URL(new File(".").toURI().toURL(), control);
        try (InputStream in = theControlUrl.openStream())
        {
            theProperties.load(in);
        }
        if (theProperties.getProperty("startDirectory") == null)
        {
            theProperties.setProperty("startDirectory", CustomInstaller.getStartDirectory());
        }
        theProperties.putAll(params);
        if (dir != null)
        {
            theSilentFlag = true;
            theProperties.setBooleanProperty("silentInstall", true);
            theProperties.setProperty("applicationDirectory", dir);
        }
        theNextButton.addActionListener(e -> next());
        thePreviousButton.addActionListener(e -> previous());
        theWizard = this;
        for (String name : theProperties.getProperty("panels", "").split("[,\\s]+"))
        {
            if (name.length() > 0)
            {
                thePanels.add(makePanel(name));
            }
        }
    }

    /**
     * The wizard made last; the panels it makes belong to it.
     */
    public static Wizard current()
    {
        return theWizard;
    }

    /**
     * Runs the install to its end, in a window unless silent; then ends the JVM (status 0, or 1
     * when aborted) unless -a was given.
     */
    public void run() throws Exception
    {
        if (theSilentFlag)
        {
            start();
            theEnd.await();
        }
        else if (GraphicsEnvironment.isHeadless())
        {
            note("No display: give -q <directory> for a silent install.");
            theAbortedFlag = true;
        }
        else
        {
            SwingUtilities.invokeAndWait(this::start);
            theEnd.await();
        }
        if (!theAppletFlag)
        {
            System.exit(theAbortedFlag ? 1 : 0);
        }
    }

    /**
     * Shows the first enabled panel, in a window when there is a display and the install is not
     * silent.
     */
    public void start()
    {
        if (!theSilentFlag && !GraphicsEnvironment.isHeadless())
        {
            makeFrame();
        }
        int first = neighbour(-1, 1);
        if (first < 0)
        {
            finish(false);
        }
        else
        {
            show(first);
        }
    }

    public WizardPanel currentPanel()
    {
        return (theCurrent < 0) ? null : thePanels.get(theCurrent);
    }

    /**
     * Leaves the current panel for the next enabled one if its isOk() agrees; past the last panel
     * the install is finished. A silent install that a panel refuses is aborted.
     */
    public void next()
    {
        if (theFinishedFlag || (theCurrent < 0))
        {
            return;
        }
        WizardPanel panel = currentPanel();
        if (!panel.isOk())
        {
            if (theSilentFlag)
            {
                note(panel.getName() + " cannot go on; the install stops.");
                abort();
            }
            return;
        }
        int next = neighbour(theCurrent, 1);
        if (next < 0)
        {
            finish(false);
        }
        else
        {
            show(next);
        }
    }

    public void previous()
    {
        int previous = neighbour(theCurrent, -1);
        if (!theFinishedFlag && (previous >= 0))
        {
            show(previous);
        }
    }

    public void showPanel(String name)
    {
        for (int i = 0; i < thePanels.size(); i++)
        {
            if (name.equals(thePanels.get(i).getName()))
            {
                show(i);
                return;
            }
        }
        theErrorLog.write("No panel named " + name);
        System.err.println("No panel named " + name);
    }

    public void setEnabledNamedPanel(String name, boolean enabled)
    {
        for (WizardPanel panel : thePanels)
        {
            if (name.equals(panel.getName()))
            {
                if (enabled)
                {
                    theDisabledPanels.remove(panel);
                }
                else
                {
                    theDisabledPanels.add(panel);
                }
            }
        }
    }

    public void abort()
    {
        theErrorLog.write("Install aborted");
        finish(true);
    }

    public void note(String msg)
    {
        if (theFrame == null)
        {
            System.out.println(msg);
        }
        else
        {
            JOptionPane.showMessageDialog(theFrame, msg);
        }
    }

    public boolean ask(String msg, String title, String yesLabel, String noLabel)
    {
        if (theFrame == null)
        {
            System.out.println(title + ": " + msg + " [" + yesLabel + "/" + noLabel + "] " + yesLabel);
            return true;
        }
        return JOptionPane.showOptionDialog(theFrame, msg, title, JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, new Object[] {yesLabel, noLabel}, yesLabel) == 0;
    }

    public JButton getNextButton()
    {
        return theNextButton;
    }

    public JButton getPreviousButton()
    {
        return thePreviousButton;
    }

    public Log getErrorLog()
    {
        return theErrorLog;
    }

    /**
     * A file the control file names, relative to the control file's folder.
     */
    File installerFile(String name) throws IOException
    {
        try
        {
            return new File(new URL(theControlUrl, name).toURI());
        }
        catch (Exception e)
        {
            throw new IOException("Not a local file: " + name + " beside " + theControlUrl, e);
        }
    }

    String[] payloadFolders()
    {
        String payload = theProperties.getProperty("payload", "").trim();
        return (payload.length() == 0) ? new String[0] : payload.split("\\s*,\\s*");
    }

    private WizardPanel makePanel(String name) throws Exception
    {
        Class<?> type;
        try
        {
            type = Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            type = Class.forName(Wizard.class.getPackageName() + "." + name);
        }
        return (WizardPanel) type.getConstructor(PropertyList.class, Log.class)
            .newInstance(theProperties, theErrorLog);
    }

    private int neighbour(int from, int step)
    {
        for (int i = from + step; (i >= 0) && (i < thePanels.size()); i += step)
        {
            if (!theDisabledPanels.contains(thePanels.get(i)))
            {
                return i;
            }
        }
        return -1;
    }

    private void show(int index)
    {
        if (theCurrent >= 0)
        {
            currentPanel().setActive(false);
        }
        theCurrent = index;
        WizardPanel panel = currentPanel();
        long move = ++theMoves;
        theNextButton.setText(panel.getNextButtonLabel());
        theNextButton.setEnabled(panel.isNextButtonEnabled());
        thePreviousButton.setEnabled(panel.isPreviousButtonEnabled() && (neighbour(index, -1) >= 0));
        if (theFrame != null)
        {
            theCard.removeAll();
            theCard.add(panel, BorderLayout.CENTER);
            theCard.revalidate();
            theCard.repaint();
        }
        panel.setActive(true);
        if (theSilentFlag)
        {
            awaitPanel(move);
        }
    }

    /**
     * Silent: a panel that works on its own thread keeps both buttons off until it is done, then
     * turns one on or moves itself; a panel that did not move is left by Next.
     */
    private void awaitPanel(long move)
    {
        for (int waited = 0; !theFinishedFlag && (move == theMoves) && !theNextButton.isEnabled()
            && !thePreviousButton.isEnabled() && (waited < kPanelWorkLimit); waited += 100)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        if (move == theMoves)
        {
            next();
        }
    }

    private void finish(boolean aborted)
    {
        if (theFinishedFlag)
        {
            return;
        }
        theFinishedFlag = true;
        theAbortedFlag = aborted;
        if (!aborted && (theCurrent >= 0))
        {
            currentPanel().setActive(false);
        }
        if (theFrame != null)
        {
            theFrame.dispose();
        }
        theEnd.countDown();
    }

    private void makeFrame()
    {
        theFrame = new JFrame("Install");
        theCard = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(thePreviousButton);
        buttons.add(theNextButton);
        theFrame.getContentPane().add(theCard, BorderLayout.CENTER);
        theFrame.getContentPane().add(buttons, BorderLayout.SOUTH);
        theFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        theFrame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                abort();
            }
        });
        theFrame.setSize(1000, 560);
        theFrame.setLocationRelativeTo(null);
        theFrame.setVisible(true);
    }
}
