/*
 * Runs the agent installer's Wizard from test code. The constructor makes the rc folders and a
 * temp install folder and sends System.out into theNotes. start then resets the installer's static
 * state by reflection and opens a new run, and find and finish fill in its panels. previousCfg,
 * write, read and periodicities build and inspect the serialized m11.cfg tables around an upgrade.
 * close puts standard output back, stops the agent and deletes what the run made, so use the class
 * in try-with-resources.
 */
import com.denova.JExpress.Installer.Wizard;
import com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JTextField;

/**
 * The agent installer of target/installer run headless, as root: makes the runlevel folders its
 * start script is linked into when they are missing, and removes what the install made (the agent
 * it started too). Each start is a fresh installer run.
 */
class AgentInstall implements AutoCloseable
{
    /**
     * Start script path; close runs it with "stop" and then deletes it, and the tests read it or
     * write it to act as an existing installation.
     */
    static final String kScript = "/etc/rc.d/init.d/PBEAgent";
    final Path theDir;
    final ByteArrayOutputStream theNotes = new ByteArrayOutputStream();
    /**
     * Checked when the field is initialised, before the constructor body creates any folder, so
     * close removes /etc/rc.d only when this run was the one that made it.
     */
    private final boolean theRcMade = !new File("/etc/rc.d").exists();
    /**
     * Captured before the constructor redirects output, so close can restore the real console.
     */
    private final PrintStream theStdout = System.out;

    AgentInstall() throws Exception
    {
        System.setProperty("Product.NodeLevel", "1");
        System.setProperty("Product.FeatureLevel", "STANDARD");
        // Makes rc0.d through rc6.d, the seven folders whose links close deletes; mkdirs leaves
        // folders that already exist as they are.
        for (int i = 0; i < 7; i++)
        {
            new File("/etc/rc.d/rc" + i + ".d").mkdirs();
        }
        // Makes the script's parent folder, so the script can be written into it.
        new File(kScript).getParentFile().mkdirs();
        theDir = Files.createTempDirectory("agent");
        // From here on, everything the installer prints lands in theNotes; autoflush keeps the
        // buffer current for the assertions.
        System.setOut(new PrintStream(theNotes, true));
    }

    /**
     * A new installer run with the -p pairs (applicationDirectory is the install folder).
     */
    Wizard start(String... args) throws Exception
    {
        // Clears static fields that an earlier run in the same JVM left behind; without this, a
        // second start in one test would go on with the first run's upgrade and silent state.
        PicardInstaller.componentManager = null;
        set(PicardInstaller.class, "theUpgradeFlag", null);
        set(PicardSilent.class, "theLoadedFlag", false);
        // args[0] shares one -p word with applicationDirectory, separated by a space, and the
        // other args are passed as they are. For example, start("upsPorts=x", "-q", "/d") gives:
        // agent.control -p "applicationDirectory=<dir> upsPorts=x" -q /d. An empty args fails on
        // args[0].
        List<String> all = new ArrayList<>(List.of("target/installer/agent.control", "-p"));
        all.add("applicationDirectory=" + theDir + " " + args[0]);
        all.addAll(List.of(args).subList(1, args.length));
        Wizard wizard = new Wizard(all.toArray(new String[0]));
        wizard.start();
        return wizard;
    }

    /**
     * Goes on to the user panel, enters the user and password there and finishes the install.
     */
    static void finish(Wizard wizard, String user, String password)
    {
        while (!wizard.currentPanel().getName().equals("PicardUserInfoPanel"))
        {
            wizard.next();
        }
        // find returns the fields in layout order: user name, password, confirmation. The password
        // goes into the last two so that the match check passes.
        List<JTextField> fields = find(wizard.currentPanel(), JTextField.class);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        fields.get(2).setText(password);
        // This next makes the install run with the entered values.
        wizard.next();
    }

