/*
 * A wizard panel whose setActive is called with true on arrival and false on leaving. Both calls
 * write the shared "lastPanel" property, and the arriving call reads the old value first to tell
 * direction. Leaving copies the text field into the property list, but only when one of the three
 * redundant properties is "yes". isOk checks each comma-separated entry with
 * OmahaInstallUtilities.isIPValid. A silent install fills the field from OmahaResources instead of
 * the user.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Collects the card addresses of a redundant install, comma separated, into "multipleCardIPs".
 * Without a redundant configuration it passes through in the direction of travel.
 */
public class OmahaMultipleWebCardPanel extends WizardPanel implements JExpressConstants
{
	/**
	 * This text is both what isOk checks and what a redundant deactivation stores.
	 */
	JTextField cardIPs;

	/**
	 * Labels take the OmahaResources texts as they are at build time, so later changes to those
	 * static fields do not reach them.
	 */
	public OmahaMultipleWebCardPanel (PropertyList propertyList,
									  Log log)
	{
		super (propertyList, log);

		EmptyBorder emptyBorder = new EmptyBorder (20, 20, 20, 20);
		setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
		setBorder (emptyBorder);

		GridBagConstraints labelConstraints = GridBagControl.getDefaultConstraints ();
		labelConstraints.anchor = GridBagConstraints.CENTER;

		GridBagConstraints fieldConstraints = GridBagControl.getDefaultConstraints ();
		// Weight 1 with horizontal fill lets the address field take the spare width of its row.
		fieldConstraints.weightx = 1;
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;

		JPanel titleFields = new JPanel ();
		GridBagControl gridbagControl = new GridBagControl (titleFields);

		JLabel title = new JLabel (OmahaResources.MultipleWebCardPanelTitle);
		title.setFont (new Font ("Bold", Font.BOLD, 12));
		gridbagControl.endRow (title);
		gridbagControl.addVerticalSpace ();

		gridbagControl.add (labelConstraints,
							new JLabel (OmahaResources.MultipleCardIPsFieldLabel));
		cardIPs = new JTextField ();
		cardIPs.setToolTipText (OmahaResources.MultipleCardIPsFieldHelp);
		cardIPs.setEditable (true);
		gridbagControl.add (fieldConstraints, cardIPs);
		gridbagControl.addVerticalSpace ();

		add (titleFields);
	}

	public void setActive (boolean active)
	{
		// Read before it is overwritten: arriving from OmahaDefaultPanel means going back.
		String lastPanel = getPropertyList().getProperty ("lastPanel", "");
		// The property is written on both activation and deactivation, so the next panel sees this
		// name either way.
		getPropertyList().setProperty ("lastPanel", "OmahaMultipleWebCardPanel");

		// Without redundancy nothing is stored, so "multipleCardIPs" keeps whatever value it had.
		if (!active)
		{
			if (isRedundant ())
			{
				getPropertyList().setProperty ("multipleCardIPs", cardIPs.getText ());
			}
			return;
		}

		if (!isRedundant ())
		{
			// Arriving from OmahaDefaultPanel means the user pressed Back, so the panel skips
			// backward rather than bouncing forward again.
			if (0 == (OmahaDefaultPanel.class.getName ()).compareTo (lastPanel))
			{
				showPreviousPanel ();
			}
			else
			{
				showNextPanel ();
			}
			return;
		}

		// The silent value is RedundantIPList, taken from m11.cfg by ReadConfigFile or left at its
		// resource default.
		if (OmahaResources.isSilentInstall)
		{
			cardIPs.setText (OmahaResources.RedundantIPList);
		}
		getNextButton().requestFocusInWindow();
	}

	/**
	 * Any one of the three properties equal to exactly "yes" is enough, and the comparison is case
	 * sensitive; a missing property reads as "" and counts as no.
	 */
	boolean isRedundant ()
	{
		final String YES = "yes";
		return 0 == YES.compareTo (getPropertyList().getProperty ("redundantSilcons", "")) ||
			   0 == YES.compareTo (getPropertyList().getProperty ("redundantSmartUPS", "")) ||
			   0 == YES.compareTo (getPropertyList().getProperty ("redundantSymmetra", ""));
	}

    public boolean isPreviousButtonEnabled ()
	{
		return true;
	}

	public String getName ()
	{
		return "OmahaMultipleWebCardPanel";
	}

	/**
	 * Passes without redundancy. Otherwise every comma-separated entry must be a valid address:
	 * no entry shows MustEnterIP, a bad one MustEnterValidIP.
	 */
	public boolean isOk ()
	{
		if (!isRedundant ())
		{
			return true;
		}
		StringTokenizer st = new StringTokenizer (cardIPs.getText (), ",");
		if (!st.hasMoreTokens ())
		{
			note (OmahaResources.MustEnterIP);
			return false;
		}
		while (st.hasMoreTokens ())
		{
			// Checking stops at the first entry isIPValid rejects.
			if (!OmahaInstallUtilities.isIPValid (st.nextToken ()))
			{
				note (OmahaResources.MustEnterValidIP);
				return false;
			}
		}
		return true;
	}
}
