/*
 * Runs the network installer through NetworkInstall. Its constructor serves cards on loopback
 * addresses, given as triples of address, model and a third value, and start, typical, custom,
 * register and finish step the Wizard. Results come from the registration panel's text, validation
 * messages from theNotes, and saved settings from m11.cfg, comps.m11, or OmahaResources after
 * ReadConfigFile. Two cases need root to add a loopback address or create /etc/rc.d folders, and
 * they undo this in finally.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denova.JExpress.Installer.Wizard;

import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The network installer, each case through the wizard with card stand-ins on loopback.
 */
class NetworkInstallerTest
{
    @Test
    void typicalInstallRegistersAndSaves() throws Exception
    {
        try (NetworkInstall net = new NetworkInstall("127.0.0.2", "SMART-UPS 1000", ""))
        {
            Wizard wizard = net.start();
            // An empty address is entered on purpose, so that the first next is refused.
            NetworkInstall.typical(wizard, "");
            OmahaDefaultPanel card = (OmahaDefaultPanel)wizard.currentPanel();
            wizard.next();
            // Three parts instead of four, which makes the address not valid.
            card.cardIP.setText("1.2.3");
            wizard.next();
            // Each refusal prints its own line, and the panel stays, so fixing the field and going
            // on works.
            assertEquals(OmahaResources.MustEnterIP + "\n" + OmahaResources.MustEnterValidIP + "\n", net.theNotes.toString());
            card.cardIP.setText("127.0.0.2");
            String results = NetworkInstall.register(wizard, NetworkInstall.kPhrase);
            assertTrue(results.contains("127.0.0.2 " + OmahaResources.RegCommunicatedSuccesfully), results);
            // A single card without redundancy gives exactly one component line in comps.m11.
            assertEquals("\ncom.meldevo.m11.components.StdPowerSource.PowerSourceComponent", net.finish(wizard));
            // Loads the saved m11.cfg into the OmahaResources statics that are compared next.
            OmahaResources.ReadConfigFile(net.theDir.resolve("m11.cfg").toString());
            // "pw" is the password that register typed in; the ports are the card's 80 and the
            // event port 3052.
            assertEquals("127.0.0.2 80 3052 admin pw card phrase", OmahaResources.CardIPFieldValue + " "
                + OmahaResources.CardPortNumDefaultValue + " " + OmahaResources.PowerChutePortNumDefaultValue + " "
                + OmahaResources.UserNameFieldDefault + " " + OmahaResources.PasswordFieldDefault + " "
                + OmahaResources.SecurityPhraseFieldDefault);
        }
    }

    @Test
    void refusedSignatureIsReportedAndContinuingOfferedOnlyInCustomWithoutRedundancy() throws Exception
    {
        try (NetworkInstall net = new NetworkInstall("127.0.0.2", "SMART-UPS 1000", "", "127.0.0.3", "SMART-UPS 1000", ""))
        {
            Wizard wizard = net.start();
            NetworkInstall.typical(wizard, "127.0.0.2");
            // A wrong phrase makes the card refuse registration.
            String results = NetworkInstall.register(wizard, "wrong phrase");
            assertTrue(results.contains(OmahaResources.RegUnableToRegister + " 127.0.0.2"), results);
            // Each start is a new wizard on the same install folder and the same served cards.
            wizard = net.start();
            NetworkInstall.custom(wizard, 2, "127.0.0.2,127.0.0.3");
            results = NetworkInstall.register(wizard, "wrong phrase");
            assertTrue(results.contains(OmahaResources.RegUnableToRegister + " 127.0.0.3"), results);
            // With redundancy, a refusal offers no way to continue and Next stays disabled.
            assertFalse(net.theNotes.toString().contains(OmahaResources.ContinueAnyways));
            assertFalse(wizard.getNextButton().isEnabled());
            wizard = net.start();
            // Custom without redundancy: after a refusal, continuing is offered and the wizard
            // leaves the registration panel.
            NetworkInstall.custom(wizard, 0, "127.0.0.2");
            NetworkInstall.register(wizard, "wrong phrase");
            assertTrue(net.theNotes.toString().contains(OmahaResources.ContinueAnyways));
            assertFalse(wizard.currentPanel() instanceof OmahaRegisterAdapterPanel);
        }
    }

