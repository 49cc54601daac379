import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.StdPowerSource.HttpFormPoster;
import com.meldevo.m11.components.StdPowerSource.SecureHttpTransportAdapter;
import com.meldevo.m11.components.StdPowerSource.TransportCommException;
import com.meldevo.m11.util.MD5;
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * OmahaRegisterAdapterPanel.java
 *
 * The panel for registering this PowerChute Plus host with an Adapter,
 * so that status data can be sent to the host.
 *
 * For each card, the control set is fetched to obtain its challenge string.
 * The registration message (host address followed by ",FFFF") is then posted
 * to /Forms/macontrol1, signed with the MD5 hash of:
 *
 *		post string + challenge string + username + MD5 phrase
 *
 * Afterwards the panel listens on the event port for status packets from
 * the registered cards to verify communication.
*/
public class OmahaRegisterAdapterPanel
	extends WizardPanel 
	implements JExpressConstants, Runnable
{
	private static final String kHttpProtocolId = "http";
	private static final int kMaximumPacketSize = 1200;

	private static final String kBroadcastMaskForAllSegments = "255.255.255.255";
	private static final String kYes ="yes";

	/*
		These names are sent back to us by Adapters when we ask
		characteristics of the device that is returning data to us.

		We use these names to check whether a given Adapter is supported
		by this wizard.
	*/
	private static final String kSmart_ups = "SMART-UPS";
	private static final String kSmart_ups_rt = "SMART-UPS RT";
	private static final String kSmart_ups_dp = "SMART-UPS DP";
	private static final String kStallion = "IBM UPS";
	private static final String kSymmetra = "SYMMETRA";

	/*
		This Wizard Panel's components
	*/
	String theCardIPList;
	Vector theCardIPAddresses;
	String theRegistrationPortStr;
	Integer theRegistrationPort;
	String theUsername;
	String thePassword;
	String theMD5Phrase;
	String theEventPortStr;
	Integer theEventPort;
	int [ ] theRegistrationResults;
	SecureHttpTransportAdapter [ ] theAdapters;
	String [ ] theChallengeStrings;
	String theLocalHost;
	String theRegistrationMessage;
	int theSuccessfulRegistrationCount;

	JTextArea theTextArea;

	/*
		Registration result codes
	*/
	static final int kRegOK = 0;
	static final int kBadHostname = 1;
	static final int kCantConnect = 2;
	static final int kCantRegister = 3;
	static final int kBadSecurity = 4;
	static final int kNotInList = 5;
	static final int kRegNotParallel = 6;
	static final int kRegNotSmartUps = 7;
	static final int kRegNotSymmetra = 8;
	static final int kRegNotSameModels = 9;

	boolean skipRegistration = false;

	/**
	 * OmahaRegisterAdapterPanel
	 */
	public OmahaRegisterAdapterPanel( PropertyList pl, Log log )
		{
		super( pl, log );

		EmptyBorder eb = new EmptyBorder( 20, 20, 20, 20 );
		Font bf = new Font( "Bold", Font.BOLD, 12 );
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		setBorder( eb );
		GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;
		GridBagConstraints gc = GridBagControl.getDefaultConstraints( );
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;
		JPanel jp = new JPanel();
		GridBagControl jpgbc = new GridBagControl( jp );

		jpgbc.addVerticalSpace( );
		theTextArea = new JTextArea( OmahaResources.RegisteringWithCards, 8, 76 );
		theTextArea.setEditable( false );
		jpgbc.addCentered( new JScrollPane( theTextArea ) );

		add( jp );
		}

	/**
	 * setActive
	*/
	public void setActive( boolean active )
		{
		// The property is written on both activation and deactivation.
		getPropertyList().setProperty("lastPanel", "OmahaRegisterAdapterPanel");
	
		if( active )
			{
			// Each activation starts a new registration thread.
			new Thread( this ).start(); 
			}
		else
			{
			// Reset the text area for the next registration attempt.

			theTextArea.setText( OmahaResources.RegisteringWithCards );
			}
		}

	/**
	 * run
	*/
	public void run( )
		{
		theTextArea.append( OmahaResources.RegisterAdapterPleaseWaitMsg );
		theTextArea.append( OmahaResources.GatheringAddresses );

		// Check for Manual Install or Silent Install
		if (!OmahaResources.isSilentInstall)
			getDefaultFields( );
		else 
		{
			setInstallData( );
			readPropertiesFile( );
		}
		
		if (skipRegistration) {
			showNextPanel();
			return;
		}

		// first split the comma separated card address list
		theCardIPAddresses = new Vector( );
		// StringTokenizer drops empty tokens, so "a,,b" gives two cards. Entries are not trimmed,
		// so a space after a comma stays part of the next entry. An empty list gives zero cards;
		// the tally loop then never runs and the run counts as passed.
		StringTokenizer st = new StringTokenizer( theCardIPList, ",");  
		while (st.hasMoreElements( ) ) 
			{  
			String s = (String) st.nextElement();
			theCardIPAddresses.add(s);
			}

		// These three arrays and theCardIPAddresses are parallel and indexed by card position.
		theRegistrationResults = new int [ theCardIPAddresses.size() ];
		theAdapters = new SecureHttpTransportAdapter [ theCardIPAddresses.size() ];
		theChallengeStrings = new String[ theCardIPAddresses.size() ];

		// A port string that is not a number leaves the Integer field at its previous value, which
		// is null on the first run.
		try
			{
			theRegistrationPort = new Integer(theRegistrationPortStr);
			theEventPort = new Integer(theEventPortStr);
			}
		catch( NumberFormatException nfe )
			{
			}

		theLocalHost = getPropertyList().getProperty("hostIP", "");
		theRegistrationMessage =  new String( theLocalHost + ",FFFF" );

		theTextArea.append( OmahaResources.ConnectingToCards );

		/*
			Load up the control set of each Adapter
		*/
		for( int i = 0; i < theCardIPAddresses.size(); i++)
			{
			try
				{
				InetAddress aAddress = InetAddress.getByName ((String)theCardIPAddresses.elementAt(i) );
				// Each entry is replaced by its numeric address because status packets are matched
				// by string equality against that form. The result lines also show this numeric
				// form instead of the typed name.
				theCardIPAddresses.setElementAt(aAddress.getHostAddress(),i);
					
				theAdapters[i]  = 
					new SecureHttpTransportAdapter( aAddress, theRegistrationPort, theUsername, theMD5Phrase);
				Hashtable h = theAdapters[i].getControlSet();
				theChallengeStrings[i] = (String) h.get("CS");
				theRegistrationResults[i] = kRegOK;
				}
			catch( java.net.UnknownHostException uhe )
				{
				theRegistrationResults[i] = kBadHostname;
				}
			catch( TransportCommException ce )
				{
				theRegistrationResults[i] = kCantConnect;
				}
			catch( java.lang.SecurityException se )
				{
				theRegistrationResults[i] = kBadSecurity;
				}
			}

		theTextArea.append( OmahaResources.SendingRegistration );
		// Only cards whose control set was read are posted to. The others keep the failure code
		// from the first pass.
		theSuccessfulRegistrationCount = 0;
		for(int i=0; i < theCardIPAddresses.size(); i++)
			{
			if( theRegistrationResults[i] == kRegOK )
				{
				if(
					sendRequestToAdapter(
						(String)theCardIPAddresses.elementAt(i) ,
						theRegistrationPort,
						"macontrol1_config_client_1=",
						theRegistrationMessage,
						theChallengeStrings[i] 
					)
  				  )
					{
					theRegistrationResults[i] = kRegOK;
					theSuccessfulRegistrationCount++;
					}
				else
					{
					theRegistrationResults[i] = kCantRegister;
					}
				}
			}

		// now if we sent at least one request, try to listen for the response
		if( theSuccessfulRegistrationCount > 0)
			{
			theTextArea.append( OmahaResources.VerifyingCommunication );
			listenForResponses( );
			}

		// Tally the results and determine if we passed or failed
		boolean registrationOk = true;
        theTextArea.append( OmahaResources.RegistrationResults );
		for(int i=0; i < theCardIPAddresses.size(); i++)
			{
			switch( theRegistrationResults[i] )
				{
				case kRegOK:
					theTextArea.append(
						"   " +
						theCardIPAddresses.elementAt(i) +
						" " +
						OmahaResources.RegCommunicatedSuccesfully );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													theCardIPAddresses.elementAt(i) +
													" " + 
													OmahaResources.RegCommunicatedSuccesfully
												);
					}// Silent Installation
					break;
				case kBadHostname:
					theTextArea.append(
						"   " +
						theCardIPAddresses.elementAt(i) +
						" " +
						OmahaResources.RegInvalidHost);
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													theCardIPAddresses.elementAt(i) +
													" " + 
													OmahaResources.RegInvalidHost
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kBadSecurity:
					theTextArea.append(
						"   " +
						OmahaResources.RegBadSecurity +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.RegBadSecurity +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kCantConnect:
					theTextArea.append(
						"   " +
						OmahaResources.RegUnableToConnect +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.RegUnableToConnect +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kCantRegister:
					theTextArea.append(
						"   " +
						OmahaResources.RegUnableToRegister +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.RegUnableToRegister +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kNotInList:
					theTextArea.append(
						"   " +
						OmahaResources.RegNotListed +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.RegNotListed +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kRegNotParallel:
					theTextArea.append(
						"   " +
						OmahaResources.RegNotParallel +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.RegNotParallel +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kRegNotSmartUps:
					theTextArea.append(
						"   " +
						OmahaResources.NotSmartUps +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.NotSmartUps +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kRegNotSymmetra:
					theTextArea.append(
						"   " +
						OmahaResources.NotSymmetra +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.NotSymmetra +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				case kRegNotSameModels:
					theTextArea.append(
						"   " +
						OmahaResources.NotSameModels +
						" " +
						theCardIPAddresses.elementAt(i) +
						"\n" );
					if (OmahaResources.isSilentInstall) {
						OmahaInstallLogger.debug( 
													"   " +
													OmahaResources.NotSameModels +
													" " +
													theCardIPAddresses.elementAt(i) +
													"\n"
												);
					}// Silent Installation
					registrationOk = false;
					break;
				}
			}

		// Continuing anyway is offered only for a non-typical install with no redundant flag set.
		// The button states below are applied whatever the answer.
		if( registrationOk == false )
			{
			/*
				Only offer to continue anyway for a non-typical
				install without redundant cards.
			*/
			if(
				( OmahaResources.isTypical == false )  &&
				(
					"yes".compareTo(
						getPropertyList().getProperty("redundantSilcons","")) 
							!= 0
				) &&
				( 
					"yes".compareTo( 
						getPropertyList().getProperty("redundantSmartUPS","")) 
							!= 0
				) &&
				( 
					"yes".compareTo( 
						getPropertyList().getProperty("redundantSymmetra","")) 
							!= 0
				)


			  )
				{
				if( ask(
						OmahaResources.ContinueAnyways,
						OmahaResources.ContinueAnywaysTitle,
						OmahaResources.ContinueAnywaysYes,
						OmahaResources.ContinueAnywaysNo
					)
				  )
					showNextPanel();
				}

			// have the user correct the reported errors
			getPreviousButton().setEnabled( true );
			getPreviousButton().requestFocusInWindow( );
			getNextButton().setEnabled( false );
			}
		else
			{
			theTextArea.append(OmahaResources.ClickToContinue );
			getNextButton().setEnabled( true );
			getNextButton().requestFocusInWindow( );
			}
		}



	/**
	 * getDefaultFields
	 * Obtain the card port number, event port number,
	 * security user name, password, security phrase, and the comma separated list
	 * of card IP addresses from the property list.
	*/
	void getDefaultFields( )
		{
		theRegistrationPortStr = getPropertyList().getProperty("cardPort","");
		theEventPortStr = getPropertyList().getProperty("httpPort","");
		theUsername =  getPropertyList().getProperty("username","");
		thePassword = getPropertyList().getProperty("password","");
		theMD5Phrase =     getPropertyList().getProperty("MD5phrase","");

		// With no redundant flag set, the single cardIP property is used; otherwise,
		// multipleCardIPs.
		if( 
			"yes".compareTo( 
				getPropertyList().getProperty("redundantSilcons","") ) != 0 &&
			"yes".compareTo( 
				getPropertyList().getProperty("redundantSmartUPS","") )!= 0 &&
			"yes".compareTo( 
				getPropertyList().getProperty("redundantSymmetra","") )!= 0
		  )
			{
			theCardIPList = getPropertyList().getProperty("cardIP","");
			}
		else
			{
			theCardIPList = getPropertyList().getProperty("multipleCardIPs","");
			}
		}

	// Use the resource defaults for a silent install
	void setInstallData( )
		{
		if( 
			"yes".compareTo(
				getPropertyList().getProperty("redundantSilcons","") ) != 0 &&
			"yes".compareTo( 
				getPropertyList().getProperty("redundantSmartUPS","") )!= 0 &&
			"yes".compareTo( 
				getPropertyList().getProperty("redundantSymmetra","") )!= 0
		  )
			{
			theCardIPList = OmahaResources.CardIPFieldValue;
			}
		else
			{
			theCardIPList = OmahaResources.RedundantIPList;
			}

		theRegistrationPortStr 	= OmahaResources.CardPortNumDefaultValue;
		theEventPortStr 			= OmahaResources.PowerChutePortNumDefaultValue;
		theMD5Phrase 				= OmahaResources.SecurityPhraseFieldDefault;
		theUsername 				= OmahaResources.UserNameFieldDefault;
		thePassword 				= OmahaResources.PasswordFieldDefault;
		}// Setting install data

	// Read the silent install parameters file
	void readPropertiesFile( )
		{
		String fn = getPropertyList( ).getProperty("silentConfigFilename", "");
		PropertyList pl = new PropertyList( );
		try
			{
			// A file that fails to load still leaves an empty list, so every lookup below returns
			// its "" default. Registration then goes ahead with the resource defaults.
			if( pl.load(fn) == true)
				{
				OmahaInstallLogger.debug( "Using silent install parameters from " + fn );
				}		
			else
				{
				OmahaInstallLogger.debug( "Can't find silentInstall parameters file:" + fn );
				}//		if( pl.load(fn) == true)
			String doRegister = pl.getProperty("RegisterWithAdapter","");
			// Only an explicit "no", in any case, skips registration.
			if (doRegister.equalsIgnoreCase("no")) {
				skipRegistration = true;
				OmahaInstallLogger.debug( "silentInstall.ini: Do NOT register with Management Card.");
			} else
				OmahaInstallLogger.debug( "silentInstall.ini: Registering with Management Card.");
				
			if (!OmahaResources.RedundantSilconInstall)
			{
				String IP = pl.getProperty("adapterIPAddress","");
			
				// An empty adapterIPAddress keeps the default list. A name that does not resolve
				// ends the whole process with status 0.
				if (!IP.equalsIgnoreCase("")) {
				
					// Check If IP Is valid
					if (validIP(IP)){
						OmahaInstallLogger.debug( "silentInstall.ini: Overriding Adapter IP: " + IP);
						theCardIPList = IP;
						// This also changes the shared resource value that other code reads.
						OmahaResources.CardIPFieldValue = IP;
						OmahaInstallLogger.debug("silentInstall.ini: using Adapter IP: " + IP);
					}else {
						OmahaInstallLogger.debug( OmahaResources.InstallationAbortedMsg);
						System.exit(0);
					}
				}
				
			}// if (!OmahaResources.RedundantSilconInstall)
	
			
		
			}
		catch (Exception e)
			{
				// Any exception while reading the parameters ends the process with status 0.
				OmahaInstallLogger.debug("Silent Install ERROR: " + e );
				System.out.println("Silent Install ERROR: " + e );
				System.exit(0);
			}
		}// readPropertiesFile	

	// Returns true if the address can be resolved
	boolean validIP(String str){
		// Any name that resolves counts as valid, not only numeric addresses.
		boolean ret = true;
		try{
			InetAddress IP = InetAddress.getByName(str);
		}catch (UnknownHostException e) {
			ret = false;
		}//catch (UnknownHostException e)
		
		return ret;
	}
			
	/**
	 * sendRequestToAdapter
	 *
	 * Send the formatted string consisting of the prefix and the message,
	 * signed with an MD5 hash, to the port of the target Adapter.
	 *
	*/
	private boolean sendRequestToAdapter( String targetAddress, Integer port, String prefix, String message, String challengeString )
		{ 
		int portNumber = port.intValue();
		try
			{
			URL url = 
				new URL(
					kHttpProtocolId,
					targetAddress,
					portNumber,
					"/Forms/macontrol1");

			// The MD5 input uses the plain field name and message: prefix + message + "," +
			// challenge + username + phrase. The card's challenge string from getControlSet is
			// part of it, so each card gets its own signature.
			String postString =  prefix + message + ",";
			MD5 md5 = new MD5( );

			md5.Init( );
			String MD5Message = message + ",";

			md5.Update( postString + challengeString + theUsername + theMD5Phrase);
			/*
				The registration field is posted with its name
				and message URL-encoded.
			*/
			if( prefix.equals( "macontrol1_config_client_1=" ))
				{
				postString = "macontrol1%5fconfig%5fclient%5f1=" + URLEncoder.encode( MD5Message );
				}

			postString = postString + md5.asHex( );

			SetResult r = new SetResult( );  
			// The post runs on its own thread; r tells whether the card accepted it.
			new HttpFormPoster( url,postString,r).start();
			return r.wasSuccessful(); // message was sent.
			}
		catch( Exception e) 
			{
			System.out.println("Can not communicate with card " + e.toString() );
			OmahaInstallLogger.debug("Can not communicate with card " + e.toString() );
			return false; // message wasn't sent
			}
		}

	private void listenForResponses( )
		{
		// A single 90 second budget covers all cards, not each one. Each receive waits at most for
		// the time that is left; if the first packet arrives after 30 s, the next wait is at most
		// 60 s.
		int totalTime = 90000; // timeout = 90 secs
		byte inbuf[] = new byte[kMaximumPacketSize];
		// Only cards whose post was started are awaited. A second packet from the same card finds
		// its flag cleared and is ignored.
		boolean [] pendingObjects = new boolean[theCardIPAddresses.size()];
		int pendingCount = 0;
		String lastAdapterModel = null;

		for(int i =0; i < theCardIPAddresses.size();i++)
			{
			if( theRegistrationResults[i] == kRegOK ) 
				{
				pendingObjects [i] = true;
				pendingCount++;
				}
			else
				{
				pendingObjects [i] = false; 
				}
			}

		try  
			{
			DatagramSocket ds = new DatagramSocket ( theEventPort.intValue( ) );
				
			try 
				{
				while (true)  
	 				{
					// The loop ends once every registered card has answered or the budget is used
					// up.
					if((pendingCount <=0 || totalTime <=0))break;
					DatagramPacket p = new DatagramPacket(inbuf, inbuf.length);
					Date now = new Date();
				
					if(totalTime>0)
						{
						ds.setSoTimeout(totalTime);
						}
					else
						{
						break;// while loop
						}
		
					try
						{
						ds.receive(p);
						}
					catch(InterruptedIOException ie)
						{
						// A receive timeout throws SocketTimeoutException, which is an
						// InterruptedIOException. It ends listening; cards that have not
						// answered are marked below.
						break;// while loop
						}

					long diff = (new Date()).getTime() - now.getTime();
					totalTime -= (int)diff;
					if(p.getLength() > 0 )
						{
		 				// Datagrams longer than kMaximumPacketSize are truncated by the receive.
		 				// The text is decoded as US-ASCII and then split into lines by the helpers
		 				// below.
		 				String sp = new String(p.getData(),0,p.getLength(),"US-ASCII");

						// Report only good packets
						if( sp.length() > 0 )
							{
							char[ ] cp = sp.toCharArray( );

							if( isStatusPacket( cp ))
								{
								String adapterHost = getPacketSource( cp );

								// Indicate that we have received a response
								// from a machine whose IP address matches one
								// of the cards specified by the installer.

								int i = 0;

								for( i = 0; i < theCardIPAddresses.size(); i++ )
									{
									if( adapterHost.equals( theCardIPAddresses.elementAt(i) ) )
										{
										break;
										}
									}

								// Packets whose source address is not in the card list fall
								// through without changing any result.
								if( i < theCardIPAddresses.size() )
									{
									if( 	pendingObjects[i] == false )
										{
										/*
											That might be a duplicate. ignore.
										*/
										continue; // while loop
										}

									pendingObjects[i] = false;
									pendingCount--;

									/*
										If all PowerChute thinks it sees is Serial Cards,
										then make and report that it has verified communications
										with them.

										Otherwise, make sure Parallel Silcons respond properly.
										And that a parallel silcon does not respond where
										a serial Card is expected.
									*/ 
									if( 
										"yes".compareTo(
											getPropertyList().getProperty(
												"redundantSilcons","")) == 0 
									  )
										{
										/*
											The user told us he wanted to register
											Parallel Silcons. Does this
											host appear to be a parallel Silcon?
										*/
										if(
											isParallelSilcon(getCtrlH(cp)) == true
										  )
											{
											/*
												Yes, this Silcon has given us a good response.
											*/
											theTextArea.append(
												"   " + 
												OmahaResources.VerifiedCommunication + 
												" " + 
		 										adapterHost + 
												"\n"  );
											theRegistrationResults[i] = kRegOK;
											}
										else
											{
											/*
												No, the user did not register us a parallel
												Silcon.
											*/
											theTextArea.append(
												"   " + 
												OmahaResources.NotParallelSilcon + 
												" " + 
		 										adapterHost +
												"\n"  );
											theTextArea.append(
												"   " + 
												OmahaResources.CheckParallelSilcon1 + 
												"\n"  );
											theTextArea.append(
												"   " + 
												OmahaResources.CheckParallelSilcon2 + 
												"\n"  );
											theRegistrationResults[i] = kRegNotParallel;
											}
										}
									else
									if( 
										"yes".compareTo( 
											getPropertyList().getProperty("redundantSmartUPS","")) 
											== 0 
									  )
										{
										/*
											Their response must match up class with the
											Adapter we understand to be a "Smart-UPS family."
									
											If one has a stallion and one has smart-ups		
											then that's unsupported. (Symmetra is not supported).

											If two are the SMART-UPS ups, or two are
											two SMART-UPS RT's, then the response is ok, in
											the sense that this wizard can support their 
											combination of Adapter.
										 */	
										
										String currentAdapterModel =
											getSupportedFamilyName( getModel( cp ) );

										if( currentAdapterModel == null )
											{
											/*
												Not a supported device of any kind.
											*/
											theRegistrationResults[i] = kRegNotSmartUps;
											}
										else
											{
											// The family name is one of the exact constants, so
											// this accepts IBM UPS and the three SMART-UPS
											// families and rejects SYMMETRA.
											if(
												currentAdapterModel.equals(kStallion) == true ||
												currentAdapterModel.indexOf(kSmart_ups) != -1
											  )
												{
												/*
													Use our first Adapter's model as yard stick
												*/
												if( lastAdapterModel == null )
													lastAdapterModel = currentAdapterModel;

												if(
													(
														(
														  lastAdapterModel.equals(kStallion) == true &&
														  currentAdapterModel.equals( kStallion ) == true
														) ||
														(
														 lastAdapterModel.equals( kSmart_ups_rt) == true &&
														 currentAdapterModel.equals( kSmart_ups_rt ) == true
														) ||
														(
														 lastAdapterModel.equals( kSmart_ups_dp) == true &&
														 currentAdapterModel.equals( kSmart_ups_dp ) == true
														) ||
														(
														 lastAdapterModel.equals( kSmart_ups) == true &&
														 currentAdapterModel.equals( kSmart_ups ) == true
														)
													)
												  )
													{
													theTextArea.append(
														"   " + 
														OmahaResources.VerifiedCommunication + 
														" " + 
														adapterHost +
														"\n"  );
													theRegistrationResults[i] = kRegOK;
													}
												else
													{
													theRegistrationResults[i] = kRegNotSameModels;
													}
												}
											else
												{
												/*
													Neither Smart-UPS nor IBM UPS.
											 	*/
												theRegistrationResults[i] = kRegNotSmartUps;
												}
	 										}
										} 
									else
									if( 
										"yes".compareTo( 
												getPropertyList().getProperty("redundantSymmetra",""))==0
									  )
										{
										/*
											Like we did in the two-smart-ups Adapter scenario above,
											use the model of the first responder as a basis of comparison.
										*/	
			
										String currentAdapterModel =
											getSupportedFamilyName( getModel( cp ) );

										if( currentAdapterModel  == null )
											{
											theRegistrationResults[i] = kRegNotSymmetra;
											}
										else
											{
											if( currentAdapterModel.equals(kSymmetra) == true )
												{
												// The Symmetra path shares lastAdapterModel with the
												// Smart-UPS path, but only one of the two runs per
												// call, because the flag test above picks a single
												// branch.
												if( lastAdapterModel == null )
													lastAdapterModel = currentAdapterModel;

												if(
													(
														(
														  lastAdapterModel.equals(kSymmetra) == true &&
														  currentAdapterModel.equals(kSymmetra) == true 
														)
													)
												  )
													{
													theTextArea.append(
														"   " + 
														OmahaResources.VerifiedCommunication + 
														" " + 
														adapterHost +
														"\n"  );
													theRegistrationResults[i] = kRegOK;
													}
												else // last UPS model NOT = current UPS model
													{
													theRegistrationResults[i] = kRegNotSameModels;
													}

												}
											else // current NOT Symmetra
												{
												theRegistrationResults[i] = kRegNotSymmetra;
												}
											}
										}
									else
										{
										theTextArea.append(
											"   " + 
											OmahaResources.VerifiedCommunication + 
											" " + 
												adapterHost +
											"\n"  );
										theRegistrationResults[i] = kRegOK;
										}
									}
								}
							}
						}
					}
				}
			catch( Exception e )
				{
 				}
			// This is reached only after the inner loop ends or its exception is swallowed.
			ds.setSoTimeout(0);
			ds.disconnect();
			ds.close();
			}
		catch( Exception e )
			{
		       	}
		// A card still awaited, also when the socket could not be opened, sent no status.
		for(int i = 0; i < pendingObjects.length; i++)
			{
			if( pendingObjects[i] )
				{
				theRegistrationResults[i] = kNotInList;
				}
			}
		}
	/**
	 * bigEndianHexVal
	 *
	 * Given a string IP address of form xx.xx.xx.xx
	 * Return it as uppercase hex digits, two per byte,
	 * in Network Byte order (eg. the Big Endian Hex Value)
	 */
	static String bigEndianHexVal( String ip )
		{
		StringTokenizer st = new StringTokenizer( ip, "." );
		StringBuffer sb = new StringBuffer( );

		while( st.hasMoreTokens( ) )
			{
			String ipByte = st.nextToken( );
			long num = Long.parseLong(ipByte);
			// pad 0's in front of num's < 16
			if( num < 16 )
				{
				sb.append("0");
				}
			sb.append( Long.toHexString(num) );
			}

		return sb.toString( ).toUpperCase( );
		}

	/* 
	 * isStatusPacket 
	 *
	 * Given a buffer, insure that it looks like a status packet.
	 *
	 * Note: A status packet contains the word "MASTATUS".
	*/
	private boolean isStatusPacket( char[ ] cp )
		{
		CharArrayReader car = new CharArrayReader( cp );
		BufferedReader br = new BufferedReader( car );
		String inputLine;
		boolean status = false;

		try 
			{
			while( ( inputLine = br.readLine( ) ) != null )
				{
				String uinputLine = inputLine.toUpperCase( ); 
				// The match is case-insensitive and may be anywhere on any line.
				if( uinputLine.indexOf( "MASTATUS" ) != -1  )
					{
					status = true;
					break;
					}
				}
			}
		catch( Exception e )
			{
			status = false;
			}

		return status;
		}

	/*
	 * getPacketSource
	 *
	 * Given a status packet, obtain the text following the "PC" tag.
	*/
	private String getPacketSource( char[ ] cp )
		{
		CharArrayReader car = new CharArrayReader( cp );
		BufferedReader br = new BufferedReader( car );
		String inputLine;
		String pcId = new String( );
		int index = 0;

		try 
			{
			while( ( inputLine = br.readLine( ) ) != null )
				{
				String uinputLine = inputLine.toUpperCase( );
				if( uinputLine.indexOf( "PC" ) != -1 )
					{
					pcId = inputLine.substring(uinputLine.indexOf( "PC" ) + "PC:".length( ) );
					break;
					}
				}
			}
		catch( Exception e )
			{
			}

		return pcId;
		}

	/*
	 * isParallelSilcon
	 *
	 * Given the CtrlH value of a status packet, determine if it was sent
	 * by a parallel adapter
	 *
	*/
	private boolean isParallelSilcon( String ctrlHValue )
		{
		boolean wasParallel = false;

		if( ctrlHValue != null )
			{
			if( ctrlHValue.indexOf( ":" ) != -1 )
				wasParallel = true;
			}

		return wasParallel;
		}

	/*
	 * getCtrlH
	 *
	 * Given a status packet, obtain the CtrlH Value 
	*/
	private String getCtrlH( char[ ] cp )
		{
		CharArrayReader car = new CharArrayReader( cp );
		BufferedReader br = new BufferedReader( car );
		String inputLine;
		String ctrlH = new String( );
		int index = 0;

		try 
			{
			while( ( inputLine = br.readLine( ) ) != null )
				{
				String uinputLine = inputLine.toUpperCase( );
				if( uinputLine.indexOf( "08=" ) != -1 )
					{
					ctrlH = inputLine.substring(uinputLine.indexOf("08=")+3);
					break;
					}
				}
			}
		catch( Exception e )
			{
			}

		return ctrlH;
		}

	/*
		getModel
	
		Given a status packet, obtain the model name (tag 01), in upper case.
	*/
	private String getModel( char[ ] cp )
		{
		CharArrayReader car = new CharArrayReader( cp );
		BufferedReader br = new BufferedReader( car );
		String inputLine;
		String model = new String( );
		String tag = new String( "01=" );
		int index = 0;

		try 
			{
			while( ( inputLine = br.readLine( ) ) != null )
				{
				String uinputLine = inputLine.toUpperCase( );
				if( uinputLine.indexOf( tag ) != -1 )
					{
					// The model is taken from the upper-cased line, so the family tests can
					// compare against upper-case constants. For example, "01=Smart-UPS RT 2000"
					// yields "SMART-UPS RT 2000". If no line has the tag, the result is the empty
					// string, never null.
					model = uinputLine.substring( uinputLine.indexOf( tag )+3);
					break;
					}
				}
			}
		catch( Exception e )
			{
			}

		return model;
		}

	/*
		getSupportedFamilyName 
	
		Given a device's model name, return its supported family name,
		or null if it is not supported.
	*/
	private String getSupportedFamilyName( String model  )
		{
		String familyName = null;

		if( model == null )
			{
			return null;
			}

		// The order of these tests matters because "SMART-UPS" is contained in "SMART-UPS RT" and
		// "SMART-UPS DP". The longer names must be tried first, so that "SMART-UPS RT 3000" maps
		// to kSmart_ups_rt and not to kSmart_ups.
		if( model.indexOf(kSymmetra) != -1 )
			{
			familyName = kSymmetra;
			}
		else
		if( model.indexOf(kStallion) !=  -1 )
			{
			familyName = kStallion;
			}
		else
		if( model.indexOf(kSmart_ups_rt) != -1 )
			{
			familyName = kSmart_ups_rt;
			}
		else
		if( model.indexOf(kSmart_ups_dp) != -1 )
			{
			familyName = kSmart_ups_dp;
			}
		else
		if( model.indexOf(kSmart_ups) != -1 )
			{
			familyName = kSmart_ups;
			}
		else
			{
			familyName = null;
			}
	
		return familyName;
		}
		
	/**
	 * isNextButtonEnabled
	*/
	public boolean isNextButtonEnabled() { return false; }
	 
	/**
	 * isPreviousButtonEnabled
	*/
	public boolean isPreviousButtonEnabled() { return false; }

	/**
	 * getName
	*/
	public String getName() { return "OmahaRegisterAdapterPanel"; }

	}
