/*
 * Holds the installer's shared state in static fields and answers questions about an earlier
 * installation. initSystem builds the shared managers and configuration, and other classes, such
 * as the Linux platform, read them through these fields. An earlier install is detected by the
 * start script at kStartFile, and getExistingPCBEDir reads the old install directory back from
 * that script's "cd" line.
 */
import com.denova.JExpress.Installer.CustomInstaller;
import com.denova.io.FileSystem;
import com.denova.util.PropertyList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

class PicardInstaller extends CustomInstaller
{
   public static PicardComponentManager componentManager = null;
   public static PicardPanelManager panelManager = null;
   public static PicardConfiguration configuration = null;
   public static PicardSilent silentConfiguration = null;
   public static PicardPlatform platform = null;

   private static final String kStartFile = "/etc/rc.d/init.d/PBEAgent";
   private static Boolean theUpgradeFlag;

   public static String getMajorVersion() {return "6";}
   public static String getMinorVersion() {return "0.1";}

   public static boolean RPMBuild() { return !multipleFileGroups(); }

   /**
    * componentManager doubles as the guard, so repeat calls do nothing, and resources are loaded
    * before any manager is built.
    */
   public static void initSystem(PropertyList pl)
   {
      if (componentManager == null )
      {
         PicardResources.LoadResourceFile();
         componentManager = new PicardComponentManager();
         panelManager = new PicardPanelManager();
         configuration = new PicardConfiguration();
         silentConfiguration = new PicardSilent();
      }
   }

   /**
    * Copies then deletes, so a failed copy leaves the source in place; any failure is only logged,
    * including a target with no parent part, where getParentFile returns null.
    */
   static void moveFile(String source, String target)
   {
      try 
      {
         File file = new File(target);
         File dir = file.getParentFile();
         if (!dir.exists())
            dir.mkdirs();
         FileSystem.copyFile(source, target);
         FileSystem.removeFile(source);
      }
      catch(Exception e)
      {
         PicardInstallLogger.debug("Unable to move file: "+source+" to "+target);
      }
   }

   /**
    * The first answer is cached, so a start script created later in the same run does not change
    * it.
    */
   public static boolean isUpgrade()
   {
      if (theUpgradeFlag == null)
         theUpgradeFlag = new Boolean(checkUpgrade());
      return (theUpgradeFlag.booleanValue());
   }

   private static boolean checkUpgrade()
   {
      boolean rc = false;
      File f = new File(kStartFile);
      if ( f != null )
         rc = f.exists();
      return rc;
   }

   public static String getExistingPCBEDir()
   {
      String rc = null;
      File f = new File(kStartFile);
      if ( f != null )
      {
         try (FileReader script = new FileReader(f))
         {
            String t;
            Long l = new Long(f.length());
            int flen = l.intValue();
            if ( flen <= 0 )
               return rc;
            char[] buf = new char[flen];
            script.read(buf, 0, flen);
            String s = new String(buf);
            StringTokenizer st = new StringTokenizer(s,"\n");
            // the start script changes into the install directory with a "cd" line
            while ( st.hasMoreTokens() )
            {
               // Trimming lets the tab-indented line written by
               // PicardLinuxPlatform.createStartupScript2 match, and the last match wins. For
               // example, "\t\tcd /opt/app" gives "/opt/app", and a script with no such line
               // returns null.
               t = st.nextToken().trim();
               if ( t.startsWith("cd ") )
                  rc = t.substring(3);
            }
         }
         catch (FileNotFoundException e1)
         { 
            rc = null;
         }
         catch (IOException e2)
         {
            rc = null; 
         }
      }
      return rc;
   }   
}
