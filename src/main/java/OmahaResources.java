import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Texts and values of the network installer. LoadResourceFile fills the texts from
 * OmahaResources.properties; the panels keep the values of this install here, and the config
 * methods move them to and from m11.cfg (a serialized Hashtable keyed "<component>.<key>").
 */
public class OmahaResources
{
	public static String PlatformNotSupportedMsg, ReinstallUpdatePanelTitle, UpdateInstructions1,
		UpdateInstructions2, UpdateNextButtonLabel, ReinstallUpdateMsg, StopPowerChuteFirstMsg02;
	public static String InstallTypePanelTitle, TypicalInstallButtonLabel, CustomInstallButtonLabel;
	public static String RedundantSilconPanelTitle, RedundantSilconSupportExplanation, NormalInstallLabel,
		NormalInstallHelp, RedundantSilconSupportLabel, RedundantSilconHelp, RedundantSmartUPSSupportLabel,
		RedundantSmartUPSHelp, RedundantSymmetraSupportLabel, RedundantSymmetraHelp;
	public static String MultipleIPPanelTitle, MultipleIPPanelMsg;
	public static String DefaultPanelTitle, CardIPFieldLabel, CardIPFieldHelp, CardPortNumFieldLabel,
		CardPortNumFieldHelp, PowerChutePortNumFieldLabel, PowerChutePortNumFieldHelp, MustEnterIP,
		MustEnterValidIP;
	public static String RegisteringWithCards, RegisterAdapterPleaseWaitMsg, GatheringAddresses,
		ConnectingToCards, SendingRegistration, VerifyingCommunication, RegistrationResults,
		RegCommunicatedSuccesfully, RegInvalidHost, RegBadSecurity, RegUnableToConnect,
		RegUnableToRegister, RegNotListed, RegNotParallel, NotSmartUps, NotSymmetra, NotSameModels,
		VerifiedCommunication, NotParallelSilcon, CheckParallelSilcon1, CheckParallelSilcon2,
		ClickToContinue, ContinueAnywaysTitle, ContinueAnyways, ContinueAnywaysYes, ContinueAnywaysNo,
		InstallationAbortedMsg;
	public static String SaveConfigPanelMsg, SaveConfigPanelPleaseWaitMsg, FillInAllFieldsMsg;
	public static String MultipleWebCardPanelTitle, MultipleCardIPsFieldLabel, MultipleCardIPsFieldHelp,
		SecurityPanelTitle, UserNameFieldLabel, PasswordFieldLabel, SecurityPhraseFieldLabel;

	// the values of this install (defaults from the resource file, then the wizard or m11.cfg)
	public static String CardIPFieldValue, CardPortNumDefaultValue, PowerChutePortNumDefaultValue,
		UserNameFieldDefault, PasswordFieldDefault, SecurityPhraseFieldDefault, RedundantIPList,
		MultipleIPs, WebServerLocation, RedundantSilcons, RedundantSmartUPS, RedundantSymmetra;
	public static boolean isSilentInstall, isTypical, isUpdate, RedundantSilconInstall,
		RedundantSmartUPSInstall, RedundantSymmetraInstall;

	private static final String kCardIP = "StdPowerSource.CardIPAddress";
	private static final String kRedundantIPList = "StdPowerSource.RedundantIPList";
	private static final String kCardPort = "StdPowerSource.CardPort";
	private static final String kEventPort = "StdPowerSource.EventPort";
	private static final String kUserName = "StdPowerSource.UserName";
	private static final String kPassword = "StdPowerSource.Password";
	private static final String kPhrase = "StdPowerSource.MD5Phrase";
	private static final String kSilcons = "StdPowerSource.RedundantSilcons";
	private static final String kSmartUPS = "StdPowerSource.RedundantSmartUPS";
	private static final String kSymmetra = "StdPowerSource.RedundantSymmetra";
	private static final String kWebServerLocation = "httpcomp.WebServerLocation";
	private static final String kAppDir = "host.ApplicationDirectory";

