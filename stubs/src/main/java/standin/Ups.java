// Stands in for the UPS (a device): answers its single-character serial commands on one end of a
// socat pty pair, one line each, from values changed while it runs by stdin lines KEY=VALUE
// ("L=121.0"); "off" stops answering, "on" answers again. Letters and keys: README. It prints a
// line once the pty is open and one for each stdin line it takes.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;

public class Ups
{
    private static final String[] kStartValues = {
        "model", "SMART-UPS 1000", "n", "WS9643050926", "V", "GWD", "b", "50.9.D",
        "L", "120.0", "C", "036.0", "Q", "10", "available", "#uD43132135138129uM43229234239224",
        "t", "040", "u", "045", "h", "050", "H", "070", "I", "020", "j", "050", "J", "070", "K", "020" };

    private static final Hashtable<String, String> theValues = new Hashtable<String, String>();
    private static volatile boolean theAnswering = true;

    public static void main(String[] args) throws Exception
    {
        for (int i = 0; i < kStartValues.length; i += 2)
        {
            theValues.put(kStartValues[i], kStartValues[i + 1]);
        }
        Thread console = new Thread(Ups::readConsole);
        console.setDaemon(true);
        console.start();

        InputStream in = new FileInputStream(args[0]);
        OutputStream out = new FileOutputStream(args[0]);
        System.out.println("UPS on " + args[0]);
        int command;
        while ((command = in.read()) >= 0)
        {
            if (theAnswering)
            {
                out.write((answer((char)command) + "\r\n").getBytes("ISO-8859-1"));
                out.flush();
            }
        }
    }

    private static String answer(char command)
    {
        switch (command)
        {
            case 'Y': return "SM";
            case 'R': return "BYE";
            case '\u0001': return theValues.get("model");
            case '\u001a': return theValues.get("available");
            default: return theValues.getOrDefault(String.valueOf(command), "NA");
        }
    }

    private static void readConsole()
    {
        try
        {
            BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = console.readLine()) != null)
            {
                line = line.trim();
                int equals = line.indexOf('=');
                if (line.equals("off") || line.equals("on"))
                {
                    theAnswering = line.equals("on");
                    System.out.println(theAnswering ? "answering" : "not answering");
                }
                else if (equals > 0 && theValues.containsKey(line.substring(0, equals)))
                {
                    theValues.put(line.substring(0, equals), line.substring(equals + 1));
                    System.out.println(line);
                }
                else
                {
                    System.out.println("unknown: " + line);
                }
            }
        }
        catch (java.io.IOException e)
        {
            System.out.println("console closed: " + e);
        }
    }
}
