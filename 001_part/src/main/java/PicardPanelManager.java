import com.denova.util.PropertyList;

/**
 * Picks the panel that follows UPS detection.
 */
class PicardPanelManager
{
   /**
    * The panel that shows the UPS when detection (or the silent parameters) gave one, otherwise
    * the user panel.
    */
   String getNextPanel(PropertyList pl)
   {
      if (PicardInstaller.configuration.getUpsType() != null)
         return "PicardSmartUpsTypePanel";
      return "PicardUserInfoPanel";
   }
}
