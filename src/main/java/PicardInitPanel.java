import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.io.File;

/**
 * First panel of the agent installer. It has no visible fields: it starts the installer's
 * holders and the platform, reads the silent parameters and, on an upgrade, the existing
 * configuration, then moves on by itself.
 */
public class PicardInitPanel extends WizardPanel implements JExpressConstants	{

	public PicardInitPanel(PropertyList aPropertyList, Log aLog)	{
		super( aPropertyList, aLog);
		// The panels after this one read PicardResources when they are built.
		PicardInstaller.initSystem( aPropertyList );
	}

	public void setActive( boolean aFlag )	{
		if ( aFlag )	{
			if ( isLinux() )
				PicardInstaller.platform = new PicardLinuxPlatform( getPropertyList() );
			PicardNative.extractNativeCode();
			// a silent install without an existing installation ends in getFileName
			if ( OmahaInstallUtilities.isSilentInstall( getPropertyList() ) )
				PicardInstaller.silentConfiguration.load( PicardInstaller.silentConfiguration.getFileName( getPropertyList() ) );
			if ( PicardInstaller.isUpgrade() )
				PicardInstaller.configuration.load( PicardInstaller.getExistingPCBEDir() + File.separator + "m11.cfg" );
			showNextPanel();
		}
	}

	public String getName()	{
		return "PicardInitPanel";
	}

	public boolean isNextButtonEnabled()	{
		return false;
	}

	public boolean isPreviousButtonEnabled()	{
		return false;
	}
}
