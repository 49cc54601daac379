/*
 * Finishes the installation when shown: it settles the configuration values, installs one
 * component set, writes m11.cfg, then advances on its own. For an interactive fresh install it
 * first copies the wizard's answers from the property list into static OmahaResources fields and
 * reads flex events from the target m11.cfg. Silent installs and updates keep the values
 * OmahaReinstallUpdatePanel already loaded. The set follows the three redundant properties from
 * OmahaRedundantSilconPanel: the matching make method deletes the other sets' jars and appends its
 * class name to comps.m11.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OmahaSaveConfigPanel
	extends WizardPanel 
	implements JExpressConstants {
	
	/**
	 * Creates the panel that writes the configuration.
	 */
	public OmahaSaveConfigPanel( PropertyList p, Log log ) {
		// Parent stores the propertylist and log
		super( p, log );
		// To make some room in the container.
		EmptyBorder eb = new EmptyBorder(20,20,20,20);
	    
		Font f = new Font("Bold", Font.BOLD, 12);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(eb);
		GridBagConstraints c;
		
		c = GridBagControl.getDefaultConstraints(); 
		c.anchor = GridBagConstraints.CENTER;
		
		c = GridBagControl.getDefaultConstraints();
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;

		JPanel gridTargetPanel = new JPanel();
		GridBagControl gbc = new GridBagControl( gridTargetPanel );

		// add a vertical space here
		gbc.addVerticalSpace();
		
		hint1 = new JLabel( OmahaResources.SaveConfigPanelMsg );
		hint1.setFont(f);
		gbc.addCentered(hint1);

		// add a vertical space here
		gbc.addVerticalSpace();

		hint2 = new JLabel( OmahaResources.SaveConfigPanelPleaseWaitMsg );
		hint2.setFont(f);
		gbc.addCentered(hint2);			

		gbc.addVerticalSpace();
		
		// A label of spaces holds a wide centered row; no shown code changes its text.
		hint3 = new JLabel( "                                                            " );
		hint3.setFont(f);
		gbc.addCentered(hint3);

		gbc.addVerticalSpace();
		
		hint4 = new JLabel( "                                                             " );
		hint4.setFont(f);
		gbc.addCentered(hint4);

		// add a vertical space here
		gbc.addVerticalSpace();

		add(gridTargetPanel);

	}
	
	/**
	 * When the panel is active, install the components and write the config file.
	 */
	public void setActive( boolean active ) {
	
		// Only act when we're being shown
		if ( active ) {
			hint1.setText( OmahaResources.SaveConfigPanelMsg );
			hint2.setText( OmahaResources.SaveConfigPanelPleaseWaitMsg );
				
			// A missing property gives an empty string, so every path below starts with the
			// separator, for example a separator followed by m11.cfg.
			String applicationDirectoryLeaf = getPropertyList().getProperty( "applicationDirectory", "");
		
			// create the config file
			
			// install data
			// if not silent, install collected from wizard
			// if update info from cfg file
			if ( !OmahaResources.isSilentInstall && !OmahaResources.isUpdate ) {
				// Only for interactive fresh installs: the wizard's answers replace the
				// OmahaResources values before the config file is written below.
				setInstallData();
				String cfgFileName = applicationDirectoryLeaf + File.separator + "m11.cfg";
				OmahaResources.ReadFlexEvents( cfgFileName );
			}
		
			// install components
			String yes = "yes";
			// The first yes wins in the order redundantSilcons, redundantSmartUPS,
			// redundantSymmetra. The last two share makeAggregateInstall, and absent or non-yes
			// values fall through to makeNormalInstall; for example no, yes, yes installs one
			// aggregate set.
			if ( yes.compareTo( getPropertyList().getProperty( "redundantSilcons", "" ) ) == 0 ) 
				makeSilconAggregateInstall( applicationDirectoryLeaf );
			else
			if ( yes.compareTo( getPropertyList().getProperty( "redundantSmartUPS", "" ) ) == 0 ) 
				makeAggregateInstall( applicationDirectoryLeaf );
			else
			if ( yes.compareTo( getPropertyList().getProperty( "redundantSymmetra", "" ) ) == 0 ) 
				makeAggregateInstall( applicationDirectoryLeaf );
			else
				makeNormalInstall( applicationDirectoryLeaf );
		
			try
			{
 				// A failure is only logged; showNextPanel still runs, so the wizard moves on
 				// without a new m11.cfg.
 				if ( OmahaResources.isUpdate )
					OmahaResources.updateConfigFile( applicationDirectoryLeaf );
				else
					OmahaResources.writeConfigFile( applicationDirectoryLeaf );
			}
			catch( Exception e )
			{
		    	OmahaInstallLogger.debug( "Error in creating m11.cfg" );
		    	OmahaInstallLogger.debug( "ERROR: " + e);	
			}

			// Advance to the next panel.
			showNextPanel();
    	}

	}

	/**
	 * Keys missing from the property list become empty strings in OmahaResources.
	 */
	void setInstallData() {
		// common install info acquired by wizard 
		OmahaResources.CardIPFieldValue = getPropertyList().getProperty( "cardIP", "" );
		OmahaResources.MultipleIPs  = getPropertyList().getProperty( "multipleCardIPs", "" );
		OmahaResources.CardIPFieldValue  = getPropertyList().getProperty( "cardIP", "" );
		OmahaResources.CardPortNumDefaultValue  = getPropertyList().getProperty( "cardPort", "" );
		OmahaResources.PowerChutePortNumDefaultValue  = getPropertyList().getProperty( "httpPort", "" );
		OmahaResources.SecurityPhraseFieldDefault  = getPropertyList().getProperty( "MD5phrase", "" );
		OmahaResources.UserNameFieldDefault  = getPropertyList().getProperty( "username", "" );
		OmahaResources.PasswordFieldDefault  = getPropertyList().getProperty( "password", "" );
		OmahaResources.WebServerLocation = getPropertyList().getProperty( "webServerLocation", "" );
	}
	
	/**
	 * Both buttons stay disabled, so the panel moves on only through the showNextPanel call in
	 * setActive.
	 */
	public boolean isNextButtonEnabled() {
    	return false;
	}

	public boolean isPreviousButtonEnabled() {
    	return false;
	}
    
	public String getName() {
    	return "OmahaSaveConfigPanel";
	}

	/**
	 * Deletes comp/StdPowerSource.jar and comp/PowerSourceAggregator.jar so that
	 * comp/PSAggregator.jar is the aggregator left in place. File.delete returns false rather than
	 * throwing when a file is absent, and that result is ignored.
	 */
	private void makeSilconAggregateInstall(String applicationDirectoryLeaf)
	{
		// remove the file if it was already there
		File f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "StdPowerSource.jar" );
		f.delete();					
		f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "PowerSourceAggregator.jar" );
		f.delete();					
		// add comp to comps.m11
		String filename = applicationDirectoryLeaf + File.separator + "comps.m11";
		String textline = "com.meldevo.m11.components.PSAggregator.PSAggregator";
		// Each run appends one more line, so running this panel twice lists the class name twice.
		appendLineToFile( filename, textline );
	}

	/**
	 * Same steps as makeSilconAggregateInstall with the aggregator jars swapped:
	 * comp/PSAggregator.jar is removed and comp/PowerSourceAggregator.jar kept.
	 */
	private void makeAggregateInstall(String applicationDirectoryLeaf)
	{
		// remove the file if it was already there
		File f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "StdPowerSource.jar" );
		f.delete();					
		f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "PSAggregator.jar" );
		f.delete();					
		// add comp to comps.m11
		String filename = applicationDirectoryLeaf + File.separator + "comps.m11";
		String textline = "com.meldevo.m11.components.PowerSourceAggregator.PowerSourceAggregator";
		appendLineToFile( filename, textline );
	}
	
	/**
	 * The jar inside comp/ps is deleted before comp/ps itself, because File.delete removes a
	 * directory only when it is empty.
	 */
	private void makeNormalInstall(String applicationDirectoryLeaf)
	{
		// remove the file if it was already there
		File f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "PSAggregator.jar" );
		f.delete();					
		f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "PowerSourceAggregator.jar" );
		f.delete();					
		f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "ps" + File.separator + "StdPowerSource.jar" );
		f.delete();					
		f = new File( applicationDirectoryLeaf + File.separator + "comp" + File.separator + "ps" );
		f.delete();					
		// add comp to comps.m11
		String filename = applicationDirectoryLeaf + File.separator + "comps.m11";
		String textline = "com.meldevo.m11.components.StdPowerSource.PowerSourceComponent";
		appendLineToFile( filename, textline );
	}
	
	/**
	 * Opens the file in append mode, creating it if absent, and writes the platform line separator
	 * before the text. A file ending in abc therefore gets abc, a separator, then textline. Null
	 * arguments return at once, and IOExceptions are swallowed. Closing in its own try flushes the
	 * buffered text.
	 */
	private void appendLineToFile( String filename, String textline)
	{
		    if ((filename==null) || (textline==null))
			return;
		    BufferedWriter tmpout=null;
		    try
		    {
			tmpout=new BufferedWriter(new FileWriter(filename,true));
			if (tmpout!=null)
			{
			    tmpout.newLine();
			    tmpout.write(textline);
			}
		    }
		    catch (IOException e) {
		    }
		    try
		    {
			if (tmpout!=null)
			    tmpout.close();
		    }
		    catch (IOException e) {}
	}
		   
	String errorMsg = OmahaResources.FillInAllFieldsMsg;
	
	String errorMsg2 = "";
    /**
     * hint1 and hint2 get their texts again on every activation.
     */
    JLabel hint1;
    JLabel hint2;
    JLabel hint3;
    JLabel hint4;
}
