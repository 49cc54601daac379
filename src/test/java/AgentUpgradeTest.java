/*
 * Tests that an upgrade run changes or keeps an older installation's schedule, depending on the
 * PCBE_PreviousVersion passed with -p. One AgentInstall serves both runs: before each run, write
 * resets m11.cfg to the same three-entry schedule, and the outcome is read back through
 * periodicities and theNotes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class AgentUpgradeTest
{
    /**
     * An upgrade from 6.0.1.0 rewrites the weekly, once and daily periodicities, marks the
     * patch, keeps the old table in m11.old and removes obsolete jars; from 7.0.0.x with a schedule
     * the check-schedule message is shown and the schedule is left alone.
     */
    @Test
    void patchesSchedulesOnUpgrade() throws Exception
    {
        try (AgentInstall install = new AgentInstall())
        {
            // The existing start script changes into the install folder, which marks that folder
            // as an installation.
            Files.writeString(install.theDir.resolve("PBEAgent"), "#!/bin/sh\ncd " + install.theDir + "\n");
            Files.copy(install.theDir.resolve("PBEAgent"), java.nio.file.Path.of(AgentInstall.kScript));
            Files.createDirectories(install.theDir.resolve("lib"));
            Files.writeString(install.theDir.resolve("lib/jsse.jar"), "old");

            AgentInstall.write(install.theDir.resolve("m11.cfg"), AgentInstall.previousCfg(2, 0, 1));
            // "upsPorts=" with no value gives an empty port list; the previous version shares the
            // same -p word.
            AgentInstall.finish(install.start("upsPorts= PCBE_PreviousVersion=6.0.1.0"), "operator", "secret");
            Hashtable cfg = AgentInstall.read(install.theDir.resolve("m11.cfg"));
            // The stored 2, 0, 1 becomes 1, 2, 0: weekly 2 maps to 1, once 0 maps to 2, and daily
            // 1 maps to 0.
            assertEquals(List.of(1, 2, 0), AgentInstall.periodicities(cfg));
            assertEquals(Boolean.TRUE, cfg.get("PCBEPatch.ShutdownApplied"));
            // m11.old holds the table as it was before the patch.
            assertEquals(List.of(2, 0, 1), AgentInstall.periodicities(AgentInstall.read(install.theDir.resolve("m11.old"))));
            assertFalse(Files.exists(install.theDir.resolve("lib/jsse.jar")));

            AgentInstall.write(install.theDir.resolve("m11.cfg"), AgentInstall.previousCfg(2, 0, 1));
            AgentInstall.finish(install.start("upsPorts= PCBE_PreviousVersion=7.0.0.2"), "operator", "secret");
            assertTrue(install.theNotes.toString().contains(PicardResources.CheckScheduleMessage));
            assertEquals(List.of(2, 0, 1), AgentInstall.periodicities(AgentInstall.read(install.theDir.resolve("m11.cfg"))));
        }
    }
}
