/*
 * Offers a typical or a custom install through two buttons and routes the wizard according to the
 * choice. Typical writes "no" to the three redundant properties, mirrors them into OmahaResources,
 * sets isTypical and jumps straight to OmahaDefaultPanel. Custom clears isTypical and calls
 * showNextPanel. On activation the panel records itself in "lastPanel", goes back if "installed"
 * is "yes", and moves on in silent installs. Next and Previous are both disabled.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.runtime.WindowsOS;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OmahaInstallTypePanel extends WizardPanel
	implements JExpressConstants, ActionListener
{

	// the buttons for the user to select
	// the typeof installation to perform
	private JButton typicalInstallButton;
	private JButton customInstallButton;

	static WindowsOS winOS;
	
	public OmahaInstallTypePanel (PropertyList propertyList,
								  Log log)
	{
		super (propertyList, log);

		EmptyBorder emptyBorder = new EmptyBorder (20, 20, 20, 20);
		Font bold = new Font("Bold", Font.BOLD, 12);

		setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
		setBorder (emptyBorder);
        
		GridBagConstraints labelConstraints = 
			GridBagControl.getDefaultConstraints ();
		labelConstraints.anchor = GridBagConstraints.CENTER;
		
		GridBagConstraints stackedConstraints =
			GridBagControl.getDefaultConstraints ();
		stackedConstraints.fill = GridBagConstraints.HORIZONTAL;
		   
		JPanel titleFields = new JPanel ();
		GridBagControl gridbagControl = new GridBagControl (titleFields);

		JLabel title = new JLabel (OmahaResources.InstallTypePanelTitle);
		title.setFont (new Font("Bold", Font.BOLD, 12));
		gridbagControl.endRow (title);
		gridbagControl.addVerticalSpace ();
        
		/*
		 * Typical Installation button
		 */
		typicalInstallButton =
			new JButton(OmahaResources.TypicalInstallButtonLabel);
		// These command strings must match the equals checks in actionPerformed, or the button
		// does nothing.
		typicalInstallButton.setActionCommand("Typical");
		typicalInstallButton.addActionListener(this);
        
		/*
		 * Custom Installation button
		 */
		customInstallButton = new JButton(OmahaResources.CustomInstallButtonLabel);
		customInstallButton.setActionCommand("Custom");
		customInstallButton.addActionListener(this);        
        
		// add buttons to panel
		gridbagControl.addCentered (stackedConstraints, typicalInstallButton);
		gridbagControl.endRow ();
		// Two blank rows keep the buttons visibly apart.
		gridbagControl.addBlankRow ();
		gridbagControl.addBlankRow ();
		gridbagControl.addCentered (stackedConstraints, customInstallButton);
		gridbagControl.addVerticalSpace ();
        
		add (titleFields);

	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Set the appropriate installation values
		// based on the user choice
		if (e.getActionCommand().equals("Typical"))
		{
			// With all three flags "no", OmahaDefaultPanel skips its web card redirect, and its
			// isOk demands a valid card IP.
			getPropertyList().setProperty ("redundantSilcons", "no");
			getPropertyList().setProperty ("redundantSmartUPS", "no");
			getPropertyList().setProperty ("redundantSymmetra", "no");
			// Read back with a "" default, which here returns the "no" just written.
			OmahaResources.RedundantSilcons = getPropertyList().
				getProperty ("redundantSilcons", "");
			OmahaResources.RedundantSmartUPS = getPropertyList().
				getProperty ("redundantSmartUPS", "");
			OmahaResources.RedundantSymmetra = getPropertyList().
				getProperty ("redundantSymmetra", "");
			// Makes OmahaMultipleIPPanel take the first host address without showing its list.
			OmahaResources.isTypical = true;
			// Jumps by name rather than to the next panel in order.
			this.showPanel (OmahaDefaultPanel.class.getName ());
		}
		else if (e.getActionCommand().equals("Custom"))
		{
			// Leaves the redundant properties as they are, so values set elsewhere still decide
			// OmahaDefaultPanel's behaviour.
			OmahaResources.isTypical = false;
			this.showNextPanel();
		}
	}
	
	public void setActive(boolean active)
	{
		final String YES = "yes";
		// Set context details
		getPropertyList().setProperty ("lastPanel",
									   OmahaInstallTypePanel.class.getName ());
		
		// "lastPanel" was written above on both activation and deactivation.
		if (active)
		{
			String isInstalled = getPropertyList().getProperty ("installed",
																"");
			// Already installed: tell the user and go back
			if (0 == YES.compareTo (isInstalled))
			{
				note (OmahaResources.ReinstallUpdateMsg);			

				// Returning here skips the silent-install step and the focus request.
				showPreviousPanel ();
				return;
			}

            // If we're running a silent install, go to the next page.
			if (OmahaResources.isSilentInstall)
			{
				// A silent run is treated as custom. OmahaMultipleIPPanel still skips its list
				// because isSilentInstall is true.
				OmahaResources.isTypical = false;
				showNextPanel ();
			}

			// Also runs in the silent path after showNextPanel.
			typicalInstallButton.requestFocusInWindow();
		} // active
	}

    public boolean isPreviousButtonEnabled ()
	{
		return false;
	}
	
    public boolean isNextButtonEnabled ()
	{
		return false;
	}

	public String getName ()
	{
		return OmahaInstallTypePanel.class.getName ();
	}

}
