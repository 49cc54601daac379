/*
 * Decides, each time the panel is shown, whether the run updates an existing installation or is a
 * fresh install, based on the installed property. For an update it sets OmahaResources.isUpdate
 * and calls setUpdate. setUpdate takes the directory found by OmahaCheckRequirementsPanel, and on
 * Windows it stops a service and deletes the registry entries listed in a specreg file. It then
 * backs up three files, reloads m11.cfg into OmahaResources and disables the panels that gather
 * new-install settings. For a fresh silent install, silentInstall loads m11.cfg from the start
 * directory or ends the process.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.FileSystem;
import com.denova.io.Log;
import com.denova.runtime.WindowsOS;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OmahaReinstallUpdatePanel
	extends WizardPanel 
	implements JExpressConstants {
		
	/**
	 * Shows only text: a bold title and two instruction lines between blank rows, with no inputs.
	 */
	public OmahaReinstallUpdatePanel( PropertyList p, Log log ) {
		// Parent stores the propertylist and log
		super( p, log );
		
		EmptyBorder eb = new EmptyBorder(20,20,20,20);
	    
		Font f = new Font("Bold", Font.BOLD, 12);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(eb);
		GridBagConstraints c;
		
		c = GridBagControl.getDefaultConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c = GridBagControl.getDefaultConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;

		JPanel gridTargetPanel = new JPanel();
		GridBagControl gbc = new GridBagControl(gridTargetPanel);

		JLabel tmpLabel;

		// Panel Title
		tmpLabel = new JLabel(OmahaResources.ReinstallUpdatePanelTitle);
		tmpLabel.setFont(f);
		gbc.endRow( tmpLabel );

		// add a vertical space here
		gbc.addVerticalSpace();

		tmpLabel = new JLabel(OmahaResources.UpdateInstructions1);
		gbc.endRow( tmpLabel );

		tmpLabel = new JLabel(OmahaResources.UpdateInstructions2);
		gbc.endRow( tmpLabel );

		// add a vertical space here
		gbc.addVerticalSpace();

		add(gridTargetPanel);

	}

    /**
     * Only activation is handled. A non-silent update is the one case that stays here and waits
     * for the user; a silent update and every fresh install call showNextPanel at once.
     */
    public void setActive( boolean active ) {
		String yes = "yes";
	       
        // Only act when we're being shown.
        if ( active ) {
			String updatePanel = "OmahaReinstallUpdatePanel";
			// Read before this panel overwrites lastPanel, so the comparison below sees the
			// previous name.
			String lastPanel = getPropertyList().getProperty( "lastPanel", "" );
			getPropertyList().setProperty( "lastPanel", "OmahaReinstallUpdatePanel" );
		
			// If the previous activation was also this panel, setUpdate and the config load are
			// not repeated and the wizard jumps to OmahaCheckRequirementsPanel.
			if ( updatePanel.compareTo( lastPanel ) == 0 ) {
				showPanel( "OmahaCheckRequirementsPanel" );
				return;
				}

        /*
         * Backup & Update if this is an existing installation
         */

			if ( yes.compareTo( getPropertyList().getProperty( "installed", "" ) ) == 0 ) 
			{
				OmahaResources.isUpdate = true;
				setUpdate();
				if ( OmahaResources.isSilentInstall )
					showNextPanel();
				} 
			else 
			{
				if ( OmahaResources.isSilentInstall )
					silentInstall();  // get m11.cfg file

					// This call sits outside the if above, so a fresh install advances whether or
					// not it is silent.
					showNextPanel();
				}
	
			
			// OK is the default button for this panel since the interface is
			// OK Cancel.  Try to force the move focus to OK.
			getNextButton().requestFocusInWindow();
        } 
	}
	
	/**
	 * Panel disabling sits after the outer try, so it runs even when an earlier step throws.
	 */
	void setUpdate()
	{
		String propertyDirName;
		String m11Cfg, m11CfgBackup, eventLogName, eventLogBackup;
		String silentIniName, silentBackup;

		OmahaInstallLogger.debug( "setUpdate started." );
		
		getPropertyList().setProperty("applicationDirectory", OmahaCheckRequirementsPanel.installedDirectory );
		applicationDirectory = getPropertyList().getProperty( "applicationDirectory", "");

		// Backup names come from the same directory; for an applicationDirectory of /opt/app,
		// /opt/app/EventLog is copied to /opt/app/EventLog.bak.
		eventLogName = applicationDirectory + File.separator + "EventLog";
		eventLogBackup = applicationDirectory + File.separator + "EventLog.bak";
		
		silentIniName = applicationDirectory + File.separator + "silentInstall.ini";
		silentBackup = applicationDirectory + File.separator + "silentInstall.bak";
		
		m11Cfg = applicationDirectory + File.separator + "m11.cfg";
		
		m11CfgBackup = applicationDirectory + File.separator + "m11.bak";
		
		OmahaInstallLogger.debug( "m11.cfg file: " +  m11Cfg );
				
		try
		{
			if( isWindows() )
			{
				String shortPath="";
				
				winOS = new WindowsOS();
				shortPath = new String( winOS.getAncientShortPath( applicationDirectory ) );
				String tempName = shortPath + File.separator + "runcmd.exe ";
				tempName = tempName + shortPath + File.separator + "pcns.exe -remove";
				String commandStr = "net stop " + "\"PowerChute network shutdown\"";
				// The command is not waited on directly. After a 7-second sleep, exitValue throws
				// IllegalThreadStateException if it is still running, and the process is then
				// destroyed.
				Process process = Runtime.getRuntime().exec( commandStr );
				Thread.sleep(7000);		
				try
				{
				 int exitcode = process.exitValue();
				}
				catch( IllegalThreadStateException e )
				{
					process.destroy();
				}
		
			
				// remove the registry entries listed in specreg
				propertyDirName = applicationDirectory + File.separator +"JExpress";
					
				// A missing or unreadable specreg is logged; the backups and the config reload
				// still run.
				File f = new File( propertyDirName, "specreg" );
				// Each specreg line must hold three tab-separated fields; the first is read only
				// to reach the second and third, which go to deleteWindowsRegistry. For a line a,
				// b, c, d, the call gets b and c, and d is ignored. The stream closes however
				// reading ends.
				try ( FileInputStream fistream = new FileInputStream( f ) )
				{
					BufferedReader pf = new BufferedReader( new InputStreamReader( fistream ) );
				
					String line;
					String key, item, data;
					do
					{
						// readLine returns null at end of file, which skips the body and ends the
						// loop.
						line = pf.readLine();
						if ( line != null )
						{
							try
							{
								StringTokenizer st = new StringTokenizer( line, "\t" );
								// read key 
								key = st.nextToken();
								// read item 
								item = st.nextToken();
								//read data
								data = st.nextToken();
								winOS.deleteWindowsRegistry( item, data );		
							}
							catch( NoSuchElementException e )
							{
								// lines without three tab-separated fields are logged and skipped
								OmahaInstallLogger.debug( "PCNS v2.0.1 specreg file: " + e );
							}		
						}
					}
					while ( line != null );
				}
				catch( IOException e )
				{
					OmahaInstallLogger.debug( "specreg: " + e );
				}
			}
	
			
			// Each copy has its own try, so a missing EventLog or silentInstall.ini does not stop
			// the later copies or the reload.
			try
			{
				FileSystem.copyFile( eventLogName, eventLogBackup );
			}
			catch( Exception e )
			{ /* not found */
			}
	
			
			try
			{
				FileSystem.copyFile( silentIniName, silentBackup );
			}
			catch( Exception e )
			{ /* not found */
			}
	
			
			try
			{
				FileSystem.copyFile( m11Cfg, m11CfgBackup );
			}
			catch( Exception e )
			{ /* not found */
			}
	
			
			// read in the m11.cfg file
			try
			{
				// Loading the installed m11.cfg lets OmahaSaveConfigPanel call updateConfigFile
				// with these values, since it skips setInstallData on updates.
				OmahaResources.ReadConfigFile( m11Cfg );
			}
			catch( Exception e )
			{ /* not found */
				OmahaInstallLogger.debug( "Error in creating m11.cfg" );
		    	OmahaInstallLogger.debug( "ERROR: " + e);
	    	}
	
		}
		catch( Exception e )
		{
			OmahaInstallLogger.debug( "setUpdate ERROR:" + e );
	    }
		
		OmahaInstallLogger.debug( "Disabling panels for update." );
		setEnabledNamedPanel( "DirectoryPanel", false );
		setEnabledNamedPanel( "OmahaInstallTypePanel", false );
		setEnabledNamedPanel( "OmahaRedundantSilconPanel", false );
		setEnabledNamedPanel( "OmahaMultipleWebCardPanel", false );
		setEnabledNamedPanel( "OmahaDefaultPanel", false );
		setEnabledNamedPanel( "OmahaMultipleIPPanel", false );
		setEnabledNamedPanel( "OmahaSecurityPanel", false );
		setEnabledNamedPanel( "OmahaCheckPanel", false );
		setEnabledNamedPanel( "OmahaRegisterAdapterPanel", false );

	}

	/**
	 * Both failures print to standard output as well as the log and end the process with status 0.
	 * FileNotFoundException must be caught before the general Exception catch.
	 */
	void silentInstall()
	{
		OmahaInstallLogger.debug( "silentInstall started." );
		String propertyDirName = getPropertyList().getProperty( "startDirectory", "");
		String cfgFile = propertyDirName + File.separator + "m11.cfg";
		try 
		{
			OmahaInstallLogger.debug("Using data from " + cfgFile);
			OmahaResources.ReadConfigFile( cfgFile );
			
		} 
		catch ( FileNotFoundException e ) 
		{
			OmahaInstallLogger.debug( "Can't find " + cfgFile );
			
			System.out.println( "Can't find " + cfgFile );
			OmahaInstallLogger.debug( e.toString() );
			System.out.println( e.toString() );
			System.exit(0);
		} 
		catch ( Exception e ) 
		{
			OmahaInstallLogger.debug( "Silent Install ERROR: " + e );
		
			System.out.println( "Silent Install ERROR: " + e );
			
			System.exit(0);
		}
	}
	
	/**
	 * On Windows, returns true when the ImagePath registry value can be read. On Unix it checks
	 * for a startup script in one directory per system. If the script exists and
	 * OmahaCheckRequirementsPanel resolves a home directory from it, a message is shown or logged
	 * and System.exit(0) follows.
	 */
	boolean isPCNSInstalled( ) {

		boolean installed = false;
		
		if( isWindows() ) {
			winOS = new WindowsOS();
			
			String keyHive = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\PowerChuteNetShut";
			String keyLabel = "ImagePath";
			
			String path = winOS.queryWindowsRegistry( keyHive, keyLabel ); 
			
			if ( path != null )
				installed = true;
		}
		
		if( isUnix() )			
		{
			// checks only the default startup script location
			String link = "/etc/";
			String fileName = "S99PowerChute";
			// The Linux test runs after the Solaris one, so /etc/ is kept only when neither
			// matches.
			if ( isSolaris () )
				link = "/etc/rc2.d/";
			if ( isLinux () )
				link = "/etc/rc.d/rc2.d/";	
			
			File pcnsFile = null;
			String pcnsPath = null;
					
			try
			{
				pcnsFile = new File( link, fileName );
				if ( pcnsFile.exists() ) {			
					pcnsPath = OmahaCheckRequirementsPanel.getPCNSHomeDirUnix ( pcnsFile.toString() );
					
					if ( pcnsPath != null ) {
						installed = true;
						
						if ( !OmahaInstallUtilities.isSilentInstall( getPropertyList() ) ) 
						{
							note ( OmahaResources.StopPowerChuteFirstMsg02 );
						}
						else 
						{
							OmahaInstallLogger.debug( OmahaResources.StopPowerChuteFirstMsg02 );
						}
							
						System.exit(0);
					}
				}
			}
			catch ( Exception e )
			{
				OmahaInstallLogger.debug ( e.toString() );
			}
		
						
		}
		return installed;
	}

	public String getName() {
	    return "OmahaReinstallUpdatePanel";
	}

	/**
     *@return false so the previous button is disabled.
     */
    public boolean isPreviousButtonEnabled() {
            return false;
    }
    
    /**
     * @return true so the next button is enabled.
     */
    public boolean isNextButtonEnabled() {
    	return true;
    }

    public String getNextButtonLabel() {
    	return OmahaResources.UpdateNextButtonLabel;
    }

	// application directory
	static String applicationDirectory;
	
	// winOS object
	static WindowsOS winOS;
}