	/**
	 * The m11.cfg entries read last; writing keeps the ones this installer does not set.
	 */
	private static Hashtable theEntries = new Hashtable();

	static void LoadResourceFile()
	{
		load(OmahaResources.class);
	}

	/**
	 * Sets each static String field of the holder named in "<holder>.properties", which is
	 * shipped beside the classes.
	 */
	static void load(Class holder)
	{
		Properties texts = new Properties();
		try (InputStream in = holder.getResourceAsStream(holder.getName() + ".properties"))
		{
			texts.load(in);
			for (String name : texts.stringPropertyNames())
			{
				holder.getField(name).set(null, texts.getProperty(name));
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("resource file of " + holder.getName() + ": " + e);
		}
	}

	/**
	 * Takes the values of an existing m11.cfg (update, silent install); a missing file throws
	 * FileNotFoundException.
	 */
	static void ReadConfigFile(String cfgPath) throws Exception
	{
		theEntries = readTable(cfgPath);
		CardIPFieldValue = value(kCardIP, CardIPFieldValue);
		RedundantIPList = MultipleIPs = value(kRedundantIPList, RedundantIPList);
		CardPortNumDefaultValue = value(kCardPort, CardPortNumDefaultValue);
		PowerChutePortNumDefaultValue = value(kEventPort, PowerChutePortNumDefaultValue);
		UserNameFieldDefault = value(kUserName, UserNameFieldDefault);
		PasswordFieldDefault = value(kPassword, PasswordFieldDefault);
		SecurityPhraseFieldDefault = value(kPhrase, SecurityPhraseFieldDefault);
		WebServerLocation = value(kWebServerLocation, WebServerLocation);
		RedundantSilcons = value(kSilcons, "no");
		RedundantSmartUPS = value(kSmartUPS, "no");
		RedundantSymmetra = value(kSymmetra, "no");
		RedundantSilconInstall = "yes".equals(RedundantSilcons);
		RedundantSmartUPSInstall = "yes".equals(RedundantSmartUPS);
		RedundantSymmetraInstall = "yes".equals(RedundantSymmetra);
	}

	/**
	 * Keeps the entries (the configured events among them) of an m11.cfg already in the install
	 * folder for writeConfigFile; with none there, starts empty.
	 */
	static void ReadFlexEvents(String cfgPath)
	{
		try
		{
			theEntries = readTable(cfgPath);
		}
		catch (Exception e)
		{
			theEntries = new Hashtable();
		}
	}

	/**
	 * Rereads the installed m11.cfg and writes this install's values into it.
	 */
	static void updateConfigFile(String appDir) throws Exception
	{
		theEntries = readTable(appDir + File.separator + "m11.cfg");
		writeConfigFile(appDir);
	}

	/**
	 * Writes appDir/m11.cfg: the kept entries with this install's values (those not null).
	 */
	static void writeConfigFile(String appDir) throws Exception
	{
		put(kCardIP, CardIPFieldValue);
		put(kRedundantIPList, MultipleIPs);
		put(kCardPort, CardPortNumDefaultValue);
		put(kEventPort, PowerChutePortNumDefaultValue);
		put(kUserName, UserNameFieldDefault);
		put(kPassword, PasswordFieldDefault);
		put(kPhrase, SecurityPhraseFieldDefault);
		put(kWebServerLocation, WebServerLocation);
		put(kSilcons, RedundantSilcons);
		put(kSmartUPS, RedundantSmartUPS);
		put(kSymmetra, RedundantSymmetra);
		put(kAppDir, appDir);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(appDir + File.separator + "m11.cfg")))
		{
			out.writeObject(theEntries);
		}
	}

	private static Hashtable readTable(String cfgPath) throws Exception
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cfgPath)))
		{
			return (Hashtable)in.readObject();
		}
	}

	private static String value(String key, String dflt)
	{
		Object value = theEntries.get(key);
		return value == null ? dflt : value.toString();
	}

	private static void put(String key, String value)
	{
		if (value != null)
			theEntries.put(key, value);
	}
}
