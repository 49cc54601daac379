/*
 * Lets the user pick one of four install variants with radio buttons. When the panel is left, it
 * turns that choice into three yes/no properties in the shared property list: redundantSilcons,
 * redundantSmartUPS and redundantSymmetra. Each is also mirrored into a static OmahaResources
 * field. In a silent install the buttons are ignored and the values come from OmahaResources flags
 * instead. Every call to setActive records this panel under lastPanel, and arriving from
 * OmahaMultipleWebCardPanel in a typical install sends the wizard straight to
 * OmahaInstallTypePanel. OmahaSaveConfigPanel later reads the three properties to choose which
 * components to install.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class OmahaRedundantSilconPanel
	extends WizardPanel 
	implements JExpressConstants
{	
	/**
	 * Builds a one-column grid: bold title, a blank row, the centered explanation, then one radio
	 * button per row. The grid panel is the only child of this vertically stacked panel with its
	 * 20-pixel border.
	 */
	public OmahaRedundantSilconPanel( PropertyList p, Log log ) 
	{
		// Parent stores the propertylist and log
		super( p, log );
		
		GridBagConstraints c;
		GridBagConstraints labelConstraints;
	    // To make some room in the container.
		EmptyBorder eb = new EmptyBorder(20,20,20,20);
	    
		// The main panel.                                                                       
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(eb);
		
		// These centered constraints are used only for the explanation label; the radio buttons
		// use c, which stretches them across the row.
		labelConstraints = GridBagControl.getDefaultConstraints();
		labelConstraints.anchor = GridBagConstraints.CENTER;

		// Constraints for the radio buttons
		c = GridBagControl.getDefaultConstraints();
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;

		JPanel gridTargetPanel = new JPanel();
		GridBagControl gbc = new GridBagControl( gridTargetPanel );

		JLabel tmpLabel = new JLabel(OmahaResources.RedundantSilconPanelTitle);
		tmpLabel.setFont(new Font("Bold", Font.BOLD, 12));
		gbc.endRow( tmpLabel );

		// add a vertical space here
		gbc.addVerticalSpace();

		// Add Panel text  	
		gbc.add( labelConstraints, new JLabel(OmahaResources.RedundantSilconSupportExplanation));
		gbc.endRow();
		// normalInstall starts selected, so leaving the panel untouched writes no to all three
		// properties.
		normalInstall =         new JRadioButton( OmahaResources.NormalInstallLabel, true );
		parallelSilcons = 		new JRadioButton( OmahaResources.RedundantSilconSupportLabel, false );
		parallelSmartUPS = 		new JRadioButton( OmahaResources.RedundantSmartUPSSupportLabel, false );
		parallelSymmetra = 		new JRadioButton( OmahaResources.RedundantSymmetraSupportLabel, false );
		
		// Add tool tips
		normalInstall.setToolTipText(OmahaResources.NormalInstallHelp);
		parallelSilcons.setToolTipText(OmahaResources.RedundantSilconHelp);
		parallelSmartUPS.setToolTipText(OmahaResources.RedundantSmartUPSHelp);
		parallelSymmetra.setToolTipText(OmahaResources.RedundantSymmetraHelp);
		
		// add radio Buttons
		gbc.add( c, normalInstall );	
		gbc.endRow();
		gbc.add( c, parallelSilcons );	
		gbc.endRow();
		gbc.add( c, parallelSmartUPS );	
		gbc.endRow();
		gbc.add( c, parallelSymmetra );	
		// group the radio buttons
		installType = new ButtonGroup();
		installType.add(normalInstall);
		installType.add(parallelSilcons);
		installType.add(parallelSmartUPS);
		installType.add(parallelSymmetra);
		
		// Finally add the panel we've created to the wizard panel.
		add(gridTargetPanel);


	}

    /**
     * Runs both when the panel is shown and when it is left, and the lastPanel check applies in
     * either case. If the previous panel was OmahaMultipleWebCardPanel and the install is typical,
     * the wizard jumps to OmahaInstallTypePanel and no properties are written.
     */
    public void setActive( boolean active ) 
	{
        String yes = "yes";
		// coming back from the multiple web card panel in a typical install skips to the install type panel
		String prevPanel = "OmahaMultipleWebCardPanel";
		// A missing lastPanel reads as an empty string, which never matches, so the jump is
		// skipped.
		if ( prevPanel.compareTo( getPropertyList().getProperty( "lastPanel", "" ) ) == 0 )
		{
			getPropertyList().setProperty( "lastPanel", "OmahaRedundantSilconPanel" );
			if ( OmahaResources.isTypical ) {
				showPanel( "OmahaInstallTypePanel" );
				return;
			}
		}
		// Recorded before the active test so the next panel sees this name however this method was
		// called.
		getPropertyList().setProperty( "lastPanel", "OmahaRedundantSilconPanel" );
        if ( active == false ) 
		{
			// Each flag is converted separately, so more than one property can be yes here, unlike
			// the radio path. OmahaSaveConfigPanel then takes the first yes in the order
			// redundantSilcons, redundantSmartUPS, redundantSymmetra.
			if ( OmahaResources.isSilentInstall ) 
			{
				if ( OmahaResources.RedundantSilconInstall )
					getPropertyList().setProperty( "redundantSilcons", yes );
				else
					getPropertyList().setProperty( "redundantSilcons", "no" );
				
				// The static field is read back from the property list, so both hold the same yes
				// or no string.
				OmahaResources.RedundantSilcons = getPropertyList().getProperty( "redundantSilcons", "");
				
				if ( OmahaResources.RedundantSmartUPSInstall )
					getPropertyList().setProperty( "redundantSmartUPS", yes );
				else
					getPropertyList().setProperty( "redundantSmartUPS", "no" );
				
				OmahaResources.RedundantSmartUPS = getPropertyList().getProperty( "redundantSmartUPS", "");
				
				if ( OmahaResources.RedundantSymmetraInstall )
					getPropertyList().setProperty( "redundantSymmetra", yes );
				else
					getPropertyList().setProperty( "redundantSymmetra", "no" );
				
				OmahaResources.RedundantSymmetra = getPropertyList().getProperty( "redundantSymmetra", "");
			} 
			else 
			{
			// Set the panel properties according to the selections made
			if ( normalInstall.isSelected() ) 
			{
				getPropertyList().setProperty( "redundantSilcons", "no" );
				getPropertyList().setProperty( "redundantSmartUPS", "no" );
				getPropertyList().setProperty( "redundantSymmetra", "no" );
			} 
			else if ( parallelSilcons.isSelected() ) 
			{
				getPropertyList().setProperty( "redundantSilcons", "yes" );
				getPropertyList().setProperty( "redundantSmartUPS", "no" );
				getPropertyList().setProperty( "redundantSymmetra", "no" );
			} 
			else if ( parallelSmartUPS.isSelected() )
			{
				getPropertyList().setProperty( "redundantSilcons", "no" );
				getPropertyList().setProperty( "redundantSmartUPS", "yes" );
				getPropertyList().setProperty( "redundantSymmetra", "no" );
			} 
			else 
			{
				getPropertyList().setProperty( "redundantSilcons", "no" );
				getPropertyList().setProperty( "redundantSmartUPS", "no" );
				getPropertyList().setProperty( "redundantSymmetra", "yes" );
			}
				// set the redundant values
				OmahaResources.RedundantSilcons = getPropertyList().getProperty( "redundantSilcons", "");
				OmahaResources.RedundantSmartUPS = getPropertyList().getProperty( "redundantSmartUPS", "");
				OmahaResources.RedundantSymmetra = getPropertyList().getProperty( "redundantSymmetra", "");
			}
        } 
		else 
		{
        	// OK is the default button for this panel since the interface is
			// OK Cancel.  Try to force the move focus to OK.
			getNextButton().requestFocusInWindow();
        }
    }
    
    /**
     * @return true so the previous button is enabled.
     */
    public boolean isPreviousButtonEnabled() {
    	return true;
    }

    /**
     * Matches the string written to lastPanel and the name OmahaReinstallUpdatePanel passes to
     * setEnabledNamedPanel.
     */
    public String getName() {
    	return "OmahaRedundantSilconPanel";
    }
    
	/**
	 * Kept as fields because setActive reads their selection state long after the constructor has
	 * built them.
	 */
	JRadioButton parallelSymmetra;
	JRadioButton parallelSmartUPS;
    JRadioButton parallelSilcons;
    JRadioButton normalInstall;
    ButtonGroup installType;
    JLabel hint;
}
