/*
 * Wizard step that finishes configuration with no user input. When shown, it stores the install
 * directory in the shared configuration and saves it to m11.cfg in that directory. It then runs
 * the platform's system configuration, handles the shutdown patch and stale files on upgrades,
 * deletes pcbeproxy.dbg unless the language code is ja, and moves on by itself. When deactivated,
 * it copies install.log from the installer's temporary directory into the application directory.
 * Both navigation buttons report disabled, so the panel leaves only through its own showNextPanel
 * call.
 */
import com.denova.JExpress.Installer.CustomInstaller;
import com.denova.JExpress.JExpressConstants;
import com.denova.io.FileSystem;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PicardConfiguringPanel extends WizardPanel implements JExpressConstants	{

	public PicardConfiguringPanel(PropertyList aPropertyList, Log aLog)	{
		super( aPropertyList, aLog);
		layoutScreen();
	}//PicardConfiguringPanel

	public void layoutScreen()	{
		EmptyBorder margin = new EmptyBorder( 20, 20, 20, 20);
		setLayout( new javax.swing.BoxLayout( this, BoxLayout.Y_AXIS)) ;
		setBorder( margin );
		GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;
		GridBagControl.getDefaultConstraints().weightx = 1.0;
		GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;
		GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;
		JPanel jPanel = new JPanel();
		GridBagControl centerPanel = new GridBagControl( jPanel );
		JLabel welcomeLabel = new JLabel( PicardResources.ConfiguringPanelTitle );
		JLabel descriptionLabel1 = new JLabel( PicardResources.ConfiguringDescriptionMsg01 );
		JLabel descriptionLabel2 = new JLabel( PicardResources.ConfiguringDescriptionMsg02 );

		centerPanel.addCentered( welcomeLabel );
		centerPanel.addVerticalSpace();
		centerPanel.addCentered( descriptionLabel1 );
		centerPanel.addCentered( descriptionLabel2 );
		centerPanel.addVerticalSpace();
	
		add( jPanel );

		setPreferredSize( new Dimension( 300, 300 ) );
	}

	public void setActive( boolean aFlag )	{
		if( aFlag )	{
			// An unset applicationDirectory gives an empty string, so the file path becomes the
			// separator followed by m11.cfg, for example /m11.cfg.
			String installDir = getPropertyList().getProperty( "applicationDirectory", "" );
			String configFilePath = installDir + File.separator + "m11.cfg";
			// The directory must be set before save, because the save helpers derive the comp, bin
			// and shutdown paths from it.
			PicardInstaller.configuration.setDirectory( installDir );
			PicardInstaller.configuration.save( configFilePath );
			// invoke the configure method of the install platform
			PicardInstaller.platform.configureSystem();

			// Patch the shutdown configuration on upgrades
                        if(PicardInstaller.isUpgrade()) {
			    String patchPreviousVersion = getPropertyList().getProperty("PCBE_PreviousVersion");
			    // When no warning is needed, the patch is applied to the configuration file just
			    // saved, so save must come first; otherwise the message is logged for silent
			    // installs or shown to the user.
			    if(!PicardShutdownPatch.displayCheckShutdownMessage(patchPreviousVersion)) {
				PicardShutdownPatch.applyPatch(configFilePath, patchPreviousVersion);
			    }
			    else {
				if(PicardInstaller.silentConfiguration.isSilentInstall()) {
				    PicardInstallLogger.debug( PicardResources.CheckScheduleMessage);
				}
				else {
				    note(PicardResources.CheckScheduleMessage);
				}
			    }
			}
			// check if it is an update. If so, see if there are old files that need
			// to be removed.
			if(PicardInstaller.isUpgrade()) {
			    removeFilesDuringUpgrade();
			}

			//delete the pcbeproxy.dbg file if the language is *not* Japanese
			if (!"ja".equals(PicardResources.Language_code))	{
				String installDir1 = getPropertyList().getProperty( "applicationDirectory", "" );
				deleteFile(installDir1 + File.separator + "pcbeproxy.dbg");				
			}

			showNextPanel();
		}
		else {
		    // Save the installer log file that was created in the
		    // temporary directory to the application directory.
		    String tempLogDir = CustomInstaller.getTempDirectory();
		    String installLogFilePath = tempLogDir + File.separator + "install.log";
		    String appDir = getPropertyList().getProperty("applicationDirectory", "");
		    String finalLogFilePath = appDir + File.separator + "install.log";

		    File installLogFile = new File(installLogFilePath);
		    // Copy failures are ignored, so deactivation goes on even if the log cannot be copied.
		    if ( installLogFile.exists() ) {
			try {
			    FileSystem.copyFile(installLogFilePath, finalLogFilePath);
			}
			catch(Exception e ) {}
		    }

		}
	}

	public String getName()	{
		return "PicardConfiguringPanel";
	}//getName

	public boolean isNextButtonEnabled()	{
		return false;
	}//isNextButtonEnabled

	public boolean isPreviousButtonEnabled() {
		return false;
	}

	/**
	 * Removes a fixed list of files from the comp and lib folders of the application directory;
	 * each deletion reports failure only through a return value that is ignored here.
	 */
	private void removeFilesDuringUpgrade() {
	    String appDir = getPropertyList().getProperty("applicationDirectory", "");
	    // remove files left over from older versions that are no longer needed

	    String compDir = appDir + File.separator + "comp" + File.separator;
	    String LibDir = appDir + File.separator + "lib" + File.separator;
	    String filePath = "";

	    // Remove the old Host.jar
	    filePath = compDir + "Host.jar";
	    deleteFile(filePath);

	    // remove all jars that are not required anymore
	    filePath = LibDir + "jce1_2_1.jar";
	    deleteFile(filePath);

	    filePath = LibDir + "jcert.jar";
	    deleteFile(filePath);

	    filePath = LibDir + "jnet.jar";
	    deleteFile(filePath);

	    filePath = LibDir + "jsse.jar";
	    deleteFile(filePath);

	    filePath = LibDir + "local_policy.jar";
	    deleteFile(filePath);

	    filePath = LibDir + "sunjce_provider.jar";
	    deleteFile(filePath);

	    filePath = LibDir + "US_export_policy.jar";
	    deleteFile(filePath);
	    
	}

    /**
     * Returns true only when removeFile completes without an exception; a null name or any
     * exception yields false.
     */
    private boolean deleteFile( String aFileName )	{
	boolean success=false;
	if ( aFileName != null )
	    try {
		com.denova.io.FileSystem.removeFile(aFileName);
		success=true;
	    }
	    catch( Exception e )	{
	    }
	return success;
    }//deleteFile
}
