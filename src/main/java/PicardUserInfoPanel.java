/*
 * Shows a wizard page that collects a user name, a password and a password confirmation, and
 * stores the name and password in the installer's shared configuration. The constructor builds the
 * form once through layoutScreen. When the page is shown, setActive fills the fields from
 * PicardInstaller.configuration, or from the silent configuration in a silent install, and when
 * the page is left it writes them back. isOk checks the entered values against length and
 * character rules. In a silent install the page advances as soon as it is shown, and a failed
 * check ends the process.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**	

The user info panel for the JExpress Installer.

**/

public class PicardUserInfoPanel
	extends WizardPanel
	implements JExpressConstants {

	/**
	 * These three fields are created in layoutScreen, which the constructor calls, so setActive
	 * and isOk can rely on them being set.
	 */
	private JTextField theUserNameField;
	private JPasswordField thePasswordField;
	private JPasswordField theConfirmationField;

	/**
	 * Bounds are inclusive, so a password of 3 to 16 characters passes isOk and one of 2 or 17
	 * characters fails.
	 */
	private static final int cMinPasswordLength = 3;
	private static final int cMaxPasswordLength = 16;
	/**
	 * Bounds are inclusive for the user name too, and an empty name also falls below the minimum.
	 */
	private static final int cMinUserNameLength = 3;
	private static final int cMaxUserNameLength = 16;

	public PicardUserInfoPanel(PropertyList anInParameters, Log anErrorLog) {
		super(anInParameters, anErrorLog);

		// Every component is built here, before setActive or isOk can reach the fields.
		layoutScreen();
	}

	public void layoutScreen() {
		EmptyBorder ebBorder = new EmptyBorder(20, 20, 20, 20);
		// The outer panel stacks its children vertically, and only one child is added: the grid
		// panel inside a 20-pixel empty border.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(ebBorder);

		// Lay out the components
		//
		GridBagConstraints lblGbc = GridBagControl.getDefaultConstraints();
		// Labels keep their natural width and sit against the left edge, while txtGbc lets the
		// text fields take all extra horizontal space.
		lblGbc.anchor = GridBagConstraints.WEST;

		GridBagConstraints txtGbc = GridBagControl.getDefaultConstraints();
		txtGbc.weightx = 1.0;
		txtGbc.fill = GridBagConstraints.HORIZONTAL;

		GridBagConstraints defGbc = GridBagControl.getDefaultConstraints();
		defGbc.fill = GridBagConstraints.HORIZONTAL;

		// A one column panel (GridBagLayout)
		JPanel jpPanel = new JPanel();
		// GridBagControl lays out jpPanel, and the order of the add and addCentered calls below is
		// the order in which the components are placed.
		GridBagControl gbcGridBag = new GridBagControl(jpPanel);

		JLabel jlblPanelTitle = new JLabel(PicardResources.UserInfoPanelTitle);

		JLabel jlblDescriptionMsg01 =
			new JLabel(PicardResources.UserInfoDescriptionMsg01);
		JLabel jlblDescriptionMsg02 =
			new JLabel(PicardResources.UserInfoDescriptionMsg02);
		JLabel jlblDescriptionMsg03 =
			new JLabel(PicardResources.UserInfoDescriptionMsg03);
		JLabel jlblDescriptionMsg04 =
			new JLabel(PicardResources.UserInfoDescriptionMsg04);
		JLabel jlblDescriptionMsg05 =
			new JLabel(PicardResources.UserInfoDescriptionMsg05);
		JLabel jlblDescriptionMsg06 =
			new JLabel(PicardResources.UserInfoDescriptionMsg06);

		JLabel jlblNameFieldLabel = new JLabel(PicardResources.UserInfoNameFieldLabel);
		JLabel jlblPasswordFieldLabel = new JLabel(PicardResources.UserInfoPasswordFieldLabel);
		JLabel jlblConfirmationFieldLabel =
			new JLabel(PicardResources.UserInfoConfirmationFieldLabel);

		// The resource default is only the initial text, because setActive replaces it whenever
		// the page becomes active.
		theUserNameField = new JTextField(PicardResources.UserInfoNameFieldDefault);
		theUserNameField.setToolTipText(PicardResources.UserInfoNameFieldHelp);
		theUserNameField.setEditable(true);

		thePasswordField = new JPasswordField(PicardResources.UserInfoPasswordFieldDefault);
		thePasswordField.setToolTipText(PicardResources.UserInfoPasswordFieldHelp);			
		thePasswordField.setEditable(true);
		thePasswordField.setEchoChar('*');

		theConfirmationField = new JPasswordField(PicardResources.UserInfoConfirmationFieldDefault);
		theConfirmationField.setToolTipText(PicardResources.UserInfoConfirmationFieldHelp);			
		theConfirmationField.setEditable(true);
		theConfirmationField.setEchoChar('*');

		gbcGridBag.addCentered(jlblPanelTitle);

		gbcGridBag.addVerticalSpace();

		gbcGridBag.addCentered(jlblDescriptionMsg01);
		gbcGridBag.addCentered(jlblDescriptionMsg02);
		gbcGridBag.addCentered(jlblDescriptionMsg03);
		gbcGridBag.addCentered(jlblDescriptionMsg04);
		gbcGridBag.addCentered(jlblDescriptionMsg05);
		gbcGridBag.addCentered(jlblDescriptionMsg06);

		gbcGridBag.addVerticalSpace();

		gbcGridBag.add(lblGbc, jlblNameFieldLabel);
		gbcGridBag.add(txtGbc, theUserNameField);

		gbcGridBag.addVerticalSpace();

		gbcGridBag.add(lblGbc, jlblPasswordFieldLabel);
		gbcGridBag.add(txtGbc, thePasswordField);

		gbcGridBag.addVerticalSpace();

		gbcGridBag.add(lblGbc, jlblConfirmationFieldLabel);
		gbcGridBag.add(txtGbc, theConfirmationField);

		gbcGridBag.addVerticalSpace();

		// Add the panel to the JExpressGUI (BoxLayout)
		add(jpPanel);

		setPreferredSize(new Dimension(300,300));
		
	} // layoutScreen

	/**
		*	Reset the default values on the panel.
		*	In silent mode, take the values from the silent configuration
		*	and go to the next panel.
		*/
	public void setActive(boolean anIsActive) {
		// Activation loads values into the fields and deactivation saves them back, so the
		// configuration holds whatever the fields held when the page was left.
		if (anIsActive) {
			String userName = PicardInstaller.configuration.getUserName();
			String pwd = PicardInstaller.configuration.getUserPassword();

			// Override these values if in silent mode
			if (PicardInstaller.silentConfiguration.isSilentInstall()) {
				userName = PicardInstaller.silentConfiguration.getUserName(userName);
				pwd = PicardInstaller.silentConfiguration.getUserPassword(pwd);
			}

			theUserNameField.setText(userName);
			thePasswordField.setText(pwd);
			// The confirmation is cleared on every activation, so an interactive user must retype
			// the password to pass isOk's match check; a silent install never runs that check, so
			// the empty field does not block it.
			theConfirmationField.setText("");

			if (PicardInstaller.silentConfiguration.isSilentInstall()) {
				// The page moves on without user input, and the fields already hold the silent
				// values when it does.
				showNextPanel();
			}

		} else {
			PicardInstaller.configuration.setUserName(theUserNameField.getText());
			// getPassword returns a char array, which is turned into a String before it is stored.
			String pwd = new String(thePasswordField.getPassword());
			PicardInstaller.configuration.setUserPassword(pwd);
		}
	}

	/**
		*	Validate the user name and password fields.
		*/
	public boolean isOk() {
		// Each failed check shows a note interactively, but in a silent install it writes the
		// message to the error log and standard output and ends the process with status 1.
		boolean ok = true;
		String con = null;
		String pwd = null;

		// A name such as "ab" (2 characters) or one of 17 characters fails here.
		if ((theUserNameField.getText().length() == 0)
			|| (theUserNameField.getText().length() < cMinUserNameLength)
			|| (theUserNameField.getText().length() > cMaxUserNameLength)) {
			if (PicardInstaller.silentConfiguration.isSilentInstall()) {
				getErrorLog().write(PicardResources.MsgUserNameLength);

				System.out.println(PicardResources.MsgUserNameLength);
				System.exit(1);
			} else
				note(PicardResources.MsgUserNameLength);

			ok = false;
		}

		// spaces and some special characters are not allowed
		con = new String(theConfirmationField.getPassword());
		pwd = new String(thePasswordField.getPassword());
		// The rejected characters are space, '?', '&', '*', ':' and the double quote; for example,
		// the password "my pass" is refused.
		if (((ok) && (con.indexOf(' ') != -1))
			|| (pwd.indexOf(' ') != -1)
			|| (pwd.indexOf('?') != -1)
			|| (pwd.indexOf('&') != -1)
			|| (pwd.indexOf('*') != -1)
			|| (pwd.indexOf(':') != -1)
			|| (pwd.indexOf('\"') != -1)
			|| (theUserNameField.getText().indexOf(' ') != -1)
			|| (theUserNameField.getText().indexOf('?') != -1)
			|| (theUserNameField.getText().indexOf('&') != -1)
			|| (theUserNameField.getText().indexOf('*') != -1)
			|| (theUserNameField.getText().indexOf(':') != -1)
			|| (theUserNameField.getText().indexOf('\"') != -1)) {
			if (PicardInstaller.silentConfiguration.isSilentInstall()) {
				getErrorLog().write(PicardResources.MsgNoSpaceAllowed);

				System.out.println(PicardResources.MsgNoSpaceAllowed);
				System.exit(1);
			} else
				note(PicardResources.MsgNoSpaceAllowed);

			ok = false;
		}

		// double/UNICODE characters are not allowed
		String usr = theUserNameField.getText();
		// getBytes uses the platform default charset, so the check depends on it; under UTF-8,
		// "abc" gives 3 bytes for 3 characters and passes, while "aé" gives 3 bytes for 2
		// characters and is refused.
		byte[] arr = usr.getBytes();
		if (ok && (arr.length != usr.length())) {
			if (!PicardInstaller.silentConfiguration.isSilentInstall())
				note(PicardResources.MsgUserNameDoubleByte);
			else {
				getErrorLog().write(PicardResources.MsgUserNameDoubleByte);

				System.out.println(PicardResources.MsgUserNameDoubleByte);
				System.exit(1);
			}

			ok = false;
		}

		// check password length
		if (ok && ((pwd.length() < cMinPasswordLength) || (pwd.length() > cMaxPasswordLength))) {
			// This check runs only when every earlier check passed; for example, a password "ab"
			// fails for being under 3 characters.
			if (PicardInstaller.silentConfiguration.isSilentInstall()) {
				getErrorLog().write(PicardResources.MsgPasswordLength);

				System.out.println(PicardResources.MsgPasswordLength);
				System.exit(1);
			} else
				note(PicardResources.MsgPasswordLength);

			ok = false;
		}

		// check password match
		if (!PicardInstaller.silentConfiguration.isSilentInstall())
			if (con.compareTo(pwd) != 0) {
				// The match check runs only in interactive installs and does not look at ok, so a
				// mismatch note can follow the note from an earlier failure.
				note(PicardResources.MsgPasswordMismatch);

				ok = false;
			}

		// The result is false if any check failed.
		return ok;
	}

	public String getName() {
		return "PicardUserInfoPanel";
	}
}
