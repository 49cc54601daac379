/*
 * Locates and reads a silent-install properties file, then answers installer questions from it,
 * falling back to the caller's default for any absent key. getFileName resolves the path, load
 * reads the file once, and the getters read the loaded properties.
 */
import com.denova.JExpress.Installer.CustomInstaller;
import com.denova.util.PropertyList;

import java.io.File;

////////////////////////////////////////////////////////////////////////////////
class PicardSilent
{

    private boolean         theSilentInstallFlag    = false;
   private PropertyList    theSilentProperties     = new PropertyList();

    /**
     * Static, so across all instances only the first load call reads a file; any instance created
     * afterwards keeps isSilentInstall false.
     */
    private static boolean  theLoadedFlag           = false;


   /**
    * Exits the process unless this is an upgrade. It tries the configured name as given, then
    * under the start directory, then silentInstall.ini there, and exits if none of these is an
    * existing file. Example: an empty name does not exist as given and resolves to the start
    * directory itself, which is a directory, so the silentInstall.ini fallback is used.
    */
   public String getFileName(PropertyList properties)
   {
      if( !PicardInstaller.isUpgrade())
      {
         PicardInstallLogger.debug( PicardResources.SilentInstallUpgradeOnly );
         System.out.println( PicardResources.SilentInstallUpgradeOnly);
         System.exit( 0 );
      }


      String      fileName;

      fileName = properties.getProperty("silentConfigFilename", "");
      if (fileName == null)
      {
         fileName = properties.getProperty("applicationDirectory", "");
      }

      File  fullPathFile = new File(fileName);
      if (!fullPathFile.exists() || fullPathFile.isDirectory())
      {
         fileName = CustomInstaller.getStartDirectory() + File.separator + fileName;
      }

      fullPathFile = new File(fileName);
      if (!fullPathFile.exists() || fullPathFile.isDirectory())
      {
         fileName = CustomInstaller.getStartDirectory() + File.separator + "silentInstall.ini";
      }

      fullPathFile = new File(fileName);
      if (!fullPathFile.exists() || fullPathFile.isDirectory())
      {
         PicardInstallLogger.debug( PicardResources.SilentInstallFileError );
         System.out.println( PicardResources.SilentInstallFileError);
         System.exit( 0 );
      }

      return fileName;
   }

   public void load(String silentFileName)
   {
      if (!theLoadedFlag)
      {
         try
         {
            File  file = new File(silentFileName);

            if (file.exists())
            {
               theSilentProperties.load(silentFileName);
               theSilentInstallFlag = true;
            }
            else
            {
               PicardInstallLogger.debug( "Can't find silentInstall parameters file:" + silentFileName );
            }
         }
         catch(Exception any)
         {
            PicardInstallLogger.debug( "Silent Install ERROR: "+any);
            System.out.println( "Silent Install ERROR: "+any);
            System.exit( 0 );
         }

         // Set even when the file was missing, so a missing file is not looked for again.
         theLoadedFlag = true;
      }
   }

   public boolean isSilentInstall()  { return theSilentInstallFlag; }

   public String getDirectory(String dir) { return theSilentProperties.getProperty("applicationDirectory", dir); }

   /**
    * Auto-detection is chosen only when the file names no UpsType.
    */
   public boolean getAutoDetect() { return theSilentProperties.getProperty("UpsType") == null; }
   public String getUpsType(String type) { return theSilentProperties.getProperty("UpsType", type); }
   public String getUpsSerialNo(String serialNo) { return theSilentProperties.getProperty("UpsSerialNo", serialNo); }
   public String getUpsPort(String port) { return theSilentProperties.getProperty("UpsPort", port); }

   public String getUserName(String name) { return theSilentProperties.getProperty("UserName", name); }
   public String getUserPassword(String pw) { return theSilentProperties.getProperty("UserPassword", pw); }

   /**
    * Reads the key "Install" followed by name. "yes" or "true" in any case gives true, any
    * other text gives false, and a missing key gives dflt.
    */
   public boolean installComponent(String name, boolean dflt)
   {
      String      value = theSilentProperties.getProperty("Install" + name);

      if (value == null)
         return dflt;
      else
      {
         return (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true"));
      }
   }
}
