/*
 * The constructor builds one PermanentStorage on directory/m11.cfg and shares it between the
 * picard and power-source components. The power-source component also gets the single
 * EventManager. start prints each picard data value once, then registers a printing consumer. It
 * then starts the power source and announces AllComponentsStarted. main ties stop to a shutdown
 * hook and blocks forever.
 */
package com.meldevo.m11.application;

import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.EventManager;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.components.PowerSource.Formatters.EventFormatter;
import com.meldevo.m11.components.PowerSource.PowerSourceComponent;
import com.meldevo.m11.components.picard.IDataObject;
import com.meldevo.m11.components.picard.PicardComponent;
import com.meldevo.m11.ds.events.Group;
import com.meldevo.m11.ds.events.internalEvents.application.AllComponentsStarted;

import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * The agent: run from the install folder (as the start script does) with the argument
 * "@critical.cfg". It reads m11.cfg of the working directory, starts its components and prints
 * what they give, one line each: the picard values, then every event thrown ("name active" or
 * "name cleared"), until stopped.
 */
public class PicardApplication
{
    private final PermanentStorage theStorage;
    private final PicardComponent thePicardComponent;
    /**
     * This is the one manager that both the power-source component and the consumer added in start
     * use.
     */
    private final EventManager theEventManager = new EventManager();
    private final PowerSourceComponent thePowerSourceComponent;

    /**
     * Nothing is started here; the components only begin working in start.
     */
    public PicardApplication(File directory) throws Exception
    {
        theStorage = new PermanentStorage(new File(directory, "m11.cfg"));
        thePicardComponent = new PicardComponent(theStorage);
        thePowerSourceComponent = new PowerSourceComponent(theStorage, theEventManager);
    }

    public PowerSourceComponent getPowerSourceComponent()
    {
        return thePowerSourceComponent;
    }

    public EventManager getEventManager()
    {
        return theEventManager;
    }

    public void start(PrintStream out) throws Exception
    {
        for (Map.Entry<String, IDataObject> entry : thePicardComponent.getDataObjects().entrySet())
        {
            out.println(entry.getKey() + ": " + entry.getValue().getValue(null));
        }
        // The consumer is registered before the power source starts, so any event thrown while it
        // starts is printed too.
        theEventManager.registerEventConsumer(new IEventConsumer()
        {
            public void update(Event event)
            {
                String name;
                try
                {
                    name = event.getFormatter().format(event.getObjectId());
                }
                catch (Exception e)
                {
                    name = event.getObjectId().toString();
                }
                out.println(name + (event.isActive() ? " active" : " cleared"));
            }

            public Enumeration getConsumedEvents()
            {
                // The single id Group.kOid is the only one asked for; which events that covers is
                // up to EventManager.
                return Collections.enumeration(Collections.singleton(Group.kOid));
            }
        });
        thePowerSourceComponent.start();
        // This active event is thrown last, once the power source has started, using the shared
        // EventFormatter.
        theEventManager.throwEvent(new Event(AllComponentsStarted.kOid, true, EventFormatter.getEventFormatter()));
    }

    public void stop() throws Exception
    {
        thePowerSourceComponent.stop();
    }

    /**
     * The arguments are ignored, and m11.cfg is read from the working directory.
     */
    public static void main(String[] args) throws Exception
    {
        PicardApplication application = new PicardApplication(new File("."));
        application.start(System.out);
        // On JVM shutdown the hook stops the power source, and a failure there is only printed.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try
            {
                application.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }));
        // Joining its own thread never returns, so main blocks until the JVM is shut down.
        Thread.currentThread().join();
    }
}
