/*
 * Rewrites the shutdown schedule stored in a serialized configuration table, remapping each
 * entry's periodicity code, and records that this has been done. displayCheckShutdownMessage
 * decides, from a four-part version string and the installer configuration, whether a message
 * should be displayed. applyPatch is the entry point: it loads the table through loadStorage,
 * checks isPatchNeeded and calls updateSchedules. The table and its file name are static state set
 * by loadStorage and used by every later write, so loadStorage must run first. writeData(key,
 * value) stores one entry and then reserializes the whole table to that same file.
 */
import com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

////////////////////////////////////////////////////////////////////////////////
public class PicardShutdownPatch
{
    /*----------------------------------------------------------------------
                                  CONSTANTS
    ----------------------------------------------------------------------*/
    private final static String kShutdownEntry = "ShutdownBehavior.ScheduleShutdown";
    /**
     * Key of the Boolean flag stored after the rewritten schedule is saved. isPatchNeeded reads it
     * so that a later run skips the rewrite.
     */
    private final static String kPatchApplied = "PCBEPatch.ShutdownApplied";
    /**
     * Backup file name; backupConfigFile places it in the config file's parent directory.
     */
    private final static String kBackupConfigFileName = "m11.old";
    private final static String kOverrideCheck = "Override";
    /**
     * displayCheckShutdownMessage requires the major version to equal this value; applyPatch uses
     * it as an upper bound.
     */
    private final static int kMajorVersionMax = 7;

    /**
     * Holds the schedule removed from the table by updateSchedules. It is null when the table had
     * none, which selects the no-schedule branch.
     */
    private static ScheduleShutdown theScheduleShutdown;
    /**
     * loadStorage sets this even when reading fails, so later writes still go to this path.
     */
    private static String theConfigFileName;

    // Storage Data
    private static Hashtable theStorageEntries;








       /*---------------------------------------------------------------------------
                                        LANGUAGE/PROPERTY STUFF
        ---------------------------------------------------------------------------*/
       // BUNDLE
       private final static String kResourceBasename = "com.meldevo.m11.components.picard.I18N.picard";

       // CACHE
       private static Hashtable theResources = new Hashtable();

        // DATA
    private final static String kVersion = "ProductVersion";

    /*---------------------------------------------------------------------------
                                          VARIABLES
        ---------------------------------------------------------------------------*/
    private static  OutputStream theOutput;
    public static boolean displayCheckShutdownMessage(String version) {
        StringTokenizer tokenizer = null;
        Integer majorVersion=null,minorVersion=null,buildNumber=null,unionID=null;

        boolean displayMessage=false;
        //X.X.X.X
        if (version != null) {
            tokenizer = new StringTokenizer(version, ".");
            if (tokenizer != null && tokenizer.countTokens() == 4) {
                // A token that is not a decimal integer throws NumberFormatException out of this
                // method.
                majorVersion = new Integer(tokenizer.nextToken());
                minorVersion = new Integer(tokenizer.nextToken());
                buildNumber = new Integer(tokenizer.nextToken());
                unionID = new Integer(tokenizer.nextToken());
            }
        }

        //PROCEED ONLY IF THE VERSION MATCHES AND THE PATCH HAS NOT BEEN APPLIED
        if (majorVersion != null &&
                majorVersion.intValue() == kMajorVersionMax &&
                minorVersion != null &&
                minorVersion.intValue() == 0 &&
                buildNumber != null &&
                buildNumber.intValue() == 0 &&
                PicardInstaller.configuration.isShutdownScheduled() &&
                !PicardInstaller.configuration.isShutdownPatchApplied()) {
            displayMessage = true;
        }

        return displayMessage;
    }
    public static void applyPatch(String configFile, String version) {
        StringTokenizer tokenizer = null;
        Integer majorVersion=null;

        //X.X.X.X
        if (version != null) {
            tokenizer = new StringTokenizer(version, ".");
            if (tokenizer != null && tokenizer.hasMoreTokens()) {
                // A non-numeric first token throws NumberFormatException to the caller.
                majorVersion = new Integer(tokenizer.nextToken());
            }
        }

        //PROCEED ONLY IF THE MAJOR VERSION MATCHES
        if (majorVersion != null &&
                majorVersion.intValue() <= kMajorVersionMax) {
            // Even when loading fails, the method continues with an empty table. isPatchNeeded
            // then returns true, and updateSchedules finds no schedule and writes nothing.
            if(!loadStorage(configFile)) {
                writeData("Error reading m11.cfg file./Patch failed to apply.");
            }

            if (isPatchNeeded()) {
                updateSchedules();
            }
        }
    }

    /**
     * When the flag is missing, the cast yields null and unboxing throws. The empty catch then
     * keeps the default true, so only a stored Boolean true skips the patch.
     */
    private static boolean isPatchNeeded() {
        boolean applyPatch = true;
        try {
            applyPatch = !((Boolean) theStorageEntries.get(kPatchApplied)).booleanValue();
        }
        catch (Exception ex) {
        }

        return applyPatch;
    }

