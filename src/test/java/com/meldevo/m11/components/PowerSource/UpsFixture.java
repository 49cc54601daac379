package com.meldevo.m11.components.PowerSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * The UPS stand-in (standin.Ups) on one end of a socat pty pair, for tests:
 * <pre>
 * try (UpsFixture ups = new UpsFixture()) {
 *     // store ups.port() as "RS232Power Source.COMPort", start the component
 *     ups.set("L", "123.0");   // stdin keys and letters: README / standin.Ups
 *     ups.off();  ups.on();    // stop / resume answering
 * }
 * </pre>
 * set, off and on return once the stand-in has taken the change.
 */
public class UpsFixture implements AutoCloseable
{
    private final File theDir;
    private final Process theSocat;
    private final Process theUps;
    private final PrintStream theUpsInput;
    private final BufferedReader theUpsOutput;

    public UpsFixture() throws Exception
    {
        theDir = Files.createTempDirectory("ups").toFile();
        theSocat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + new File(theDir, "ttyUPS"),
            "pty,raw,echo=0,link=" + port()).inheritIO().start();
        for (int i = 0; i < 100 && !(new File(port()).exists() && new File(theDir, "ttyUPS").exists()); i++)
        {
            Thread.sleep(50);
        }
        String classes = new File(standin.Ups.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        theUps = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, "standin.Ups",
            new File(theDir, "ttyUPS").getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        theUpsInput = new PrintStream(theUps.getOutputStream(), true);
        theUpsOutput = new BufferedReader(new InputStreamReader(theUps.getInputStream()));
        expect("UPS on");
    }

    /** The agent's end of the pty pair. */
    public String port()
    {
        return new File(theDir, "ttyAGENT").getPath();
    }

    public void set(String key, String value) throws IOException
    {
        send(key + "=" + value, key + "=");
    }

    public void off() throws IOException
    {
        send("off", "not answering");
    }

    public void on() throws IOException
    {
        send("on", "answering");
    }

    private void send(String line, String reply) throws IOException
    {
        theUpsInput.println(line);
        expect(reply);
    }

    private void expect(String reply) throws IOException
    {
        String line = theUpsOutput.readLine();
        if (line == null || !line.startsWith(reply))
        {
            throw new IOException("UPS stand-in said " + line + ", not " + reply);
        }
    }

    public void close() throws Exception
    {
        theUps.destroy();
        theUps.waitFor();
        theSocat.destroy();
        theSocat.waitFor();
        for (File file : theDir.listFiles())
        {
            file.delete();
        }
        theDir.delete();
    }
}
