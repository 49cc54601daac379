/*
 * Names the two native support files to unpack and keeps the package flag that isWinPackage
 * reports.
 */
import com.denova.JExpress.Installer.CustomInstaller;

class PicardNative
{
   static boolean isWinPackage()
   {
      return(theWinPkgFlag);
   }

   static void extractNativeCode()
   {
      CustomInstaller.extractFile("libSerial.so");
      CustomInstaller.extractFile("javax.comm.properties");
   }

   static boolean theWinPkgFlag = false;
}
