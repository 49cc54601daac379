/*
 * Collects the card's IP address, the card port and a fixed HTTP port, and copies all three into
 * the shared property list when the panel is deactivated. On entry, setActive reads the
 * "lastPanel" property. If the previous panel was OmahaMultipleIPPanel and any redundant flag is
 * "yes", it jumps to "OmahaMultipleWebCardPanel". In every path it then records its own name in
 * "lastPanel". isOk accepts any redundant configuration without looking at the fields. Otherwise
 * it requires a non-empty address that OmahaInstallUtilities.isIPValid accepts. Silent installs
 * overwrite the fields with OmahaResources values.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class OmahaDefaultPanel extends WizardPanel implements JExpressConstants
{
	/**
	 * Starts empty. isOk checks it, and deactivation copies it into the "cardIP" property.
	 */
	JTextField cardIP;
	/**
	 * Read-only field that keeps the PowerChute default port; deactivation copies it into
	 * "httpPort".
	 */
	JTextField httpPort;
	JTextField cardPort;
	JLabel hint;

    public OmahaDefaultPanel (PropertyList propertyList,
							  Log log)
	{
		super (propertyList, log);

		EmptyBorder emptyBorder = new EmptyBorder (20, 20, 20, 20);
		setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
		setBorder (emptyBorder);
		
		GridBagConstraints labelConstraints = GridBagControl.getDefaultConstraints ();
		labelConstraints.anchor = GridBagConstraints.CENTER;

		GridBagConstraints fieldConstraints = GridBagControl.getDefaultConstraints ();
		// weightx 1 with HORIZONTAL fill lets the text fields stretch across the spare width,
		// while labels keep their natural size.
		fieldConstraints.weightx = 1;
		fieldConstraints.fill = fieldConstraints.HORIZONTAL;
		   
		GridBagConstraints stackedConstraints =
			GridBagControl.getDefaultConstraints ();
		stackedConstraints.fill = GridBagConstraints.HORIZONTAL;

		JPanel titleFields = new JPanel ();
		GridBagControl gridbagControl = new GridBagControl (titleFields);

		JLabel title = new JLabel (OmahaResources.DefaultPanelTitle);
		title.setFont (new Font ("Bold", Font.BOLD, 12));
		gridbagControl.endRow (title);
		gridbagControl.addVerticalSpace ();

		/*
		 * Card IP address field
		 */

		gridbagControl.add (labelConstraints,
							new JLabel (OmahaResources.CardIPFieldLabel));

		cardIP = new JTextField ();
		cardIP.setToolTipText (OmahaResources.CardIPFieldHelp);
		cardIP.setEditable (true);
		gridbagControl.add (fieldConstraints, cardIP);
		gridbagControl.addVerticalSpace ();
		
		gridbagControl.add (labelConstraints,
							new JLabel (
								OmahaResources.CardPortNumFieldLabel));
		// Pre-filled with the default card port but left editable, unlike the HTTP port below.
		cardPort = new JTextField (
			OmahaResources.CardPortNumDefaultValue);
		cardPort.setToolTipText (OmahaResources.CardPortNumFieldHelp);
		cardPort.setEditable (true);
		gridbagControl.add (fieldConstraints, cardPort);
		gridbagControl.addVerticalSpace ();
		
		gridbagControl.add (labelConstraints,
							new JLabel (
								OmahaResources.PowerChutePortNumFieldLabel));
		httpPort =  new JTextField (
			OmahaResources.PowerChutePortNumDefaultValue);
		httpPort.setToolTipText (OmahaResources.PowerChutePortNumFieldHelp);
		// The user cannot change this value, so "httpPort" always receives the default unless code
		// calls setText.
		httpPort.setEditable (false);
		gridbagControl.add (fieldConstraints, httpPort);
		gridbagControl.addVerticalSpace ();
				
		add (titleFields);
    }

    public void setActive (boolean active)
    {
		final String YES = "yes";
		// If the last panel was OmahaMultipleIPPanel and a redundant
		// configuration is set, skip ahead to the multiple web card panel.
		if (0 == (OmahaMultipleIPPanel.class.getName ()).compareTo
			(getPropertyList().getProperty (
				"lastPanel", "")))
		{
			// Writing this panel's name before redirecting means the test above cannot match again
			// on the next setActive call unless OmahaMultipleIPPanel runs in between.
			getPropertyList().setProperty
				("lastPanel" ,
				 OmahaDefaultPanel.class.getName ());
	
			// If redundant configuration is detected, we show the
			// multiple web card panel
			if ( 0 == YES.compareTo (getPropertyList().
									 getProperty ("redundantSilcons", "")) ||
				 0 == YES.compareTo (getPropertyList().
									 getProperty ("redundantSmartUPS", "")) ||
				 0 == YES.compareTo (getPropertyList().
									 getProperty ("redundantSymmetra", "")) )
			{
				// Returning here skips saving the fields and requesting focus.
				showPanel ("OmahaMultipleWebCardPanel");
				return;
			}		
		}

		// Runs on both activation and deactivation.
		getPropertyList().setProperty
			("lastPanel" ,
			 OmahaDefaultPanel.class.getName ());

		// On deactivation the texts are stored exactly as typed; this method does no validation.
		if (!active)
		{
			getPropertyList().setProperty
				("cardIP",
				 cardIP.getText() );
			getPropertyList().setProperty
				("cardPort",
				 cardPort.getText() );
			getPropertyList().setProperty
				("httpPort",
				 httpPort.getText() );
			return;
		}
		
		// We are using redundant configuration - we go to the panel
		// that may configure multiple web cards if user chose
		// to do so.
		if ( 0 == YES.compareTo (getPropertyList().
								 getProperty ("redundantSilcons", "")) ||
			 0 == YES.compareTo (getPropertyList().
								 getProperty ("redundantSmartUPS", "")) ||
			 0 == YES.compareTo (getPropertyList().
								 getProperty ("redundantSymmetra", "")) )
		{
			// Go to the panel that may prompt the user for more
			// information to configure multiple web cards.
			showNextPanel ();
		}
		else
		{
			if (OmahaResources.isSilentInstall) {
				// Anything typed is replaced, so a silent run always stores the preset IP and the
				// two default ports.
				cardIP.setText (OmahaResources.CardIPFieldValue);
				httpPort.setText (OmahaResources.PowerChutePortNumDefaultValue);
				cardPort.setText ( OmahaResources.CardPortNumDefaultValue);
			}
		}
		// Also runs in the redundant case, after showNextPanel has been called.
		getNextButton().requestFocusInWindow();
	}

    public boolean isPreviousButtonEnabled ()
	{
		return true;
	}

	public String getName ()
	{
		// The same class-name string that the panels store in "lastPanel" and pass to showPanel to
		// reach this panel.
		return OmahaDefaultPanel.class.getName ();
	}

	public boolean isOk ()
	{
		// Stays false unless the redundant branch or a valid IP sets it, and each failure path
		// shows a note first.
		boolean ok = false;
		final String YES = "yes";
		
		// We are using redundant configuration - we go to the next
		// panel that may configure multiple web cards if user
		// chose to do so.
		if ( 0 == YES.compareTo (getPropertyList().
								 getProperty ("redundantSilcons", "")) ||
			 0 == YES.compareTo (getPropertyList().
								 getProperty ("redundantSmartUPS", "")) ||
			 0 == YES.compareTo (getPropertyList().
								 getProperty ("redundantSymmetra", "")) )
		{
			ok = true;
		} // redundant
		else
		{
			if (cardIP.getText().length() > 0)
			{
				if(OmahaInstallUtilities.isIPValid(cardIP.getText()))
				{
					ok = true;
				}
				else
				{
					note (OmahaResources.MustEnterValidIP);
				}
			}
			else
			{
				note (OmahaResources.MustEnterIP);
			}
		}
		return ok;
	}
}
