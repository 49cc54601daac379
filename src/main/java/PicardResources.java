/**
 * Texts and defaults of the agent installer, filled by LoadResourceFile from
 * PicardResources.properties.
 */
public class PicardResources
{
	/**
	 * Each key in PicardResources.properties must name a public static String here, because
	 * OmahaResources.load sets it with getField. A key without a field makes load throw
	 * IllegalStateException, and a field without a key stays null.
	 */
	public static String Language_code, CoreComponentName, CoreComponentDescription;
	public static String DetectUpsPanelTitle, DetectUpsDescriptionMsg01, DetectUpsDescriptionMsg02,
		DetectUpsDescriptionMsg03, DetectUpsSkipAutoFieldLabel, DetectUpsSkipAutoFieldHelp,
		AutoUpsDescriptionMsg01, AutoUpsDescriptionMsg02, UpsType, UpsSerial, UpsPort;
	public static String UserInfoPanelTitle, UserInfoDescriptionMsg01, UserInfoDescriptionMsg02,
		UserInfoDescriptionMsg03, UserInfoDescriptionMsg04, UserInfoDescriptionMsg05,
		UserInfoDescriptionMsg06, UserInfoNameFieldLabel, UserInfoNameFieldHelp, UserInfoNameFieldDefault,
		UserInfoPasswordFieldLabel, UserInfoPasswordFieldHelp, UserInfoPasswordFieldDefault,
		UserInfoConfirmationFieldLabel, UserInfoConfirmationFieldHelp, UserInfoConfirmationFieldDefault,
		ContactPersonFieldDefault, ContactLocationFieldDefault;
	public static String MsgUserNameLength, MsgNoSpaceAllowed, MsgUserNameDoubleByte, MsgPasswordLength,
		MsgPasswordMismatch;
	public static String ConfiguringPanelTitle, ConfiguringDescriptionMsg01, ConfiguringDescriptionMsg02,
		CheckScheduleMessage, SilentInstallUpgradeOnly, SilentInstallFileError,
		UnixPlatformProcessAlreadyStartedError;

	/**
	 * The file is found with getResourceAsStream under the class name plus ".properties", beside
	 * this class.
	 */
	static void LoadResourceFile()
	{
		OmahaResources.load(PicardResources.class);
	}
}
