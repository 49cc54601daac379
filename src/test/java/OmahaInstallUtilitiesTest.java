/*
 * Exercises the static helpers of OmahaInstallUtilities on paths, strings, a file in a temporary
 * folder, the silent-install flag, IP address checks and an authenticated URL connection. A local
 * HTTP server records the Authorization header that connectToURL sends.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denova.util.PropertyList;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OmahaInstallUtilitiesTest
{
    /**
     * The helpers do what their comments say.
     */
    @Test
    void helpersDoWhatTheirCommentsSay(@TempDir Path dir) throws Exception
    {
        // A path with no volume is put under "SYS:/"; one that already names a volume is kept as
        // given.
        assertEquals("SYS:/dir/file", OmahaInstallUtilities.getTargetDir("dir/file"));
        assertEquals("VOL:/dir", OmahaInstallUtilities.getTargetDir("VOL:/dir"));
        Path file = Files.writeString(dir.resolve("text"), "a-b-c\nx\n");
        // The count is of occurrences, not lines: "a-b-c" holds two.
        assertEquals(2, OmahaInstallUtilities.replaceString(file.toString(), "-", "+"));
        assertEquals("a+b+c\nx\n", Files.readString(file));
        // The replacement contains the search text, yet each original "+" is replaced once.
        assertEquals(2, OmahaInstallUtilities.replaceString(file.toString(), "+", "++"));
        // An empty search string replaces nothing and returns 0, leaving the file as the next
        // assertion shows.
        assertEquals(0, OmahaInstallUtilities.replaceString(file.toString(), "", "-"));
        assertEquals("a++b++c\nx\n", Files.readString(file));
        assertEquals("/usr/java", OmahaInstallUtilities.repairJVMHomeDir("/usr/java/bin/.."));
        assertEquals("/host/x", OmahaInstallUtilities.repairDoubleSlash("//host/x"));
        assertEquals("/a/", OmahaInstallUtilities.appendSlash("/a"));
        assertEquals("/a/", OmahaInstallUtilities.appendSlash("/a/"));
        assertEquals("/", OmahaInstallUtilities.appendSlash(""));
        // The substring sits mid-name in "cabinet", and the whole last element is dropped back to
        // its slash.
        assertEquals("/usr/", OmahaInstallUtilities.stripTrailingSubString("/usr/cabinet", "bin"));
        // Each single backslash is doubled.
        assertEquals("a\\\\b\\\\", OmahaInstallUtilities.doubleSlashes("a\\b\\"));
        PropertyList properties = new PropertyList();
        assertFalse(OmahaInstallUtilities.isSilentInstall(properties));
        // The value is upper case here, so the flag check accepts "TRUE".
        properties.setProperty("silentInstall", "TRUE");
        assertTrue(OmahaInstallUtilities.isSilentInstall(properties));
        // A one-element array lets the handler lambda store the header it sees.
        String[] authorization = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization[0] = exchange.getRequestHeaders().getFirst("Authorization");
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try
        {
            // Asking for the input stream sends the request.
            OmahaInstallUtilities.connectToURL("http://127.0.0.1:" + server.getAddress().getPort() + "/", "user", "pass")
                .getInputStream().close();
        }
        finally
        {
            server.stop(0);
        }
        // The header is the Basic scheme over "user" and "pass" joined by a colon.
        assertEquals("Basic dXNlcjpwYXNz", authorization[0]);
    }

    @Test
    void checksIpAddresses()
    {
        // 0 and 255 are the octet bounds.
        for (String ip : new String[] {"10.1.2.3", "0.0.0.0", "255.255.255.255"})
        {
            assertTrue(OmahaInstallUtilities.isIPValid(ip), ip);
        }
        // Rejected are an empty string, too few or too many octets, an empty octet, a value over
        // 255, a non-digit, more than three digits and a leading dot.
        for (String ip : new String[] {"", "1.2.3", "1..2.3", "1.2.3.4.5", "256.1.1.1", "1.2.3.a", "1234.1.1.1",
            "1.2.3.4567", ".1.2.3"})
        {
            assertFalse(OmahaInstallUtilities.isIPValid(ip), ip);
        }
    }
}