    /**
     * Builds a replacement schedule with remapped periodicity codes (2 becomes 1, 0 becomes 2, 1
     * becomes 0), keeping each entry's enable flag, start date and length. Entries with any other
     * code are not added to the replacement. Exceptions raised during the rewrite are caught at
     * the end of this method.
     */
    public static void updateSchedules() {
        try {
            // Modify the schedule, and apply it to m11.cfg
            if(theStorageEntries.containsKey(kShutdownEntry))
            {
                // The backup runs before the remove below, so it still contains the original
                // schedule entry.
                backupConfigFile();
            }

            try
            { theScheduleShutdown = (ScheduleShutdown) theStorageEntries.remove(kShutdownEntry); }
            catch(Exception ex)
            {  }

            ScheduleShutdown replacement = new ScheduleShutdown();
            if(theScheduleShutdown!=null)
                {
                    Iterator iter = theScheduleShutdown.iterator();
                    ScheduleShutdown.ScheduleEntry newEntry=null;
                    while(iter!=null && iter.hasNext())
                        {
                            Integer periodicity;
                            ScheduleShutdown.ScheduleEntry old=(ScheduleShutdown.ScheduleEntry)iter.next();
                            newEntry = old;

                            // Each stored periodicity is rewritten to a different periodicity value.
                            periodicity = new Integer(newEntry.getPeriodicity());
                            if(periodicity.intValue() == 2) {
                                writeData("Weekly shutdown on " + newEntry.getStartDate() + " is prepared.");
                                writeData("");
                                replacement.addEntry(old.getEnable(), 1, newEntry.getStartDate(), newEntry.getLengthMinutes());
                            }
                            else if (periodicity.intValue()== 0) {
                                writeData("Once shutdown on " + newEntry.getStartDate() + " is prepared.");
                                writeData("");
                                replacement.addEntry(newEntry.getEnable(), 2, newEntry.getStartDate(), newEntry.getLengthMinutes());
                            }
                            else if (periodicity.intValue()== 1) {
                                writeData("Daily shutdown on " + newEntry.getStartDate() + " is prepared.");
                                writeData("");
                                replacement.addEntry(newEntry.getEnable(), 0, newEntry.getStartDate(), newEntry.getLengthMinutes());
                            }
                            //OTHERWISE -> NO need to fix anything
                        }
                    writeData("Finished Modifying shutdowns.  Storing data.");
                    // The applied flag is stored only if the schedule write succeeded. Each write
                    // reserializes the full table, so storing the flag saves the file a second
                    // time.
                    if(writeData(kShutdownEntry, replacement)) {
                        writeData(kPatchApplied, new Boolean(true));
                    }
                }
            else
            {writeData("There are no shutdowns scheduled.  No need to apply patch.");}
        }
        catch (Exception ex) {
            writeData("");
            writeData("An error occurred with the patch.  Please contact APC Support");
            writeData("");
        }
    }

    // DATA
    public static boolean writeData(String key, Object object) {
        boolean retVal=false;
        // The entry goes into the in-memory table first, so it stays there even when the file
        // write fails and false is returned.
        theStorageEntries.put(key, object);
        // Overwrites the config file with the whole table; try-with-resources closes the stream
        // whether the write succeeds or fails.
        try (java.io.ObjectOutputStream stream = new java.io.ObjectOutputStream(new java.io.FileOutputStream(theConfigFileName))) {
            stream.writeObject(theStorageEntries);
            retVal = true;
        }
        catch (java.io.IOException ex) {
            writeData("A Write error occurred with the patch.  Please contact APC Support. "+ex);
            writeData("");
        }
        return retVal;
    }

    /**
     * Starts from a fresh empty table, so a failed read leaves no stale entries, then replaces it
     * with the deserialized table on success. Returns false for a missing file, a read error, or
     * content that is not a Hashtable, since the cast failure is caught too.
     */
    static boolean loadStorage(String fileName) {
        boolean retVal = false;
        theConfigFileName = fileName;
        theStorageEntries = new Hashtable();
        try (java.io.ObjectInputStream stream =  new java.io.ObjectInputStream(new java.io.FileInputStream(theConfigFileName))) {
            theStorageEntries = (Hashtable) stream.readObject();
            retVal = true;
        }
        catch (Exception e) {
            writeData("A Read error occurred with the patch.  Please contact APC Support. "+e);
            writeData("");
        }
        return retVal;
    }

     private static void writeData(String str) {
    }
    /*----------------------------------------------------------------------
                                 PRIVATE METHODS
    ----------------------------------------------------------------------*/
    private static String getPropertyValue( Locale locale, String propertyKey )
    {
        ResourceBundle resourceBundle;

        String value = null;

        resourceBundle = getResource( locale );
        if( null != resourceBundle )
        {
            // ResourceBundle.getString throws MissingResourceException for an unknown key rather
            // than returning null.
            value = resourceBundle.getString( propertyKey );
        }

        return value;
    }

    /**
     * Caches bundles per locale in theResources, so each locale is looked up only once.
     * ResourceBundle.getBundle throws MissingResourceException when no bundle is found, rather
     * than returning null.
     */
    private static ResourceBundle getResource( Locale locale )
    {
        ResourceBundle rb = (ResourceBundle) theResources.get( locale );
        if( null == rb )
        {
           rb = ResourceBundle.getBundle( kResourceBasename,
                                          locale );
            if( null != rb )
            {
               theResources.put( locale, rb );
            }
        }

        return rb;
    }
    /**
     * Serializes the current table to the backup file beside the config file, replacing any
     * earlier backup. A path with no parent directory, such as a bare file name, gets no backup.
     */
    private static void backupConfigFile() {
        try {
            File oldFile = new File(theConfigFileName);
            File newFile;
            String fileName;
            String filePath = oldFile.getParent();
            if (filePath!=null)
                {
                    fileName=(filePath+File.separator+kBackupConfigFileName);
                    newFile = new File(fileName);
                    if (!newFile.exists()) {
                        newFile.createNewFile();
                    }
                    java.io.ObjectOutputStream stream =  new java.io.ObjectOutputStream(new java.io.FileOutputStream(newFile));
                    stream.writeObject(theStorageEntries);
                    stream.close();
                }
            else
                {
                    writeData("An error occurred creating a backup to the m11.cfg file.");
                }
        }
        catch (java.io.IOException e)
            {
                writeData("An error occurred creating a backup to the m11.cfg file.");
                writeData("");
            }
    }
}