    /**
     * A card whose status packet cannot arrive (another program holds the event port) is not
     * reported as communicating.
     */
    @Test
    void cardWithoutStatusIsReportedSo() throws Exception
    {
        // Holding UDP port 3052 here means the card's status packet cannot reach the installer.
        try (NetworkInstall net = new NetworkInstall("127.0.0.2", "SMART-UPS 1000", "");
            DatagramSocket held = new DatagramSocket(3052))
        {
            Wizard wizard = net.start();
            NetworkInstall.typical(wizard, "127.0.0.2");
            String results = NetworkInstall.register(wizard, NetworkInstall.kPhrase);
            assertTrue(results.contains(OmahaResources.RegNotListed + " 127.0.0.2"), results);
        }
    }

    @Test
    void redundantCardsMustBeOfOneFamily() throws Exception
    {
        // Five cards with different models and third values ("", "1", "1:2", "2"), so one set of
        // served cards covers every row below.
        try (NetworkInstall net = new NetworkInstall("127.0.0.2", "SMART-UPS 1000", "", "127.0.0.3", "Smart-UPS 1500", "",
            "127.0.0.4", "SYMMETRA 8K", "1", "127.0.0.5", "Symmetra LX", "1:2", "127.0.0.6", "SILCON", "2"))
        {
            String[][] runs = { // redundancy, cards, cards verified, result text
                {"2", "127.0.0.2,127.0.0.3", "127.0.0.2,127.0.0.3", OmahaResources.ClickToContinue},
                {"2", "127.0.0.2,127.0.0.4", "127.0.0.2", OmahaResources.NotSmartUps + " 127.0.0.4"},
                {"3", "127.0.0.4,127.0.0.5", "127.0.0.4,127.0.0.5", OmahaResources.ClickToContinue},
                {"3", "127.0.0.5,127.0.0.2", "127.0.0.5", OmahaResources.NotSymmetra + " 127.0.0.2"},
                {"1", "127.0.0.5,127.0.0.6", "127.0.0.5", OmahaResources.RegNotParallel + " 127.0.0.6"}};
            for (String[] run : runs)
            {
                Wizard wizard = net.start();
                NetworkInstall.custom(wizard, Integer.parseInt(run[0]), run[1]);
                String results = NetworkInstall.register(wizard, NetworkInstall.kPhrase);
                // Only the cards listed in the third column must show as verified; the card that
                // is rejected is not among them.
                for (String card : run[2].split(","))
                {
                    assertTrue(results.contains(OmahaResources.VerifiedCommunication + " " + card), results);
                }
                assertTrue(results.contains(run[3]), results);
            }
            Wizard wizard = net.start();
            NetworkInstall.custom(wizard, 1, "127.0.0.5");
            NetworkInstall.register(wizard, NetworkInstall.kPhrase);
            assertEquals("\ncom.meldevo.m11.components.PSAggregator.PSAggregator", net.finish(wizard));
        }
    }

    @Test
    void hostAddressIsChosenFromSeveralElseTheFirstIsTaken() throws Exception
    {
        // Adding a second loopback address needs root; added records whether it worked, so finally
        // removes only an address this test added.
        boolean added = new ProcessBuilder("ip", "addr", "add", "127.0.0.9/8", "dev", "lo").start().waitFor() == 0;
        try (NetworkInstall net = new NetworkInstall())
        {
            Wizard wizard = net.start();
            NetworkInstall.custom(wizard, 0, "127.0.0.2");
            wizard.next();
            JComboBox addresses = AgentInstall.find(wizard.currentPanel(), JComboBox.class).get(0);
            // Picks the second host address, so the saved hostIP is not simply the default first
            // entry.
            addresses.setSelectedIndex(1);
            wizard.next();
            assertEquals(addresses.getItemAt(1), wizard.currentPanel().getPropertyList().getProperty("hostIP"));
            wizard = net.start();
            // A typical install shows no address choice and goes straight to the security panel
            // with the first address, item 0 of the list above.
            NetworkInstall.typical(wizard, "127.0.0.2");
            wizard.next();
            assertTrue(wizard.currentPanel() instanceof OmahaSecurityPanel);
            assertEquals(addresses.getItemAt(0), wizard.currentPanel().getPropertyList().getProperty("hostIP"));
        }
        finally
        {
            if (added)
            {
                new ProcessBuilder("ip", "addr", "del", "127.0.0.9/8", "dev", "lo").start().waitFor();
            }
        }
    }

