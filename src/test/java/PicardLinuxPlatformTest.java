/*
 * Checks PicardLinuxPlatform against the host. It reads the OS name and version from
 * /etc/redhat-release and free space from df. It installs and removes the RS-232 files under a
 * redirected java.home, and writes the PBEAgent start script for several OS types. Every platform
 * is rebuilt through the helper, which initialises PicardInstaller before each construction.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denova.JExpress.Installer.CustomInstaller;
import com.denova.util.PropertyList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PicardLinuxPlatformTest
{
    /**
     * Fresh per test; used as the application directory and as java.home.
     */
    @TempDir
    Path theDir;

    /**
     * PicardInstaller must be initialised before the platform is built, since the platform is read
     * back through PicardInstaller.configuration.
     */
    private PicardLinuxPlatform platform()
    {
        PropertyList pl = new PropertyList();
        pl.setProperty("applicationDirectory", theDir.toString());
        PicardInstaller.initSystem(pl);
        return new PicardLinuxPlatform(pl);
    }

    /**
     * OS name and version from the release file, free space from df, and the RS-232 files
     * copied only when absent and removed only by the run that copied them.
     */
    @Test
    void readsTheHostAndInstallsSerialSupport() throws Exception
    {
        // This writes the real system file, so the host must allow writes to /etc and must have no
        // such file, which is never overwritten.
        Path release = Path.of("/etc/redhat-release");
        assertFalse(Files.exists(release), "a test host without a release file of its own");
        Files.writeString(release, "Red Hat Linux release 9 (Shrike)\n");
        try
        {
            platform();
        }
        finally
        {
            // Deleted once the platform has been built, because the release file is read during
            // construction.
            Files.delete(release);
        }
        // From "Red Hat Linux release 9 (Shrike)": the text before " release " is the name and the
        // next word is the version.
        assertEquals("Red Hat Linux", PicardInstaller.configuration.getOSName(null));
        assertEquals("9", PicardInstaller.configuration.getOSVersion(null));
        // The allowed difference is 64 << 20 = 67108864 bytes, because df and getUsableSpace are
        // read at different moments.
        assertEquals(theDir.toFile().getUsableSpace(), platform().resolveDiskFree(theDir.toString()), 64 << 20);

        String home = System.getProperty("java.home");
        // Redirected so lib/i386/libSerial.so and lib/javax.comm.properties land in the temporary
        // folder; restored in the finally block.
        System.setProperty("java.home", theDir.toString());
        try
        {
            for (String name : List.of("libSerial.so", "javax.comm.properties"))
            {
                // Source copies are placed in the installer's temporary directory, where
                // installRS232 looks for them.
                Files.writeString(Path.of(CustomInstaller.getTempDirectory(), name), name);
            }
            File library = theDir.resolve("lib/i386/libSerial.so").toFile();
            File properties = theDir.resolve("lib/javax.comm.properties").toFile();
            PicardLinuxPlatform first = platform();
            first.installRS232();
            assertTrue(library.exists() && properties.exists());
            // The files exist by now, so this platform copies nothing, and its removeRS232 must
            // leave them.
            PicardLinuxPlatform second = platform();
            second.installRS232();
            second.removeRS232();
            assertTrue(library.exists() && properties.exists());
            // Only the platform that copied the files deletes them.
            first.removeRS232();
            assertFalse(library.exists() || properties.exists());
        }
        finally
        {
            System.setProperty("java.home", home);
        }
    }

    /**
     * The start script: start runs the agent from the install folder with the payload on its
     * classpath and records its pid, stop kills it; Caldera wraps the command in a trap; any other
     * OS type writes nothing.
     */
    @Test
    void writesTheStartScript() throws Exception
    {
        Path script = theDir.resolve("PBEAgent");
        // Solaris is not a handled OS type, so no script is written.
        platform().createStartupScript2("Solaris");
        assertFalse(Files.exists(script));

        platform().createStartupScript2("Linux");
        List<String> lines = Files.readAllLines(script);
        assertEquals(List.of("#!/bin/sh", "case \"$1\" in", "start)"), lines.subList(0, 3));
                // The java command is two lines below the cd into the install folder.
                String start = lines.get(lines.indexOf("\t\tcd " + theDir) + 2);
        // java.home has been restored here, so the script names the real runtime.
        assertTrue(start.startsWith("\t\t" + System.getProperty("java.home") + "/bin/java -Dpicard.main.thread=blocking -classpath ./lib/"), start);
        assertTrue(start.contains(":./lib/comm.jar:") && start.contains(":./lib/m11.jar:"), start);
        assertTrue(start.endsWith(" com.meldevo.m11.application.PicardApplication @critical.cfg 2>/dev/null 1>/dev/null &"), start);
        assertTrue(lines.contains("\t\techo $! >/etc/pbeagent.pid"));
        assertTrue(lines.contains("\tkill $PID 1>/dev/null 2>/dev/null"));

        platform().createStartupScript2("Caldera");
        // Caldera wraps the start command in a trap that calls PBEAgentRun.
        assertTrue(Files.readString(script).contains("\t\ttrap '/etc/rc.d/init.d/PBEAgentRun \""));
    }
}
