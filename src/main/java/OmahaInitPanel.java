/*
 * A panel with no inputs that runs start-up checks on activation and then advances by itself,
 * since Next and Previous are both disabled. The constructor calls
 * OmahaResources.LoadResourceFile. Returning from "OmahaCheckRequirementsPanel" jumps to
 * "LicensePanel". Platforms other than Solaris, Linux or Windows, and Windows 95/98, get a note
 * and abort. A silent install sets OmahaResources.isSilentInstall, which later panels read.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.runtime.WindowsOS;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

public class OmahaInitPanel extends WizardPanel implements JExpressConstants
{

	/**
	 * Refreshed on each activation from the "applicationDirectory" property, and "" when the
	 * property is absent.
	 */
	static String applicationDirectory;
	WindowsOS winOS;

	public OmahaInitPanel (PropertyList propertyList,
						   Log log)
	{
		super (propertyList, log);

		OmahaResources.LoadResourceFile ();
	}

	public void setActive (boolean active)
	{
		if (active)
		{
			final String kCheckRequirements = 
				"OmahaCheckRequirementsPanel";

			// if the last panel we were in was the 
			// OmahaCheckRequirements panel, show Licenses panel
            final String kLastPanel =
				getPropertyList().getProperty (
					"lastPanel", "");

			// kLastPanel was read before this write, so it still holds the previous panel's name.
			getPropertyList().setProperty (
				"lastPanel" ,
				OmahaInitPanel.class.getName ());

			if(0 == kCheckRequirements.compareTo (kLastPanel))
			{
				showPanel("LicensePanel");
				return;
			}
			
			if( !(isSolaris() ||
				isLinux() ||
				isWindows()) )
			{
				note (OmahaResources.PlatformNotSupportedMsg);
				abort();
			}
			else if (isWindows95() || isWindows98())
			{
				note (OmahaResources.PlatformNotSupportedMsg);
				abort();
			}

			applicationDirectory = getPropertyList().
				getProperty ("applicationDirectory",
							 "");
			// Check to see if we are running a silent install
			if(OmahaInstallUtilities.isSilentInstall (getPropertyList ()))
			{
				// A static flag that OmahaDefaultPanel, OmahaInstallTypePanel and
				// OmahaMultipleIPPanel read to skip user input.
				OmahaResources.isSilentInstall = true;
				showNextPanel ();
			}
			else
			{
				showNextPanel ();
			}
		} // active
	}

    public boolean isNextButtonEnabled ()
	{
		return false;
	}
	
    public boolean isPreviousButtonEnabled ()
	{
		return false;
	}

	public String getName ()
	{
		return OmahaInitPanel.class.getName ();
	}
}
