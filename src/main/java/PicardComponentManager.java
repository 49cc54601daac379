import java.util.Enumeration;
import java.util.Vector;

/**
 * The installable components of the agent. There is only the required core component, so every
 * component is selected.
 */
class PicardComponentManager
{
   private Vector theComponents = new Vector();

   PicardComponentManager()
   {
      theComponents.add(new PicardCoreComponent());
   }

   Enumeration enumerateSelectedComponents()
   {
      return theComponents.elements();
   }
}
