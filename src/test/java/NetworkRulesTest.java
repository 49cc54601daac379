/*
 * Checks the network installer's registration panel and its save step. Private helpers of
 * OmahaRegisterAdapterPanel are reached by reflection through call, all on one shared panel. The
 * address conversion is called directly. A local HTTP server captures the signed registration
 * post, and the Wizard runs once per redundancy choice to check the component line written to
 * comps.m11.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denova.JExpress.Installer.Wizard;
import com.denova.util.PropertyList;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/**
 * The rules the network installer's registration and saving rest on.
 */
class NetworkRulesTest
{
    /**
     * Built with an empty property list and a null second argument; the signing test sets its
     * username and phrase fields directly before posting.
     */
    private final OmahaRegisterAdapterPanel thePanel = new OmahaRegisterAdapterPanel(new PropertyList(), null);

    /**
     * Invokes the first declared method whose name matches, ignoring parameter types, so overloads
     * are not told apart; a char[] argument is not an Object[], so varargs wraps it as one
     * argument.
     */
    private Object call(String name, Object... args) throws Exception
    {
        for (Method method : OmahaRegisterAdapterPanel.class.getDeclaredMethods())
        {
            if (method.getName().equals(name))
            {
                // Lets private helpers be invoked; boxed results such as Boolean are compared with
                // assertEquals.
                method.setAccessible(true);
                return method.invoke(thePanel, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void statusPacketsAreRecognisedAndRead() throws Exception
    {
        // Carries the status header line; the packet at the next assertion lacks it and is
        // rejected.
        char[] packet = "MaStatus 1\nPC:127.0.0.2\n01=Smart-UPS RT 2000\n08=1:2\n".toCharArray();
        assertEquals(true, call("isStatusPacket", packet));
        assertEquals(false, call("isStatusPacket", "PC:127.0.0.2\n01=SYMMETRA\n".toCharArray()));
        assertEquals("127.0.0.2", call("getPacketSource", packet));
        // The model text after "01=" comes back upper-cased.
        assertEquals("SMART-UPS RT 2000", call("getModel", packet));
        // A packet with no "01=" entry yields an empty model, not null.
        assertEquals("", call("getModel", "MASTATUS\n".toCharArray()));
        assertEquals("1:2", call("getCtrlH", packet));
        assertEquals(true, call("isParallelSilcon", "1:2"));
        assertEquals(false, call("isParallelSilcon", "2"));
    }

    @Test
    void modelsMapToTheirFamilies() throws Exception
    {
        // Longer family names must win over their prefixes: "SMART-UPS RT 3000" gives "SMART-UPS
        // RT", not "SMART-UPS", and a model in no family gives null.
        String[][] families = {{"SMART-UPS RT 3000", "SMART-UPS RT"}, {"SMART-UPS DP 5000", "SMART-UPS DP"},
            {"SMART-UPS 1000", "SMART-UPS"}, {"IBM UPS 5000", "IBM UPS"}, {"SYMMETRA LX", "SYMMETRA"}, {"SILCON", null}};
        for (String[] family : families)
        {
            assertEquals(family[1], call("getSupportedFamilyName", family[0]), family[0]);
        }
    }

    @Test
    void addressesBecomeBigEndianHex()
    {
        // Each octet becomes two upper-case hex digits, first octet first: 127, 0, 0, 2 give 7F 00
        // 00 02, and 10, 1, 255, 16 give 0A 01 FF 10.
        assertEquals("7F000002", OmahaRegisterAdapterPanel.bigEndianHexVal("127.0.0.2"));
        assertEquals("0A01FF10", OmahaRegisterAdapterPanel.bigEndianHexVal("10.1.255.16"));
    }

    @Test
    void registrationPostIsSignedWithChallengeUserAndPhrase() throws Exception
    {
        StringBuilder body = new StringBuilder();
        // Port 0 takes a free port, which is passed to the panel separately from the host.
        HttpServer card = HttpServer.create(new InetSocketAddress("127.0.0.7", 0), 0);
        card.createContext("/Forms/macontrol1", exchange -> {
            body.append(new String(exchange.getRequestBody().readAllBytes()));
            // Answering 403 makes sendRequestToAdapter return false, while the posted body is
            // still recorded.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        card.start();
        thePanel.theUsername = "admin";
        thePanel.theMD5Phrase = "phrase";
        try
        {
            assertEquals(false, call("sendRequestToAdapter", "127.0.0.7", card.getAddress().getPort(),
                "macontrol1_config_client_1=", "127.0.0.1,FFFF", "C0FFEE"));
        }
        finally
        {
            card.stop(0);
        }
        // The signed text is field name, value, comma, challenge, username and phrase run
        // together; the challenge itself is not posted.
        String signed = "macontrol1_config_client_1=127.0.0.1,FFFF,C0FFEEadminphrase";
        // The body is URL-encoded with '_' as %5f and ',' as %2C, then the value, a comma and the
        // lower-case hex MD5 of the signed text.
        assertEquals("macontrol1%5fconfig%5fclient%5f1=127.0.0.1%2CFFFF%2C"
            + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(signed.getBytes())), body.toString());
    }

    @Test
    void compsGetsOneComponentLinePerRedundancyChoice() throws Exception
    {
        Path dir = Files.createTempDirectory("comps");
        // The control file lists only the save panel, so each Wizard run goes straight to writing
        // the configuration.
        Files.writeString(dir.resolve("network.control"), "panels=OmahaSaveConfigPanel\n");
        String[][] choices = {{"none", "StdPowerSource.PowerSourceComponent"},
            {"redundantSilcons", "PSAggregator.PSAggregator"}, {"redundantSmartUPS", "PowerSourceAggregator.PowerSourceAggregator"},
            {"redundantSymmetra", "PowerSourceAggregator.PowerSourceAggregator"}};
        // Chained assignment clears both static flags, so the runs take the interactive non-update
        // path.
        OmahaResources.isSilentInstall = OmahaResources.isUpdate = false;
        for (String[] choice : choices)
        {
            // Removed first so the read below sees only the file this run wrote.
            Files.deleteIfExists(dir.resolve("comps.m11"));
            new Wizard(dir.resolve("network.control").toString(), "-p",
                "applicationDirectory=" + dir + " " + choice[0] + "=yes").start();
            // The file holds a newline and then one fully qualified component class.
            assertEquals("\ncom.meldevo.m11.components." + choice[1], Files.readString(dir.resolve("comps.m11")));
        }
    }
}
