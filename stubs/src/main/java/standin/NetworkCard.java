/*
 * Stands in for the network management card, a device: one process serves one or several cards,
 * each on its own loopback address and the given port. GET /Forms/macontrol1?user=<its user> gives
 * the control set with a fresh challenge (CS=); a POST to it is taken when its MD5 signature (post
 * text, challenge, user, phrase) is right. The card then sends a status packet (MASTATUS,
 * PC:<card address>, 01=<model>, 08=<value>) every second to the poster's own loopback address at
 * the event port. It never sends elsewhere.
 *
 *   java -cp target/classes standin.NetworkCard <port> <event port> <user> <phrase>
 *        <address> <model> <08 value> [<address> <model> <08 value> ...]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class NetworkCard
{
    private static final String kForm = "/Forms/macontrol1";
    private static final String kClientField = "macontrol1_config_client_1";
    private static final int kSignatureLength = 32;

    private final int theEventPort;
    private final String theUser;
    private final String thePhrase;
    private final SecureRandom theRandom = new SecureRandom();
    private final Timer theTimer = new Timer(true);
    private final Vector<Card> theCards = new Vector<Card>();

    public NetworkCard(int eventPort, String user, String phrase)
    {
        theEventPort = eventPort;
        theUser = user;
        thePhrase = phrase;
    }

    /** Starts a card on a loopback address; ctrlH is the value it reports under 08=. */
    public void serve(String address, int port, String model, String ctrlH) throws IOException
    {
        InetAddress cardAddress = InetAddress.getByName(address);
        if (!cardAddress.isLoopbackAddress())
        {
            throw new IOException(address + " is not a loopback address");
        }
        Card card = new Card(cardAddress, port, model, ctrlH);
        theCards.add(card);
        theTimer.schedule(card.theSender, 1000, 1000);
    }

    public void stop()
    {
        theTimer.cancel();
        for (int i = 0; i < theCards.size(); i++)
        {
            Card card = theCards.get(i);
            card.theServer.stop(0);
            card.theSocket.close();
        }
    }

    private class Card implements HttpHandler
    {
        final HttpServer theServer;
        final DatagramSocket theSocket;
        final byte[] theStatus;
        final String theAddress;
        String theChallenge;
        String theEntry = "";
        InetAddress theClient;

        final TimerTask theSender = new TimerTask()
        {
            public void run()
            {
                InetAddress client = theClient;
                if (client != null)
                {
                    try
                    {
                        theSocket.send(new DatagramPacket(theStatus, theStatus.length, client, theEventPort));
                    }
                    catch (IOException e)
                    {
                        System.out.println(theAddress + ": cannot send status: " + e);
                    }
                }
            }
        };

        Card(InetAddress address, int port, String model, String ctrlH) throws IOException
        {
            theAddress = address.getHostAddress();
            theStatus = ("MASTATUS\nPC:" + theAddress + "\n01=" + model + "\n08=" + ctrlH + "\n")
                .getBytes(StandardCharsets.US_ASCII);
            theSocket = new DatagramSocket(new InetSocketAddress(address, 0));
            theServer = HttpServer.create(new InetSocketAddress(address, port), 0);
            theServer.createContext(kForm, this);
            theServer.start();
            System.out.println("card " + theAddress + ":" + port + " (" + model + ", 08=" + ctrlH + ")");
        }

        public void handle(HttpExchange exchange) throws IOException
        {
            int code = 200;
            String reply;
            synchronized (this)
            {
                String query = exchange.getRequestURI().getRawQuery();
                if (exchange.getRequestMethod().equals("GET") && !("user=" + theUser).equals(
                    query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8)))
                {
                    code = 403;
                    reply = "unknown user\n";
                }
                else if (exchange.getRequestMethod().equals("GET"))
                {
                    theChallenge = String.format("%032x", new BigInteger(128, theRandom));
                    reply = "CS=" + theChallenge + "\n" + kClientField + "=" + theEntry + "\n";
                }
                else
                {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
                    InetAddress poster = exchange.getRemoteAddress().getAddress();
                    String entry = signedEntry(body);
                    theChallenge = null;
                    if (entry == null)
                    {
                        code = 403;
                        reply = "signature refused\n";
                    }
                    else
                    {
                        theEntry = entry;
                        theClient = poster.isLoopbackAddress() ? poster : null;
                        reply = "OK\n";
                    }
                    System.out.println(theAddress + ": post from " + poster.getHostAddress() + ": " + reply.trim());
                }
            }
            byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        }

        /** The client entry of a post signed with the current challenge, or null. */
        String signedEntry(String body)
        {
            int equals = body.indexOf('=');
            if (theChallenge == null || equals < 0)
            {
                return null;
            }
            String field = URLDecoder.decode(body.substring(0, equals), StandardCharsets.US_ASCII);
            String value = URLDecoder.decode(body.substring(equals + 1), StandardCharsets.US_ASCII);
            if (!field.equals(kClientField) || value.length() < kSignatureLength)
            {
                return null;
            }
            String entry = value.substring(0, value.length() - kSignatureLength);
            String signed = field + "=" + entry + theChallenge + theUser + thePhrase;
            return md5Hex(signed).equalsIgnoreCase(value.substring(entry.length())) ? entry : null;
        }
    }

    static String md5Hex(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.US_ASCII));
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 7 || (args.length - 4) % 3 != 0)
        {
            System.out.println("usage: NetworkCard <port> <event port> <user> <phrase>"
                + " <address> <model> <08 value> [<address> <model> <08 value> ...]");
            System.exit(1);
        }
        NetworkCard cards = new NetworkCard(Integer.parseInt(args[1]), args[2], args[3]);
        for (int i = 4; i < args.length; i += 3)
        {
            cards.serve(args[i], Integer.parseInt(args[0]), args[i + 1], args[i + 2]);
        }
    }
}
