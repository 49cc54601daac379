/*
 * The three fields start from the OmahaResources defaults when the panel is built. On a silent
 * install each activation resets them from the same defaults and then focuses Next. Each
 * deactivation copies all three into the property list. The password fields give char arrays,
 * which are turned into Strings for the property list. Both calls also write "lastPanel".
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Collects the card's user name, password and authentication phrase into "username", "password"
 * and "MD5phrase". A silent install takes them from OmahaResources.
 */
public class OmahaSecurityPanel extends WizardPanel implements JExpressConstants
{
	/**
	 * The user name is plain text, while the password and the phrase use password fields so their
	 * input is masked.
	 */
	JTextField username;
	JPasswordField password;
	JPasswordField md5Phrase;

	public OmahaSecurityPanel (PropertyList propertyList,
							   Log log)
	{
		super (propertyList, log);

		EmptyBorder emptyBorder = new EmptyBorder (20, 20, 20, 20);
		setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
		setBorder (emptyBorder);

		GridBagConstraints labelConstraints = GridBagControl.getDefaultConstraints ();
		labelConstraints.anchor = GridBagConstraints.CENTER;

		GridBagConstraints fieldConstraints = GridBagControl.getDefaultConstraints ();
		fieldConstraints.weightx = 1;
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;

		JPanel titleFields = new JPanel ();
		GridBagControl gridbagControl = new GridBagControl (titleFields);

		JLabel title = new JLabel (OmahaResources.SecurityPanelTitle);
		title.setFont (new Font ("Bold", Font.BOLD, 12));
		gridbagControl.endRow (title);
		gridbagControl.addVerticalSpace ();

		// These initial values come from the defaults as they stand at construction. The silent
		// path in setActive sets them again each time the panel is shown.
		username = new JTextField (OmahaResources.UserNameFieldDefault);
		password = new JPasswordField (OmahaResources.PasswordFieldDefault);
		md5Phrase = new JPasswordField (OmahaResources.SecurityPhraseFieldDefault);

		gridbagControl.add (labelConstraints, new JLabel (OmahaResources.UserNameFieldLabel));
		gridbagControl.add (fieldConstraints, username);
		gridbagControl.addVerticalSpace ();
		gridbagControl.add (labelConstraints, new JLabel (OmahaResources.PasswordFieldLabel));
		gridbagControl.add (fieldConstraints, password);
		gridbagControl.addVerticalSpace ();
		gridbagControl.add (labelConstraints, new JLabel (OmahaResources.SecurityPhraseFieldLabel));
		gridbagControl.add (fieldConstraints, md5Phrase);
		gridbagControl.addVerticalSpace ();

		add (titleFields);
	}

	/**
	 * Called with true when the panel is shown and with false when it is left.
	 */
	public void setActive (boolean active)
	{
		// OmahaMultipleIPPanel goes back to OmahaDefaultPanel when it finds this name.
		getPropertyList().setProperty ("lastPanel", "OmahaSecurityPanel");

		if (active)
		{
			// A silent install overwrites anything typed with the configured defaults.
			if (OmahaResources.isSilentInstall)
			{
				username.setText (OmahaResources.UserNameFieldDefault);
				password.setText (OmahaResources.PasswordFieldDefault);
				md5Phrase.setText (OmahaResources.SecurityPhraseFieldDefault);
			}
			getNextButton().requestFocusInWindow();
		}
		else
		{
			// Every deactivation stores the values with no check here; an empty field is stored as
			// an empty string.
			getPropertyList().setProperty ("username", username.getText ());
			// getPassword returns a char array, and new String builds the text that setProperty
			// needs.
			getPropertyList().setProperty ("password", new String (password.getPassword ()));
			getPropertyList().setProperty ("MD5phrase", new String (md5Phrase.getPassword ()));
		}
	}

    public boolean isPreviousButtonEnabled ()
	{
		return true;
	}

	public String getName ()
	{
		return "OmahaSecurityPanel";
	}
}
