/*
 * Keeps the installer's configuration settings and saves them as a serialized Hashtable that maps
 * dotted string keys to values. load fills the fields from an existing file. save first re-reads
 * that file so its existing entries are kept. It then adds the new-install entries unless the
 * installer reports an upgrade, always applies the upgrade entries after that, and writes the
 * table back only if every step succeeded. theStorageEntries is the one table that load, save and
 * getVersion all use. The user password is stored as an MD5 hex digest, sealed with DES, in a
 * table keyed by user name.
 */
import com.meldevo.m11.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class PicardConfiguration {
    private String theDirectory;
    private String theUpsType;
    private String theUpsSerialNo;
    private String theUpsPort;
    private Integer theWebPort;
    private String theUserName;
    private String theUserPassword;
    private String theContactPerson;
    private String theContactLocation;
    private Integer theUpdateInterval;
    private Integer theTransactionDelay;
    private Integer theWriteDelay;
    private Integer theResponseTimeout;
    private Integer theOpenTimeout;
    private String theNotifier;
    private Integer theListenerPort;
    private String theVersionOid;
    private Integer theNodeLevel;
    private Integer theFeatureLevel;
    private String theOSName;
    private String theOSVersion;
    /**
     * Set from the stored table by load; no setter changes these two flags.
     */
    private boolean theShutdownScheduledFlag;
    private boolean theShutdownPatchAppliedFlag;

    /**
     * Keys under which values sit in the stored table; load and the save helpers must use
     * identical strings for a value to round-trip.
     */
    private String cUpsTypeKey = "Install.UpsType";
    private String cUpsSerialNoKey = "Install.UpsSerialNo";
    private String cWebPortKey = "httpcomp.PortNumber";
    private String cAppDir = "host.ApplicationDirectory";
    private String cComponentDir = "host.ComponentDirectory";
    private String cExeDir = "host.ExeDirectory";
    private String cPasswordKey = "Security.SecurityPasswords";
    private String cResourceListKey = "Security.SecurityResourceLists";
    private String cNotifierKey = "Notifier.NotifierExe";
    private String cShutdownerKey = "OSShutdownerlet.ShutdownExe";
    private String cContactPersonKey = "RS232Power Source.ContactPerson";
    private String cContactLocationKey = "RS232Power Source.ContactLocation";
    private String cUpdateIntervalKey = "RS232Power Source.UpdateInterval";
    private String cTransactionDelayKey = "RS232Power Source.TransactionDelay";
    private String cWriteDelayKey = "RS232Power Source.WriteDelay";
    private String cCOMPortKey = "RS232Power Source.COMPort";
    private String cResponseTimeoutKey = "RS232Power Source.ResponseTimeout";
    private String cOpenTimeoutKey = "RS232Power Source.OpenTimeout";
    private String cSignalingTypeKey = "RS232Power Source.SignalingType";
    private String cShareUPSModeKey = "RS232Power Source.ShareUpsMode";
    /**
     * Prefix joined to a component name, so a component named pbeagent is stored under
     * Install.pbeagent; see getVersion and UpgradeSave.
     */
    private String cVersionKey = "Install.";
    private String cPicardPermission = "picard";
    private String cListenerPort = "DiscoveryListener.ListenerPort";
    private String cVersionOid = "DiscoveryListener.VersionOid";
    private String cNodeLevel = "Picard.NodeLevel";
    private String cFeatureLevel = "Picard.FeatureLevel";
    private String cOSName = "PicardComponent.OSName";
    private String cOSVersion = "PicardComponent.OSVersion";
    private String cShutdownScheduleKey = "ShutdownBehavior.ScheduleShutdown";
    private String cShutdownPatchAppliedKey = "PCBEPatch.ShutdownApplied";

    /**
     * Starts empty; load and save replace it with the table read from the file, and newInstallSave
     * and UpgradeSave add to it.
     */
    private Hashtable theStorageEntries = new Hashtable();

    /**
     * Caches the Class object once KEEP_ME has loaded it.
     */
    static Class securityClass;

    static {
	// This is added to make sure the javax.crypto APIs are in the classpath
	java.security.Security.addProvider(new com.sun.crypto.provider.SunJCE());
    }
    // Holds a reference to java.security.Security so the class is loaded
    public static final Class KEEP_ME = securityClass == null ? (securityClass = classForName("java.security.Security")) : securityClass;

    public String getDirectory() {
	return theDirectory;
    }

    public String getUpsType() {
	return theUpsType;
    }

    public String getUpsSerialNo() {
	return theUpsSerialNo;
    }

    public String getUpsPort() {
	return theUpsPort;
    }

    /**
     * theWebPort is null after load reads a table without the web port key, and then toString
     * throws NullPointerException.
     */
    public String getWebPort() {
	return theWebPort.toString();
    }

    public String getUserName() {
	return theUserName;
    }

    public String getUserPassword() {
	return theUserPassword;
    }

    public String getContactPerson() {
	return theContactPerson;
    }

    public String getContactLocation() {
	return theContactLocation;
    }

    public String getOSName(String anOSName) {
	return theOSName;
    }

    public String getOSVersion(String anOSName) {
	return theOSVersion;
    }

    public boolean isShutdownScheduled() {
	return theShutdownScheduledFlag;
    }

    public boolean isShutdownPatchApplied() {
	return theShutdownPatchAppliedFlag;
    }
    
    public void setDirectory(String aDirectory) {
	theDirectory = aDirectory;
    }

    public void setUpsType(String anUpsType) {
	theUpsType = anUpsType;
    }

    public void setUpsSerialNo(String anUpsSerialNo) {
	theUpsSerialNo = anUpsSerialNo;
    }

    public void setUpsPort(String anUpsPort) {
	theUpsPort = anUpsPort;
    }

    /**
     * Integer.valueOf throws NumberFormatException on text that is not a decimal integer, for
     * example 30a2, and the old port stays in place.
     */
    public void setWebPort(String aWebPort) {
	theWebPort = Integer.valueOf(aWebPort);
    }

    public void setUserName(String aUserName) {
	theUserName = aUserName;
    }

    public void setUserPassword(String aUserPassword) {
	theUserPassword = aUserPassword;
    }

    public void setContactPerson(String aContactPerson) {
	theContactPerson = aContactPerson;
    }

    public void setContactLocation(String aContactLocation) {
	theContactLocation = aContactLocation;
    }

    public void setOSName(String anOSName) {
	theOSName = anOSName;
    }

    public void setOSVersion(String anOSVersion) {
	theOSVersion = anOSVersion;
    }

    /**
     * These defaults are what newInstallSave writes for any value not set afterward; theUpsPort,
     * theUpsType and theDirectory start null and must be set before save, because Hashtable.put
     * rejects null values and signalingType dereferences the type.
     */
    public PicardConfiguration() {
	// initialize some of the instance variables
	theUpsType = null;
	theUpsSerialNo = null;
	theUpsPort = null;
	theDirectory = null;
	theWebPort = new Integer(3052);
	theUpdateInterval = new Integer(20);
	theTransactionDelay = new Integer(3000);
	theWriteDelay = new Integer(50);
	theResponseTimeout = new Integer(4000);
	theOpenTimeout = new Integer(4000);
	theNotifier = "notifier";
	theListenerPort = new Integer(2161);
	theVersionOid = ".3.4.100.5";
	theUserName = PicardResources.UserInfoNameFieldDefault;
	theUserPassword = PicardResources.UserInfoPasswordFieldDefault;
	theContactPerson = PicardResources.ContactPersonFieldDefault;
	theContactLocation = PicardResources.ContactLocationFieldDefault;
    }

    public void load(String aFileName) {
	File configFile = new File(aFileName);
	// A missing file leaves every field at its constructor or setter value.
	if(!configFile.exists()) {

	    return;
	}
	// A read or cast failure is only logged; the second block then runs against whatever table
	// theStorageEntries still holds.
	try (InputStream stream = new FileInputStream(aFileName)) {
	    ObjectInputStream o = new ObjectInputStream(stream);
	    theStorageEntries = (Hashtable)o.readObject();
	    o.close();
	    stream.close();
	}
	catch(Exception e) {
	    PicardInstallLogger.debug("Error reading configuration file:" + e);
	}
	// Fields are assigned in order, so if one lookup fails, for example a missing key making
	// toString throw NullPointerException, the fields above it keep their new values and those
	// below keep their old ones.
	try {
	    theUpsType = theStorageEntries.get(cUpsTypeKey).toString();
	    theWebPort = (Integer)theStorageEntries.get(cWebPortKey);
	    // The user name is the first key of the per-user password table, which newInstallSave
	    // writes with a single entry; the password itself is not read back.
	    theUserName = (String)((Hashtable)theStorageEntries.get(cPasswordKey)).keys().nextElement();
	    theContactPerson = theStorageEntries.get(cContactPersonKey).toString();
	    theContactLocation = theStorageEntries.get(cContactLocationKey).toString();
	    theDirectory = theStorageEntries.get(cAppDir).toString();
	    theUpdateInterval = (Integer)theStorageEntries.get(cUpdateIntervalKey);
	    theTransactionDelay = (Integer)theStorageEntries.get(cTransactionDelayKey);
	    theWriteDelay = (Integer)theStorageEntries.get(cWriteDelayKey);
	    theUpsPort = (String)theStorageEntries.get(cCOMPortKey);
	    theResponseTimeout = (Integer)theStorageEntries.get(cResponseTimeoutKey);
	    theOpenTimeout = (Integer)theStorageEntries.get(cOpenTimeoutKey);
	    theNotifier = (String)theStorageEntries.get(cNotifierKey);
	    try {
		// Only the presence of the key matters; its stored value is not examined.
		if (theStorageEntries.get(cShutdownScheduleKey) != null) {
		    theShutdownScheduledFlag = true;
		}
		else {
		    theShutdownScheduledFlag = false;
		}
	    }
	    catch (Exception e) {
	    }
	    try {
		// A value that is not a Boolean throws ClassCastException, which is caught below and
		// leaves the flag unchanged; a missing key yields false.
		Boolean patchApplied = (Boolean)theStorageEntries.get(cShutdownPatchAppliedKey);
		if (patchApplied != null && patchApplied.booleanValue()) {
		    theShutdownPatchAppliedFlag = true;
		}
		else {
		    theShutdownPatchAppliedFlag = false;
		}
	    }
	    catch (Exception e) {
	    }

	}
	catch(Exception e) {
	    PicardInstallLogger.debug("Error extracting configuration values:" + e);
	}
    }

    /**
     * Looks up Install. plus the component name; for pbeagent stored as "3" this returns 3, and a
     * missing entry gives 0. A stored value that is not an integer string makes valueOf throw
     * NumberFormatException to the caller.
     */
    public int getVersion(String aComponentName) {
	int version = 0;
        Object tempObject = theStorageEntries.get(cVersionKey + aComponentName);

	if(tempObject == null) {
	    version = 0;
	}
	else {
	    version = Integer.valueOf(tempObject.toString()).intValue();
	}
	return version;
    }
    
    public void save(String aFileName) {
	// Tracks whether every step has succeeded; once it is false, later steps and the write are
	// skipped.
	boolean performNewInstallSave = true;
	try {
	    File configFile = new File(aFileName);
	    // Re-reading the file keeps entries this class does not manage, so only the keys put below
	    // are replaced.
	    if(configFile.exists()) {
		// Cleared before the read, so a failed read leaves an empty table rather than earlier
		// contents.
		theStorageEntries = new Hashtable();
		try (InputStream stream = new FileInputStream(aFileName)) {
		    ObjectInputStream o = new ObjectInputStream(stream);
		    theStorageEntries = (Hashtable)o.readObject();
		    o.close();
		    stream.close();
		}
	    }
	}
	catch(Exception e) {
	    // A file that exists but cannot be read is left untouched, since no write follows.
	    performNewInstallSave = false;
	    PicardInstallLogger.debug("Error reading initial configuration file:" + e);
	    
	}
	if (performNewInstallSave) {
	    // Values such as the port, timeouts and credentials are written only on a fresh install,
	    // so an upgrade keeps the values already in the file.
	    if (!PicardInstaller.isUpgrade()) {
		performNewInstallSave = newInstallSave();
	    }
	}
	if (performNewInstallSave) {
	    // Runs for both fresh installs and upgrades and refreshes the values that depend on the
	    // product being installed.
	    performNewInstallSave = UpgradeSave();
	}
	
	try {
	    if (performNewInstallSave) {
		// Overwrites the whole file with the merged table.
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(aFileName))) {
		    o.writeObject(theStorageEntries);
		}
	    }
	}
	catch(Exception e) {
	    PicardInstallLogger.debug("Error updating configuration file:" + e);
	}

    }

    private boolean UpgradeSave() {
	boolean success = true;
	try {
	    // reset those values that could have changed during upgrade
	    String shutdownExePath = new String(theDirectory + File.separator + "bin" + File.separator + "shutdown");
	    theStorageEntries.put(new String(cShutdownerKey), shutdownExePath);
	    // If either system property is absent, the null makes equalsIgnoreCase throw, so the catch
	    // returns false and save writes nothing.
	    String nodeLevel = System.getProperty("Product.NodeLevel");
	    String featureLevel = System.getProperty("Product.FeatureLevel");
	    
	    // Maps the node level text case-insensitively: OEM gives 3, 25 gives 2 and anything else
	    // gives 1; for example oem yields 3.
	    if(nodeLevel.equalsIgnoreCase("OEM")) {
		theNodeLevel = new Integer(3);
	    }
	    else {
		if(nodeLevel.equalsIgnoreCase("25")) {
		    theNodeLevel = new Integer(2);
		}
		else {
		    theNodeLevel = new Integer(1);
		}
	    }
	    
	    // DELUXE in any letter case gives 2, and any other text gives 1.
	    if(featureLevel.equalsIgnoreCase("DELUXE")) {
		theFeatureLevel = new Integer(2);
	    }
	    else {
		theFeatureLevel = new Integer(1);
	    }
	    theStorageEntries.put(new String(cNodeLevel), theNodeLevel);
	    theStorageEntries.put(new String(cFeatureLevel), theFeatureLevel);
	    // OS name and version are stored only as a pair, and only when both were set; otherwise
	    // any earlier stored values stay.
	    if (theOSName != null && theOSVersion != null ) {
		theStorageEntries.put(new String(cOSName), theOSName);
		theStorageEntries.put(new String(cOSVersion), theOSVersion);
	    }
	    java.util.Enumeration selectedComponents = PicardInstaller.componentManager.enumerateSelectedComponents();
	    
	    // Each selected component's version is stored as a string under Install. plus its name,
	    // and getVersion parses it back; for example, version 5 for pbeagent becomes
	    // Install.pbeagent mapped to "5".
	    while(selectedComponents.hasMoreElements()) {
		PicardInstallableComponent component = (PicardInstallableComponent)selectedComponents.nextElement();
		String version = String.valueOf(component.getVersion());
		theStorageEntries.put(new String(cVersionKey + component.getName()), version);
	    }
	}
	catch(Exception e) {
	    success = false;
	    PicardInstallLogger.debug("Error updating hash table");
	}
	return success;
    }

    private boolean newInstallSave() {
	boolean success = true;
	try {
	    // add the stuff that is specific to new installs only
	    // this save is done only if this is not an upgrade
	    // Note that thereafter UpgradeSave() is always called, whether new install or upgrade.
	    theStorageEntries.put(new String(cUpsTypeKey), theUpsType);
	    theStorageEntries.put(new String(cWebPortKey), theWebPort);
	    theStorageEntries.put(new String(cContactPersonKey), theContactPerson);
	    theStorageEntries.put(new String(cContactLocationKey), theContactLocation);
	    // The component and executable directories are derived from the install directory; for
	    // example, /opt/app gives /opt/app/comp and /opt/app/bin on a slash-separated system.
	    theStorageEntries.put(new String(cAppDir), theDirectory);
	    theStorageEntries.put(new String(cComponentDir), theDirectory + File.separator + "comp");
	    theStorageEntries.put(new String(cExeDir), theDirectory + File.separator + "bin");
	    theStorageEntries.put(new String(cUpdateIntervalKey), theUpdateInterval);
	    theStorageEntries.put(new String(cTransactionDelayKey), theTransactionDelay);
	    // Both derived values depend on the UPS type string; see signalingType and shareUpsMode.
	    theStorageEntries.put(new String(cSignalingTypeKey), signalingType(theUpsType));
	    theStorageEntries.put(new String(cShareUPSModeKey), shareUpsMode(theUpsType));
	    theStorageEntries.put(new String(cWriteDelayKey), theWriteDelay);
	    theStorageEntries.put(new String(cCOMPortKey), theUpsPort);
	    theStorageEntries.put(new String(cResponseTimeoutKey), theResponseTimeout);
	    theStorageEntries.put(new String(cOpenTimeoutKey), theOpenTimeout);
	    theStorageEntries.put(new String(cNotifierKey), theNotifier);
	    theStorageEntries.put(new String(cListenerPort), theListenerPort);
	    theStorageEntries.put(new String(cVersionOid), theVersionOid);
	    // The password is reduced to its MD5 hex digest, and only that digest is sealed and
	    // stored.
	    MD5 md5Digest = new MD5();
	    md5Digest.Init();
	    md5Digest.Update(theUserPassword);
	    String userPassword = md5Digest.asHex();
	    // Maps the user name to its sealed digest; load takes the first key of this table as the
	    // user name.
	    Hashtable passwordList = new Hashtable();
	    SealedObject encodedPassword = encodePassword(theUserName, userPassword);
	    passwordList.put(new String(theUserName), encodedPassword);
	    theStorageEntries.put(new String(cPasswordKey), passwordList);
	    // Grants the user the single resource named picard through a per-user list of resource
	    // names.
	    Vector resourceVector = new Vector();
	    resourceVector.add(cPicardPermission);
	    Hashtable resourceList = new Hashtable();
	    resourceList.put(new String(theUserName), resourceVector);
	    theStorageEntries.put(new String(cResourceListKey), resourceList);
	    theStorageEntries.put(new String("Application.Debug_Tracing"), new Boolean(false));
	    theStorageEntries.put(new String("Application.Debug_Logging"), new Boolean(false));
	    theStorageEntries.put(new String("Application.Debug_Logging_File_Name"), "m11.apc");

	    PicardInstaller.componentManager.enumerateSelectedComponents();
	}
	catch(Exception e) {
	    success = false;
	    PicardInstallLogger.debug("Error updating hash table");
	}
	return success;
    }

    /**
     * Back-UPS and Share-UPS (simple), in any letter case, give Simple; every other type gives
     * Smart. A null type throws NullPointerException, which newInstallSave catches as a failure.
     */
    private String signalingType(String anUpsType) {
	String signalingType = "Smart";
	if (anUpsType.equalsIgnoreCase("Back-UPS") || anUpsType.equalsIgnoreCase("Share-UPS (simple)")) {
	    signalingType = "Simple";
	}
	return signalingType;
    }

    /**
     * Only the two Share-UPS types give Yes, so Share-UPS (simple) yields Simple signaling with
     * sharing, while Back-UPS yields Simple without sharing.
     */
    private String shareUpsMode(String anUpsType) {
	String shareUpsMode = "No";
	if (anUpsType.equalsIgnoreCase("Share-UPS (simple)") || anUpsType.equalsIgnoreCase("Share-UPS (smart)")) {
	    shareUpsMode = "Yes";
	}
	return shareUpsMode;
    }


	/**
	 * Builds a DES key from the fixed eight-byte array and seals the password string with it; on
	 * any failure the error is printed and null is returned, which the following Hashtable.put in
	 * newInstallSave rejects.
	 */
	private static SealedObject encodePassword(String aUser, String aPassword)
	{
		SealedObject so = null;
		byte[] password = { 0, 0, 0, 0, 0, 0, 0, 0 };	//dummy password
		try
		{
			DESKeySpec keySpec = new DESKeySpec(password);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			so = new SealedObject(aPassword, cipher);
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		return so;
	}//encodePassword

	/**
	 * Reverses encodePassword with a key built from the same eight bytes; any failure, including a
	 * sealed object that does not hold a String, returns null.
	 */
	private String decodePassword(String aUser, SealedObject aSo)
	{
		String pw = null;
		byte[] password = { 0, 0, 0, 0, 0, 0, 0, 0 };	//dummy password
		try
		{
			DESKeySpec keySpec = new DESKeySpec(password);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			pw = (String)aSo.getObject(cipher);
		}
		catch (Exception e)
		{
		}
		return pw;
	}//decodePassword

    /**
     * Wraps Class.forName so the static field initializer needs no checked exception handling; a
     * missing class surfaces as NoClassDefFoundError.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
