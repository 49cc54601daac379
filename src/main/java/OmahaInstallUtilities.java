import com.meldevo.m11.util.Base64;
import com.denova.io.FileSystem;
import com.denova.util.PropertyList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.StringCharacterIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class OmahaInstallUtilities {
	
	private static final String kOsName = "os.name";
	private static final String kOsVersion = "os.version";
	
	private static final String kWindows95 = "Windows 95";
	private static final String kWindows98 = "Windows 98";
	private static final String kWindowsNT = "Windows NT";
	private static final String kWindows2000 = "Windows 2000";
	
	private static final double kOsVersion4_0 = 4.0;
	private static final double kOsVersion4_10 = 4.1;
	private static final double kOsVersion5_0 = 5.0;

    /**
	 * Changes current dir in given file name to text SYS:
	 * 
	 * @param  fileName  name of the file including path
	 */
	public static String getTargetDir (String fileName)
	{
		// With "/" as the separator, "dir/file" becomes "SYS:/dir/file". "VOL:/dir" has a colon
		// before its first separator and is returned unchanged. If a separator comes before the
		// colon, everything up to and including that separator is dropped.
		StringBuffer tempString = new StringBuffer ();
		int sysLoc = fileName.indexOf (":");
		int fileSepLoc = fileName.indexOf( File.separator );
		
		if( sysLoc == -1 )
		{
			//Does not have a root
			tempString.append ("SYS:" );
			if ( fileSepLoc != 0 )
			{
				tempString.append (File.separator);
			}
		}
		
		if( fileSepLoc < sysLoc )
		{
			tempString.append(
				fileName.substring( fileSepLoc + 1 ) );
		}
		else
		{
			tempString.append( fileName );
		}
		return tempString.toString();
	}
	
	/**
	 * replaceString
	 * tries to replace the every occurrence of a String in
	 * a given file and writes the result back to that file
	 * fileNameIn - File in which the replacements are done
	 * repl1 - String to look for
	 * repl2 - String to replace with
	 * returns the number of replacements made
	 */
	
	public static int replaceString(
		String fileNameIn,
		String repl1,
		String repl2)
	{
		// The output goes to a file named "temp" in the working directory, is copied over the
		// input and then deleted.
		File fin = new File(fileNameIn);
		File fout = new File("temp");
		StringBuffer sb;
		String s;
		int count = 0;
		
		try (FileInputStream fis = new FileInputStream(fin);
			FileOutputStream fos = new FileOutputStream(fout)) {
			PrintWriter pw = new PrintWriter(fos);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			
			// Lines are rewritten with println, so the output uses the platform's line ending. For
			// example, "a-b-c" with "-" and "+" gives "a+b+c" and a count of 2.
			while ((s = br.readLine()) != null)
			{
				// the search goes on after each replacement, so a replacement holding repl1 is kept
				int from = 0;
				while( repl1.length() > 0 && s.indexOf( repl1, from ) != -1)
				{
					sb = new StringBuffer();
					int p1 = 0;
					int p2 = s.indexOf(repl1, from);
					sb.append( s.substring(p1,p2) );
					sb.append( repl2 );
					sb.append( s.substring( p2 + repl1.length() ) );
					s = sb.toString();
					from = p2 + repl2.length();
					count++;
				}
				pw.println(s);
			}
			
			pw.close();
			fos.close();
			fis.close();
			FileSystem.copyFile( "temp", fileNameIn );
			FileSystem.removeFile( "temp" );
		}	
		
		catch( Exception ex )
		{System.out.println("ERROR: " + ex );}
		// If an exception occurs, it is printed and the count reached so far is returned. The
		// input file is overwritten only if every step before the copy succeeded.
		return( count );		
	}

	/**
	 * Forms the appropriate URL given the URL string, the username and the
	 * password, then opens the connection and returns the connection.
	 *
	 * @param  urlString  full URL string for the connection
	 * @param  userName   the login used to authenticate the connection
	 * @param  passWord   the password used to authenticate the connection 
	 */ 
	public static URLConnection connectToURL (String urlString, String userName,
											  String passWord) throws Exception
	{
		try
		{
			URL serverUrl = new URL (urlString);
			// openConnection only creates the connection object; no network request is sent here.
			URLConnection connection = serverUrl.openConnection();
			// Enabling output makes an HTTP connection send a POST if anything is written to it.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches (false);

			// Build the basic authorization string from the userid and password
			String userpass = userName + ":" + passWord;
			Base64 base = new Base64();
			String encoded = new String ( base.encode (userpass.getBytes ()) );
			
			// Set the properties to pass authorization to the server
			connection.setRequestProperty ("Authorization", 
										   "Basic " + encoded);
			return connection;
		}
		catch (MalformedURLException muex)
		{
			// Only a malformed URL is turned into a null return; every other exception goes to the
			// caller.
			System.out.println ("Invalid URL");
			OmahaInstallLogger.debug ("Invalid URL: " + muex.toString ());
			return null;
		}
	}

	/**
	 * Strips the last folder name from JVMHome
	 *
	 * @param  path  the path name for the JVMHome
	 * @return   the path with the last folder being striped
	 */
	public static String repairJVMHomeDir (String path)
	{
		// With "/" as the separator, "/usr/java/bin/.." becomes "/usr/java/bin/", then
		// "/usr/java/bin", then "/usr/java/", and finally "/usr/java".
		path = repairDoubleSlash (path);
		path = stripTrailingSubString (path, "..");
		path = stripTrailingSubString (path, File.separator);
		path = stripTrailingSubString (path, "bin");
		path = stripTrailingSubString (path, File.separator);
		return path;
	}

	/**
	 * Removes one slash from a string that starts with two forward slashes
	 *
	 * @param  str  the string being parsed
	 */
	static String repairDoubleSlash (String str)
	{
		// Separators are kept as tokens, so rejoining the tokens rebuilds the original string
		// minus whatever token was skipped.
		StringTokenizer strTokens = new StringTokenizer (str,
			File.separator, true);
		StringBuffer newStrBuff = new StringBuffer ();
		char chars[] = str.toCharArray();
		String tmpStr;

		// str must have at least two characters, otherwise chars[1] throws. Only the first token
		// is dropped; with a "/" separator, "//host/x" becomes "/host/x".
		if (chars[0] == '/' && chars[1] == '/')
		{
			strTokens.nextToken();
		}
		
		while (strTokens.hasMoreTokens ())
		{
			tmpStr = strTokens.nextToken ();
			
			newStrBuff.append(tmpStr);
		}
		return newStrBuff.toString ();
	}
	
	/**
	 * Checks if string ends with a slash - if not appends one and returns it.
	 *
	 * @param  str  the string being checked
	 */
	public static String appendSlash (String str)
	{
		StringCharacterIterator sci = new StringCharacterIterator (str);
		String outStr = str;
		// For an empty string, last() returns DONE, so the result is just the separator.
		if (sci.last() != File.separator.charAt (0))
		{
			outStr = outStr + File.separator;
		}
		return outStr;
	}
	
	/**
	 * Drops the last path token if it contains the given string
	 *
	 * @param  path  the path name
	 * @param  str  the string being checked
	 */
	public static String stripTrailingSubString (String path, String str)
	{
		StringTokenizer strTokens = new StringTokenizer (path,
			File.separator, true);
		StringBuffer newStrBuff = new StringBuffer ();
		String tmpStr;
		
		while (strTokens.hasMoreTokens())
		{
			tmpStr = strTokens.nextToken ();

			// Only the final token is tested, and the test is a substring match. A last segment
			// such as "cabinet" would be dropped for "bin", and an empty str drops any last token.
			if (!strTokens.hasMoreTokens () &&
				tmpStr.indexOf (str) !=  -1 )
			{
				continue;
			}
			newStrBuff.append (tmpStr);
		}
		return newStrBuff.toString ();
	}
	
	/**
	 * Replaces backslashes with another backslash
	 *
	 * @param  str  the string being parsed
	 */
	public static String doubleSlashes (String str)
	{
		StringTokenizer strTokens = new StringTokenizer (str, "\\", true);
		String tmpStr;
		StringBuffer newStrBuff = new StringBuffer ();
		
		while (strTokens.hasMoreTokens ())
		{
			tmpStr = strTokens.nextToken ();
			// Every backslash token is doubled, so "a\b\" becomes "a\\b\\".
			if (tmpStr.indexOf ('\\') != -1)
			{
				newStrBuff.append ('\\');
			}
			newStrBuff.append (tmpStr);
		}
		return newStrBuff.toString();
	}

	public static boolean isSilentInstall (PropertyList propertyList)
	{
		boolean isSilentInstall = false;
		// Only "true", in any case, turns silent mode on. A missing property counts as false.
		if (propertyList.getProperty ("silentInstall", "")
			.equalsIgnoreCase ("true"))
		{
			isSilentInstall = true;
		}
		return isSilentInstall;
	}

	/**
	* Tests OS for W95
	*
	* @return  true if running Windows 95, false otherwise
	*/
	public static boolean isWindows95()
	{
		boolean returnValue = false;

		String osName = new String(System.getProperty(kOsName));

		// os.version is read as its first two numbers, so a version such as "2.6.32" reads as 2.6.
		double osVerDouble =
		Double.parseDouble(System.getProperty(kOsVersion).replaceFirst("^(\\d+(\\.\\d+)?).*$", "$1"));

		if ((0 ==  osName.compareToIgnoreCase(kWindows95)) &&
		   (osVerDouble >= kOsVersion4_0) &&
		   (osVerDouble <  kOsVersion4_10))
		{
			returnValue = true;
		}

		return returnValue;
	}

	/**
	* Tests OS for W98
	*
	* @return  true if running Windows 98, false otherwise
	*/
	public static boolean isWindows98()
	{
		boolean returnValue = false;

		String osName = new String(System.getProperty(kOsName));

		double osVerDouble =
		Double.parseDouble(System.getProperty(kOsVersion).replaceFirst("^(\\d+(\\.\\d+)?).*$", "$1"));

		if (0 == osName.compareToIgnoreCase(kWindows95))
		{
			// "4.10" parses as 4.1, so "Windows 95" reporting version 4.10 counts as Windows 98
			// here and not as Windows 95.
			if (osVerDouble >= kOsVersion4_10)
			{
				returnValue = true;
			}
		}
		else if (0 == osName.compareToIgnoreCase(kWindows98))
		{
				returnValue = true;
		}

		return returnValue;
	}


	/**
	* Tests OS for WNT
	*
	* @return  true if running Windows NT, false otherwise
	*/
	public static boolean isWindowsNT()
	{
		boolean returnValue = false;

		String osName = new String(System.getProperty(kOsName));

		double osVerDouble =
		Double.parseDouble(System.getProperty(kOsVersion).replaceFirst("^(\\d+(\\.\\d+)?).*$", "$1"));

		if ((0 == osName.compareToIgnoreCase(kWindowsNT)) &&
		(osVerDouble >= kOsVersion4_0) &&
		(osVerDouble <  kOsVersion5_0))
		{
			returnValue = true;
		}

		return returnValue;
	}


	/**
	* Tests OS for W2000
	*
	* @return  true if running Windows 2000, false otherwise
	*/
	public static boolean isWindows2000()
	{
		boolean returnValue = false;

		String osName = new String(System.getProperty(kOsName));

		double osVerDouble =
		Double.parseDouble(System.getProperty(kOsVersion).replaceFirst("^(\\d+(\\.\\d+)?).*$", "$1"));

		if( (0 == osName.compareToIgnoreCase(kWindowsNT)) )
		{
			// Any "Windows NT" version of 5.0 or higher counts, including 5.1.
			if (osVerDouble >= kOsVersion5_0)
			{
				returnValue = true;
			}
		}
		else if (0 == osName.compareToIgnoreCase(kWindows2000))
		{
				returnValue = true;
		}

		return returnValue;
	}


	public static boolean isIPValid(String userInput)
	{
		boolean validIP = false;
		int firstDot = -1;
		int secondDot = -1;
		int thirdDot = -1;

		// A null input throws here.
		String tempInput = new String (userInput);
		int count = 0;
		StringTokenizer st = new StringTokenizer(tempInput, ".");	

		if( (tempInput.length() > 0) &&
			(tempInput.length() < 16) )
		{
			firstDot = tempInput.indexOf('.');
			secondDot = tempInput.indexOf('.', firstDot+1);
			thirdDot = tempInput.indexOf('.', secondDot+1);
		
			// Requires exactly three dots with one to three characters before, between and after
			// them, within a total of 1 to 15 characters. For example, "1..2.3" fails here.
			if( ((firstDot > 0) && (firstDot < 4)) &&
				((secondDot > (firstDot + 1)) && (secondDot < (firstDot + 5))) &&
				((thirdDot > (secondDot + 1)) && (thirdDot < (secondDot + 5))) &&
				(((tempInput.length() - (thirdDot + 1)) > 0) &&
					((tempInput.length() - (thirdDot + 1)) < 4)) &&
				(tempInput.indexOf('.', (thirdDot + 1)) == -1)
			)
			{
				validIP = true;
				
				// validate each input token
				while (st.hasMoreElements())
				{
					count ++;
					try
					{
						int tempIntToken = Integer.parseInt(st.nextToken());
						
						if( (count > 4) ||
							(tempIntToken < 0) ||
							(tempIntToken > 255) )
						{
							validIP = false;
							return validIP;
						}
					}
					catch (NumberFormatException nfe)
					{
						validIP = false;
						return validIP;
					}
					catch (NoSuchElementException nsee)
					{
						validIP = false;
						return validIP;
					}
				}
			} // if dot positions valid
			else
			{			
				validIP = false;
			}
		} // if user input length
		return validIP;
	}
}
