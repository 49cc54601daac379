import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest
{
    @TempDir
    Path theDir;

    /**
     * The host gets the rebuilt arguments: it reads the control URL, installs silently into
     * the -q folder the payload that only -p names, and -a leaves this JVM running; each switch
     * ends the words of the one before.
     */
    @Test
    void handsTheRebuiltArgumentsToTheHost() throws Exception
    {
        Files.createDirectories(theDir.resolve("files/lib"));
        Files.writeString(theDir.resolve("files/lib/m11.jar"), "payload");
        Path control = Files.writeString(theDir.resolve("setup.control"), "panels=DirectoryPanel,InstallFilesPanel\n");
        Path target = theDir.resolve("install here");

        load.main(new String[] {control.toUri().toString(), "-p", "payload=files", "-q", target.toString(), "-a"});

        Path copied = target.resolve("lib/m11.jar");
        String text = null;
        for (int i = 0; (i < 100) && !"payload".equals(text); i++)
        {
            Thread.sleep(100);
            text = Files.exists(copied) ? Files.readString(copied) : null;
        }
        assertEquals("payload", text);
    }

    @Test
    void reportsQWithoutDirectory() throws Exception
    {
        String classes = Path.of(load.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-cp", classes, "load", "-q").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());

        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertTrue(out.contains("Expected directory after -q"), out);
    }
}
