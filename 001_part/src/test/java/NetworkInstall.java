import com.denova.JExpress.Installer.Wizard;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.NetworkCard;

/**
 * The network installer of target/installer run headless into a fresh install folder, against
 * card stand-ins on loopback port 80 (user kUser, phrase kPhrase, event port 3052). The notes the
 * wizard prints are kept in theNotes.
 */
class NetworkInstall implements AutoCloseable
{
    static final String kUser = "apc";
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
        OmahaResources.isSilentInstall = OmahaResources.isUpdate = OmahaResources.isTypical = false;
        theDir = Files.createTempDirectory("network");
        for (int i = 0; i < cards.length; i += 3)
        {
            theCards.serve(cards[i], 80, cards[i + 1], cards[i + 2]);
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
     * Typical, or custom with the redundancy radio button given (null: none) and card list.
     */
    static void choose(Wizard wizard, String type, javax.swing.JRadioButton redundancy, String cards)
    {
        ((OmahaInstallTypePanel)wizard.currentPanel()).actionPerformed(new ActionEvent(wizard, 0, type));
        if (redundancy != null)
        {
            redundancy.setSelected(true);
            wizard.next();
            ((OmahaMultipleWebCardPanel)wizard.currentPanel()).cardIPs.setText(cards);
            wizard.next();
        }
        else if (type.equals("Custom"))
        {
            wizard.next();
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

    String file(String name) throws Exception
    {
        return Files.readString(theDir.resolve(name));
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
