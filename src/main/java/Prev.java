import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

/**	

This class simulates a panel on the JExpress Installer. On each activation
it toggles the "SecondPanel" property and shows either the PicardNextPanel
or the next panel from the panel manager.

**/

public class Prev 
	extends WizardPanel 
	implements JExpressConstants {
	
	public Prev(PropertyList anInParameters, Log anErrorLog) {
		super(anInParameters, anErrorLog);
	}

	/**
	 * Each activation flips the SecondPanel property, so activations alternate: the first, with
	 * the default false, shows PicardNextPanel, and the next shows the panel manager's next panel.
	 */
	public void setActive(boolean anIsActive) {
		if (anIsActive) {
			boolean secondPanel =
				getPropertyList().getBooleanProperty("SecondPanel", false);
			if (secondPanel) {
				getPropertyList().setBooleanProperty("SecondPanel", false);
				showPanel(PicardInstaller.panelManager.getNextPanel(getPropertyList()));
			} else {
				getPropertyList().setBooleanProperty("SecondPanel", true);
				showPanel("PicardNextPanel");
			}
		}
	}
	
	public String getName() { return "PicardPrevPanel"; }
	/**
	 * Both navigation buttons are disabled, so moving on happens only through setActive.
	 */
	public boolean isNextButtonEnabled() { return false; }
	public boolean isPreviousButtonEnabled() { return false; }
}
