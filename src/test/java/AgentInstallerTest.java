/*
 * Runs the agent installer headless through AgentInstall against a UPS fixture and steps its
 * panels with next. Afterwards the tests check the serialized m11.cfg, the start script and its
 * runlevel links, and the agent process that was started. Validation messages are read from
 * theNotes, the captured standard output, so the buffer is reset before each attempt.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denova.JExpress.Installer.Wizard;
import com.meldevo.m11.components.PowerSource.UpsFixture;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.SealedObject;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class AgentInstallerTest
{
    /**
     * Detection finds the stand-in UPS, the user panel refuses bad names and passwords, and
     * the configuring panel writes m11.cfg, the start script and its links, copies install.log and
     * starts the agent from the install folder.
     */
    @Test
    void installsTheAgentInteractively() throws Exception
    {
        // Resources close in reverse order: the install first, which stops the agent, then the UPS
        // fixture.
        try (UpsFixture ups = new UpsFixture(); AgentInstall install = new AgentInstall())
        {
            // The port list begins with a path other than the fixture's, and the result panel must
            // still name the fixture's port.
            Wizard wizard = install.start("upsPorts=/dev/nowhere," + ups.port());
            assertEquals("LicensePanel", wizard.currentPanel().getName());
            // Three steps from the license panel lead to the panel that shows the detection
            // result.
            wizard.next();
            wizard.next();
            wizard.next();
            assertEquals("PicardSmartUpsTypePanel", wizard.currentPanel().getName());
            // Collects every label's text on the panel, nested ones included, so that each
            // expected line can be looked for.
            List<String> shown = AgentInstall.find(wizard.currentPanel(), JLabel.class).stream().map(JLabel::getText).toList();
            assertTrue(shown.containsAll(List.of("UPS model: SMART-UPS 1000", "Serial number: WS9643050926",
                "Port: " + ups.port())), shown.toString());

            wizard.next();
            List<JTextField> fields = AgentInstall.find(wizard.currentPanel(), JTextField.class);
            // Each row gives user, password, confirmation and the expected message. An empty name
            // and "ab" fail the length check while "abc" passes; "a b" is refused for its space,
            // the password "ab" is too short, and "abcd" against "abce" do not match.
            String[][] refused = {{"", "abc", "abc", PicardResources.MsgUserNameLength},
                {"ab", "abc", "abc", PicardResources.MsgUserNameLength},
                {"a b", "abc", "abc", PicardResources.MsgNoSpaceAllowed},
                {"abc", "ab", "ab", PicardResources.MsgPasswordLength},
                {"abc", "abcd", "abce", PicardResources.MsgPasswordMismatch}};
            for (String[] entry : refused)
            {
                for (int i = 0; i < 3; i++)
                {
                    fields.get(i).setText(entry[i]);
                }
                // Reset so that only this attempt's message is compared; trim removes the line
                // end.
                install.theNotes.reset();
                wizard.next();
                assertEquals(entry[3], install.theNotes.toString().trim(), entry[0]);
                // A refused entry keeps the wizard on the user panel, so the next row is typed
                // into the same fields.
                assertEquals("PicardUserInfoPanel", wizard.currentPanel().getName());
            }
            AgentInstall.finish(wizard, "operator", "secret");

            Hashtable cfg = AgentInstall.read(install.theDir.resolve("m11.cfg"));
            assertEquals(ups.port(), cfg.get("RS232Power Source.COMPort"));
            assertEquals("SMART-UPS 1000", cfg.get("Install.UpsType"));
            assertEquals("Smart", cfg.get("RS232Power Source.SignalingType"));
            assertEquals(install.theDir.toString(), cfg.get("host.ApplicationDirectory"));
            assertEquals("6", cfg.get("Install.pbeagent"));
            // The password is stored sealed, not as text.
            assertTrue(((Hashtable)cfg.get("Security.SecurityPasswords")).get("operator") instanceof SealedObject);
            // The script must change into the install folder; the line is matched exactly, with
            // its two leading tabs.
            assertTrue(Files.readAllLines(Path.of(AgentInstall.kScript)).contains("\t\tcd " + install.theDir));
            assertTrue(new File(AgentInstall.kScript).canExecute());
            // The start link sits in runlevel 3 and the kill link in runlevel 6, and both point
            // back to the script.
            assertEquals(Path.of(AgentInstall.kScript), Files.readSymbolicLink(Path.of("/etc/rc.d/rc3.d/S99PBEAgent")));
            assertEquals(Path.of(AgentInstall.kScript), Files.readSymbolicLink(Path.of("/etc/rc.d/rc6.d/K99PBEAgent")));
            String pid = Files.readString(Path.of("/etc/pbeagent.pid")).trim();
            // The /proc cmdline separates arguments with NUL characters, which are turned into
            // spaces for a readable check.
            String command = Files.readString(Path.of("/proc/" + pid + "/cmdline")).replace('\0', ' ');
            assertTrue(command.contains("PicardApplication"), command);
            Path cwd = null;
            // Polls up to 50 times at 100 ms, about 5 seconds, until the process's working folder
            // resolves to the install folder.
            for (int i = 0; (i < 50) && !install.theDir.equals(cwd); i++)
            {
                Thread.sleep(100);   // the JVM leaves its folder for a moment at start
                cwd = Path.of("/proc/" + pid + "/cwd").toRealPath();
            }
            assertEquals(install.theDir, cwd);
            assertTrue(Files.exists(install.theDir.resolve("install.log")));
        }
    }

    /**
     * With "skip auto detect" no port is asked and the result panel is passed over; m11.cfg gets
     * the user, the fallback type and the first port of upsPorts.
     */
    @Test
    void skipsDetection() throws Exception
    {
        try (UpsFixture ups = new UpsFixture(); AgentInstall install = new AgentInstall())
        {
            // The fixture's port comes first in the list, which is the port the fallback must
            // take.
            Wizard wizard = install.start("upsPorts=" + ups.port() + ",/dev/ttyS1");
            wizard.next();
            wizard.next();
            // The first check box on this panel is the one that skips detection.
            AgentInstall.find(wizard.currentPanel(), JCheckBox.class).get(0).setSelected(true);
            wizard.next();
            // The result panel is passed over, so this next lands directly on the user panel.
            assertEquals("PicardUserInfoPanel", wizard.currentPanel().getName());
            AgentInstall.finish(wizard, "operator", "secret");
            Hashtable cfg = AgentInstall.read(install.theDir.resolve("m11.cfg"));
            // Without detection, the type falls back to "Smart-UPS" and the port is the first
            // entry of upsPorts.
            assertEquals(List.of("Smart-UPS", ups.port(), "Smart"), List.of(cfg.get("Install.UpsType"),
                cfg.get("RS232Power Source.COMPort"), cfg.get("RS232Power Source.SignalingType")));
            assertTrue(((Hashtable)cfg.get("Security.SecurityPasswords")).get("operator") instanceof SealedObject);
        }
    }
}
