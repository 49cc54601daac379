import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Looks for an existing installation before the update panel: the startup script of the runlevel
 * 2 directory names its folder. Sets "installed" to "yes" with installedDirectory, or to "no".
 * It has no visible fields and moves on by itself; reached backwards from the update panel it
 * goes on back.
 */
public class OmahaCheckRequirementsPanel extends WizardPanel implements JExpressConstants
{
	static String installedDirectory;

	public OmahaCheckRequirementsPanel (PropertyList propertyList,
										Log log)
	{
		super (propertyList, log);
	}

	public void setActive (boolean active)
	{
		if (active)
		{
			String lastPanel = getPropertyList().getProperty ("lastPanel", "");
			getPropertyList().setProperty ("lastPanel", "OmahaCheckRequirementsPanel");
			if (lastPanel.equals ("OmahaReinstallUpdatePanel"))
			{
				showPreviousPanel ();
				return;
			}
			File script = new File (isSolaris () ? "/etc/rc2.d/" : "/etc/rc.d/rc2.d/", "S99PowerChute");
			installedDirectory = null;
			try
			{
				if (script.exists ())
					installedDirectory = getPCNSHomeDirUnix (script.getPath ());
			}
			catch (Exception e)
			{
				OmahaInstallLogger.debug ("Cannot read " + script + ": " + e);
			}
			getPropertyList().setProperty ("installed", installedDirectory != null ? "yes" : "no");
			showNextPanel ();
		}
	}

	/**
	 * The folder of the last "cd <folder>" line of the startup script, or null without one.
	 */
	static String getPCNSHomeDirUnix (String startupScriptPath) throws Exception
	{
		String dir = null;
		for (String line : Files.readAllLines (Paths.get (startupScriptPath)))
		{
			if (line.trim ().startsWith ("cd "))
				dir = line.trim ().substring (3).trim ();
		}
		return dir;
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
		return "OmahaCheckRequirementsPanel";
	}
}
