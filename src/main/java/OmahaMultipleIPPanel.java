import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OmahaMultipleIPPanel extends WizardPanel implements JExpressConstants
{
	/**
	 * Filled only when several addresses must be offered.
	 */
	private JComboBox theIPListControl;
	/**
	 * Rebuilt on every activation, in the order the interfaces and their addresses are enumerated.
	 */
	private Vector theHostIPAddresses;
	/**
	 * The last address written to "hostIP".
	 */
	private String HostIP;

	public OmahaMultipleIPPanel (PropertyList propertyList,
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
	   
		GridBagConstraints fieldConstraints =
			GridBagControl.getDefaultConstraints ();
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;

		GridBagConstraints buttonConstraints =
			GridBagControl.getDefaultConstraints ();
		buttonConstraints.anchor =  GridBagConstraints.CENTER;
		   
		JPanel titleFields = new JPanel ();
		GridBagControl gridbagControl = new GridBagControl (titleFields);

		JLabel title = new JLabel (OmahaResources.MultipleIPPanelTitle);
		title.setFont (new Font("Bold", Font.BOLD, 12));
		gridbagControl.endRow (title);
		gridbagControl.addVerticalSpace ();
		   
		/*
		 * List of Host IP addresses
		 */

		// Instantiate component
		theIPListControl = new JComboBox ();

		// Add label and list
		gridbagControl.add (labelConstraints,
							new JLabel (
								OmahaResources.MultipleIPPanelMsg));
		gridbagControl.add (fieldConstraints, theIPListControl);
		gridbagControl.endRow ();
		gridbagControl.addVerticalSpace ();

		add (titleFields);
	}
	
	public void setActive (boolean active)
	{
		final String YES = "yes";
		// Coming back from the security panel: skip back to the default panel
		if (0 == ("OmahaSecurityPanel").
						 compareTo (getPropertyList().getProperty (
												  "lastPanel" , "")))
		{
			// OmahaDefaultPanel compares "lastPanel" with this class's name, so it must be set
			// before the redirect for that panel's skip logic to fire.
			getPropertyList().setProperty
				("lastPanel" ,
				 OmahaMultipleIPPanel.class.getName ());

			showPanel (OmahaDefaultPanel.class.getName ());
			return;
		}

		getPropertyList().setProperty
				("lastPanel" ,
				 OmahaMultipleIPPanel.class.getName ());
		
		if (active)
		{
			// Populate the host IP addresses
			theHostIPAddresses = new Vector ();
			NetworkInterface nic;
			InetAddress host;

			String aHostIP;
			try
			{
				for (Enumeration nicEnum =
						 NetworkInterface.getNetworkInterfaces();
					 nicEnum.hasMoreElements();)
				{
					nic = (NetworkInterface)nicEnum.nextElement ();
					for (Enumeration addyEnum = nic.getInetAddresses();
						 addyEnum.hasMoreElements() ;)
					{
						host = (InetAddress)addyEnum.nextElement ();
						aHostIP = new String (host.getHostAddress ());
						   
						// Only dotted four-part forms pass, so an IPv6 string such as "fe80::1",
						// which has no dots, is left out.
						if (OmahaInstallUtilities.isIPValid (aHostIP))
						{
							// contains compares with equals, so the same address on two interfaces
							// is listed once.
							if (!theHostIPAddresses.contains (aHostIP) &&
								!aHostIP.equalsIgnoreCase ("127.0.0.1"))
							{
								theHostIPAddresses.add (aHostIP);
							}
						}
					}
				}
			}
			catch (SocketException se) {}

			// If no usable interface address was found, use localhost
			if (theHostIPAddresses.size () < 1)
			{
				// Guarantees at least one element, so firstElement below cannot fail.
				theHostIPAddresses.add ("127.0.0.1");
			}
			
			// Single address, typical or silent install: take the first
			// address and skip this panel
			if (theHostIPAddresses.size () == 1 ||
				true == OmahaResources.isTypical ||
				true == OmahaResources.isSilentInstall)
			{
				HostIP = (String) theHostIPAddresses.firstElement();
				getPropertyList().
							setProperty ("hostIP", HostIP);
				showNextPanel ();
			}
			else //populate theIPListControl with the host IP addresses
			{
				// Clears entries from an earlier activation. The copy is emptied with remove(0),
				// which leaves theHostIPAddresses intact.
				theIPListControl.removeAllItems();
				Vector tempIPs = new Vector(theHostIPAddresses);
				while (tempIPs.size() > 0)
				{
					theIPListControl.addItem((String)tempIPs.remove(0));
				}
			}
			// Also runs after showNextPanel in the skip path.
			getNextButton().requestFocusInWindow();
		} // active
		else if (theIPListControl.getSelectedIndex() >= 0)
		{
			// When the list was shown, the combo box selection replaces any "hostIP" stored
			// during activation.
			HostIP = (String) theIPListControl.getItemAt
				(theIPListControl.getSelectedIndex());
			getPropertyList().
				setProperty ("hostIP", HostIP);
		}
	}
	
    public boolean isNextButtonEnabled ()
	{
		// Always enabled, because a selection or a stored address exists whenever the panel stays
		// shown.
		return true;
	}

	public String getName ()
	{
		return OmahaMultipleIPPanel.class.getName ();
	}
}
