import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denova.util.PropertyList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PicardRulesTest
{
    @TempDir
    Path theDir;

    @BeforeAll
    static void startInstaller()
    {
        PicardInstaller.initSystem(new PropertyList());
    }

    /**
     * The silent parameters: auto detection only without UpsType, Install<name> true for yes/true,
     * defaults for missing keys, and only the first file loaded in the process is read.
     */
    @Test
    void looksUpSilentParameters() throws Exception
    {
        AgentInstall.set(PicardSilent.class, "theLoadedFlag", false);
        Path ini = Files.writeString(theDir.resolve("silentInstall.ini"), "UpsPort=/dev/ttyS3\nInstallCore=Yes\nInstallDocs=no\n");
        PicardSilent silent = new PicardSilent();
        silent.load(ini.toString());
        assertTrue(silent.isSilentInstall() && silent.getAutoDetect());
        assertEquals(List.of("/dev/ttyS3", "dflt"), List.of(silent.getUpsPort("x"), silent.getUpsType("dflt")));
        assertEquals(List.of(true, false, true), List.of(silent.installComponent("Core", false),
            silent.installComponent("Docs", true), silent.installComponent("Other", true)));
        PicardSilent later = new PicardSilent();
        later.load(ini.toString());
        assertFalse(later.isSilentInstall());
    }

    /**
     * Detection: a UPS that gives no serial number keeps an empty one; a port where nothing
     * answers gives an empty type.
     */
    @Test
    void identifiesTheUpsFromItsReplies()
    {
        class Replies extends PicardSerialConnection
        {
            private final String theModel;

            Replies(String model)
            {
                super("/dev/ttyS0");
                theModel = model;
            }

            public String tryRequest(String query, int timeOut)
            {
                return query.equals("\u0001") ? theModel : null;
            }
        }
        PicardUPS ups = new PicardUPS(new Replies("SMART-UPS 700"));
        assertEquals(List.of("SMART-UPS 700", ""), List.of(ups.getUpsType(), ups.getUpsSerial()));
        assertEquals("", new PicardUPS(new Replies(null)).getUpsType());
    }

    /**
     * The patch maps weekly 2 to 1, once 0 to 2 and daily 1 to 0 and drops other entries; it runs
     * for major versions up to 7 and once only. The check-schedule message is for 7.0.0.x with an
     * unpatched schedule.
     */
    @Test
    void patchesSchedulesByVersion() throws Exception
    {
        Path cfg = theDir.resolve("m11.cfg");
        AgentInstall.write(cfg, AgentInstall.previousCfg(2, 0, 1, 5));
        PicardShutdownPatch.applyPatch(cfg.toString(), "8.0.0.0");
        assertEquals(List.of(2, 0, 1, 5), AgentInstall.periodicities(AgentInstall.read(cfg)));
        PicardShutdownPatch.applyPatch(cfg.toString(), "7.1");
        assertEquals(List.of(1, 2, 0), AgentInstall.periodicities(AgentInstall.read(cfg)));
        PicardShutdownPatch.applyPatch(cfg.toString(), "6.0.1.0");
        assertEquals(List.of(1, 2, 0), AgentInstall.periodicities(AgentInstall.read(cfg)));

        Hashtable previous = AgentInstall.previousCfg(2, 0, 1);
        AgentInstall.write(cfg, previous);
        PicardInstaller.configuration.load(cfg.toString());
        assertTrue(PicardShutdownPatch.displayCheckShutdownMessage("7.0.0.4"));
        assertFalse(PicardShutdownPatch.displayCheckShutdownMessage("7.0.1.4"));
        assertFalse(PicardShutdownPatch.displayCheckShutdownMessage("7.0.0"));
        assertFalse(PicardShutdownPatch.displayCheckShutdownMessage(null));
        previous.put("PCBEPatch.ShutdownApplied", Boolean.TRUE);
        AgentInstall.write(cfg, previous);
        PicardInstaller.configuration.load(cfg.toString());
        assertFalse(PicardShutdownPatch.displayCheckShutdownMessage("7.0.0.4"));
    }

    /**
     * A new install writes the UPS, port and user entries; an upgrade keeps them and rewrites only
     * the entries that may change: shutdown program, node and feature level, component versions.
     */
    @Test
    void savesNewInstallAndUpgrade() throws Exception
    {
        Path cfg = theDir.resolve("m11.cfg");
        PicardConfiguration configuration = new PicardConfiguration();
        configuration.setUpsType("Share-UPS (simple)");
        configuration.setUpsPort("/dev/ttyS1");
        configuration.setDirectory("/opt/a");
        configuration.setUserName("abc");
        configuration.setUserPassword("xyz");
        System.setProperty("Product.NodeLevel", "25");
        System.setProperty("Product.FeatureLevel", "DELUXE");
        AgentInstall.set(PicardInstaller.class, "theUpgradeFlag", Boolean.FALSE);
        configuration.save(cfg.toString());
        Hashtable saved = AgentInstall.read(cfg);
        assertEquals(List.of("Simple", "Yes", "/dev/ttyS1", "/opt/a/bin", 2, 2, "6"), List.of(
            saved.get("RS232Power Source.SignalingType"), saved.get("RS232Power Source.ShareUpsMode"),
            saved.get("RS232Power Source.COMPort"), saved.get("host.ExeDirectory"), saved.get("Picard.NodeLevel"),
            saved.get("Picard.FeatureLevel"), saved.get("Install.pbeagent")));

        configuration.setUpsPort("/dev/ttyS9");
        configuration.setDirectory("/opt/b");
        System.setProperty("Product.NodeLevel", "OEM");
        System.setProperty("Product.FeatureLevel", "BASIC");
        AgentInstall.set(PicardInstaller.class, "theUpgradeFlag", Boolean.TRUE);
        configuration.save(cfg.toString());
        saved = AgentInstall.read(cfg);
        assertEquals(List.of("/dev/ttyS1", "/opt/a/bin", "/opt/b/bin/shutdown", 3, 1), List.of(
            saved.get("RS232Power Source.COMPort"), saved.get("host.ExeDirectory"),
            saved.get("OSShutdownerlet.ShutdownExe"), saved.get("Picard.NodeLevel"), saved.get("Picard.FeatureLevel")));
    }
}