    /**
     * Sets a static field, private ones included; the null target works only because the field is
     * static.
     */
    static void set(Class<?> type, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The components of the type inside the panel, in layout order.
     */
    static <T> List<T> find(Container panel, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // Depth-first: a match is added before its own children, so the result follows nesting and
        // then layout order.
        for (Component c : panel.getComponents())
        {
            if (type.isInstance(c))
            {
                found.add(type.cast(c));
            }
            // Every Swing component is a Container, so the search also goes into the children of
            // matched components.
            if (c instanceof Container)
            {
                found.addAll(find((Container)c, type));
            }
        }
        return found;
    }

    /**
     * The m11.cfg of a previous installation with shutdowns of these periodicities (weekly 2, once
     * 0, daily 1).
     */
    static Hashtable previousCfg(int... periodicities)
    {
        // Each entry is enabled, starts at the epoch and lasts 30 minutes, and the entries keep
        // argument order; previousCfg(2, 0, 1) stores the periodicities 2, 0, 1.
        ScheduleShutdown schedule = new ScheduleShutdown();
        for (int periodicity : periodicities)
        {
            schedule.addEntry(true, periodicity, new Date(0), 30);
        }
        Hashtable users = new Hashtable();
        // A plain-text password, as an older configuration would hold it; after an install the
        // tests expect a SealedObject in its place.
        users.put("operator", "sealed");
        Hashtable cfg = new Hashtable();
        cfg.put("Install.UpsType", "SMART-UPS 1000");
        cfg.put("Security.SecurityPasswords", users);
        cfg.put("RS232Power Source.ContactPerson", "Unknown");
        cfg.put("RS232Power Source.ContactLocation", "Unknown");
        cfg.put("host.ApplicationDirectory", "/opt/pbeagent");
        cfg.put("ShutdownBehavior.ScheduleShutdown", schedule);
        return cfg;
    }

    static List<Integer> periodicities(Hashtable cfg)
    {
        List<Integer> found = new ArrayList<>();
        // Fails with a NullPointerException if the table has no schedule key, and with a
        // ClassCastException if the value is not a ScheduleShutdown.
        for (Iterator i = ((ScheduleShutdown)cfg.get("ShutdownBehavior.ScheduleShutdown")).iterator(); i.hasNext(); )
        {
            found.add(((ScheduleShutdown.ScheduleEntry)i.next()).getPeriodicity());
        }
        return found;
    }

    static Hashtable read(Path cfg) throws Exception
    {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cfg.toFile())))
        {
            // Reads a single object, so the file must hold one serialized Hashtable, as write or
            // the installer produce it.
            return (Hashtable)in.readObject();
        }
    }

    static void write(Path cfg, Hashtable entries) throws Exception
    {
        // Replaces any existing file, so calling write again resets m11.cfg before the next run.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cfg.toFile())))
        {
            out.writeObject(entries);
        }
    }

    /**
     * Runs the start script's "stop", then removes the script, its links, the RS-232 files this
     * run copied and the install folder.
     */
    public void close() throws Exception
    {
        // Restored first, so the output of the stop script and any failure in close go to the
        // console.
        System.setOut(theStdout);
        if (new File(kScript).exists())
        {
            // Waits for the stop to finish so the started agent ends before its folder is deleted.
            new ProcessBuilder(kScript, "stop").inheritIO().start().waitFor();
        }
        // Null when no installer run set a platform; the cast expects the Linux platform class.
        if (PicardInstaller.platform != null)
        {
            ((PicardLinuxPlatform)PicardInstaller.platform).removeRS232();
        }
        for (int i = 0; i < 7; i++)
        {
            // i % 6 == 0 picks K for runlevels 0 and 6 and S for 1 to 5, giving for example
            // rc3.d/S99PBEAgent and rc6.d/K99PBEAgent.
            new File("/etc/rc.d/rc" + i + ".d/" + (i % 6 == 0 ? "K" : "S") + "99PBEAgent").delete();
        }
        new File(kScript).delete();
        if (theRcMade)
        {
            delete(Path.of("/etc/rc.d"));
        }
        delete(theDir);
    }

    static void delete(Path dir) throws Exception
    {
        try (Stream<Path> paths = Files.walk(dir))
        {
            // Reverse path order visits children before their folders, so each folder is empty by
            // the time it is deleted; failed deletes are ignored.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
