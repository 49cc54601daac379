package com.meldevo.m11.application;

import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.components.picard.IDataObject;
import com.meldevo.m11.components.picard.PicardComponent;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;

/**
 * The agent: run from the install folder (as the start script does) with the argument
 * "@critical.cfg". It reads m11.cfg of the working directory, starts its components and prints
 * what they give, one line each, until stopped.
 */
public class PicardApplication
{
    private final PermanentStorage theStorage;
    private final PicardComponent thePicardComponent;

    public PicardApplication(File directory) throws Exception
    {
        theStorage = new PermanentStorage(new File(directory, "m11.cfg"));
        thePicardComponent = new PicardComponent(theStorage);
    }

    public void start(PrintStream out) throws Exception
    {
        for (Map.Entry<String, IDataObject> entry : thePicardComponent.getDataObjects().entrySet())
        {
            out.println(entry.getKey() + ": " + entry.getValue().getValue(null));
        }
    }

    public static void main(String[] args) throws Exception
    {
        new PicardApplication(new File(".")).start(System.out);
        Thread.currentThread().join();
    }
}
