import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denova.JExpress.Installer.Wizard;

import org.junit.jupiter.api.Test;

/**
 * The network installer's jobs, each through the wizard with card stand-ins on loopback.
 */
class NetworkInstallerTest
{
    @Test
    void typicalInstallRegistersAndSaves() throws Exception
    {
        try (NetworkInstall net = new NetworkInstall("127.0.0.2", "SMART-UPS 1000", ""))
        {
            Wizard wizard = net.start();
            NetworkInstall.choose(wizard, "Typical", null, null);
            OmahaDefaultPanel card = (OmahaDefaultPanel)wizard.currentPanel();
            wizard.next();
            card.cardIP.setText("1.2.3");
            wizard.next();
            assertEquals(OmahaResources.MustEnterIP + "\n" + OmahaResources.MustEnterValidIP + "\n", net.theNotes.toString());
            card.cardIP.setText("127.0.0.2");
            String results = NetworkInstall.register(wizard, NetworkInstall.kPhrase);
            assertTrue(results.contains("127.0.0.2 " + OmahaResources.RegCommunicatedSuccesfully), results);
            wizard.next();
            wizard.next();
            assertEquals("\ncom.meldevo.m11.components.StdPowerSource.PowerSourceComponent", net.file("comps.m11"));
            OmahaResources.ReadConfigFile(net.theDir.resolve("m11.cfg").toString());
            assertEquals("127.0.0.2 80 3052 apc pw card phrase", OmahaResources.CardIPFieldValue + " "
                + OmahaResources.CardPortNumDefaultValue + " " + OmahaResources.PowerChutePortNumDefaultValue + " "
                + OmahaResources.UserNameFieldDefault + " " + OmahaResources.PasswordFieldDefault + " "
                + OmahaResources.SecurityPhraseFieldDefault);
        }
    }
}