    @Test
    void updateKeepsTheInstallationAndRewritesItsConfiguration() throws Exception
    {
        Path rc = Path.of("/etc/rc.d");
        boolean rcMade = !Files.exists(rc);
        // A runlevel script that changes into the install folder makes the start see an existing
        // installation.
        Path script = Files.createDirectories(rc.resolve("rc2.d")).resolve("S99PowerChute");
        try (NetworkInstall net = new NetworkInstall())
        {
            Files.writeString(script, "#!/bin/sh\ncd " + net.theDir + "\n");
            Files.writeString(net.theDir.resolve("EventLog"), "events");
            Files.writeString(net.theDir.resolve("silentInstall.ini"), "RegisterWithAdapter=no");
            // Writes a previous m11.cfg; Flex.Event is a key the update must keep.
            NetworkInstall.cfg(net.theDir, "StdPowerSource.CardIPAddress", "127.0.0.2", "Flex.Event", "kept");
            Wizard wizard = net.start();
            assertEquals("127.0.0.2", OmahaResources.CardIPFieldValue);
            // Starting the update backs up the event log, the parameters file and m11.cfg as .bak
            // copies.
            for (String name : new String[] {"EventLog.bak", "silentInstall.bak", "m11.bak"})
            {
                assertTrue(Files.exists(net.theDir.resolve(name)), name);
            }
            wizard.next();
            assertEquals("OmahaReinstallUpdatePanel", wizard.currentPanel().getPropertyList().getProperty("lastPanel"));
            Hashtable cfg = NetworkInstall.cfg(net.theDir);
            // Old entries are kept, and host.ApplicationDirectory is set to the install folder.
            assertEquals("127.0.0.2 kept " + net.theDir, cfg.get("StdPowerSource.CardIPAddress") + " "
                + cfg.get("Flex.Event") + " " + cfg.get("host.ApplicationDirectory"));
        }
        finally
        {
            Files.delete(script);
            // The rc folders are removed only when this test created them.
            if (rcMade)
            {
                Files.delete(script.getParent());
                Files.delete(rc);
            }
        }
    }

    @Test
    void silentInstallTakesTheStartFoldersConfigurationAndParameters() throws Exception
    {
        try (NetworkInstall net = new NetworkInstall("127.0.0.3", "SMART-UPS 1000", ""))
        {
            NetworkInstall.cfg(net.theDir, "StdPowerSource.CardIPAddress", "127.0.0.2", "StdPowerSource.CardPort", "80",
                "StdPowerSource.EventPort", "3052", "StdPowerSource.UserName", NetworkInstall.kUser,
                "StdPowerSource.MD5Phrase", NetworkInstall.kPhrase);
            for (String register : new String[] {"no", "yes"})
            {
                Path ini = Files.writeString(net.theDir.resolve("silentInstall.ini"),
                    "RegisterWithAdapter=" + register + "\nadapterIPAddress=127.0.0.3\n");
                Path dir = net.theDir.resolve(register);
                // A separate JVM works in net.theDir and installs into the "no" or "yes"
                // subfolder, with its output sent to no.log or yes.log.
                new ProcessBuilder("java", "-cp", Path.of("target/classes").toAbsolutePath().toString(), "load",
                    Path.of("target/installer/network.control").toAbsolutePath().toString(), "-q", dir.toString(),
                    "-p", "silentConfigFilename=" + ini).directory(net.theDir.toFile()).redirectErrorStream(true)
                    .redirectOutput(dir.resolveSibling(register + ".log").toFile()).start().waitFor();
                assertEquals("127.0.0.3", NetworkInstall.cfg(dir).get("StdPowerSource.CardIPAddress"));
                assertEquals(register.equals("yes"), net.theNotes.toString().contains("127.0.0.3: post from 127.0.0.1: OK"));
            }
        }
    }
}
