import com.denova.JExpress.Installer.Wizard;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.stream.Stream;

import javax.swing.JRadioButton;

import standin.NetworkCard;

/**
 * The network installer of target/installer run headless into a fresh install folder, against
 * card stand-ins on loopback port 80 (user kUser, phrase kPhrase, event port 3052). The notes the
 * wizard prints are kept in theNotes.
 */
class NetworkInstall implements AutoCloseable
{
    static final String kUser = "admin";
    static final String kPhrase = "card phrase";
    final Path theDir;
    final ByteArrayOutputStream theNotes = new ByteArrayOutputStream();
    private final NetworkCard theCards = new NetworkCard(3052, kUser, kPhrase);
    private final PrintStream theStdout = System.out;

    /**
     * Cards given as address, model, 08 value, ...
     */
    NetworkInstall(String... cards) throws Exception
    {
        OmahaResources.LoadResourceFile();
        OmahaResources.isSilentInstall = OmahaResources.isUpdate = OmahaResources.isTypical = false;
        theDir = Files.createTempDirectory("network");
        try
        {
            for (int i = 0; i < cards.length; i += 3)
            {
                theCards.serve(cards[i], 80, cards[i + 1], cards[i + 2]);
            }
        }
        catch (Exception e)
        {
            theCards.stop();
            throw e;
        }
        System.setOut(new PrintStream(theNotes, true));
    }

    /**
     * A new installer run, on its first panel the user decides on: the install type panel, or
     * the update panel of an update.
     */
    Wizard start() throws Exception
    {
        Wizard wizard = new Wizard("target/installer/network.control", "-p", "applicationDirectory=" + theDir);
        wizard.start();
        while (!wizard.currentPanel().getName().matches("OmahaInstallTypePanel|OmahaReinstallUpdatePanel"))
        {
            wizard.next();
        }
        return wizard;
    }

    /**
     * Typical install to the card address given.
     */
    static void typical(Wizard wizard, String cardIP)
    {
        ((OmahaInstallTypePanel)wizard.currentPanel()).actionPerformed(new ActionEvent(wizard, 0, "Typical"));
        ((OmahaDefaultPanel)wizard.currentPanel()).cardIP.setText(cardIP);
    }

    /**
     * Custom install with the redundancy radio button at that place (0: none) and the card list.
     */
    static void custom(Wizard wizard, int redundancy, String cards)
    {
        ((OmahaInstallTypePanel)wizard.currentPanel()).actionPerformed(new ActionEvent(wizard, 0, "Custom"));
        AgentInstall.find(wizard.currentPanel(), JRadioButton.class).get(redundancy).setSelected(true);
        wizard.next();
        if (redundancy == 0)
        {
            ((OmahaDefaultPanel)wizard.currentPanel()).cardIP.setText(cards);
        }
        else
        {
            ((OmahaMultipleWebCardPanel)wizard.currentPanel()).cardIPs.setText(cards);
        }
    }

    /**
     * Enters the security fields, goes on to the registration panel and waits for its result.
     */
    static String register(Wizard wizard, String phrase) throws Exception
    {
        while (!(wizard.currentPanel() instanceof OmahaSecurityPanel))
        {
            wizard.next();
        }
        OmahaSecurityPanel security = (OmahaSecurityPanel)wizard.currentPanel();
        security.username.setText(kUser);
        security.password.setText("pw");
        security.md5Phrase.setText(phrase);
        wizard.next();
        OmahaRegisterAdapterPanel panel = (OmahaRegisterAdapterPanel)wizard.currentPanel();
        for (int i = 0; i < 300 && wizard.currentPanel() == panel && !wizard.getNextButton().isEnabled()
            && !wizard.getPreviousButton().isEnabled(); i++)
        {
            Thread.sleep(100);
        }
        return panel.theTextArea.getText();
    }

    /**
     * The entries of the m11.cfg in that folder, or writes them there (key, value, ...).
     */
    static Hashtable cfg(Path dir, String... entries) throws Exception
    {
        File file = dir.resolve("m11.cfg").toFile();
        Hashtable table = new Hashtable();
        for (int i = 0; i < entries.length; i += 2)
        {
            table.put(entries[i], entries[i + 1]);
        }
        if (entries.length > 0)
        {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
            {
                out.writeObject(table);
            }
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            return (Hashtable)in.readObject();
        }
    }

    /**
     * Finishes the install from the registration panel; gives comps.m11.
     */
    String finish(Wizard wizard) throws Exception
    {
        wizard.next();
        wizard.next();
        return Files.readString(theDir.resolve("comps.m11"));
    }

    public void close() throws Exception
    {
        System.setOut(theStdout);
        theCards.stop();
        try (Stream<Path> files = Files.walk(theDir))
        {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
