import com.denova.util.PropertyList;

/**
 * Picks the panel that follows UPS detection.
 */
class PicardPanelManager
{
   /**
    * The panel that shows the UPS when detection (or the silent parameters) gave one, otherwise
    * the user panel; without a UPS the install goes on with the type PicardUPS takes when it
    * cannot tell and the first port of "upsPorts".
    */
   String getNextPanel(PropertyList pl)
   {
      if (PicardInstaller.configuration.getUpsType() != null)
         return "PicardSmartUpsTypePanel";
      PicardInstaller.configuration.setUpsType(PicardUPS.SmartUPS);
      PicardInstaller.configuration.setUpsPort(pl.getProperty("upsPorts", "").split(",")[0].trim());
      return "PicardUserInfoPanel";
   }
}
