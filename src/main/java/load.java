/*
 * Starts an installer: it parses the command line, loads the JExpressLoader class by reflection
 * and calls its main method with a rebuilt argument list. main parses the switches into local
 * values and constructs a load instance. The constructor stores those values, opens the shared
 * error log, sets the look and feel and temp-file cleanup, and then starts a thread whose run
 * method makes the reflective call. The static logging methods, errorExit and exit serve all of
 * these steps, and errorExit reports its message to the error log, standard error and a dialog
 * before exiting.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.io.TempFiles;
import com.denova.ui.UiUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
  *
  *	The load.java loads and invokes the JExpressLoader class.
  *
  */

public class load implements JExpressConstants, Runnable {

	public static final boolean			debugging	= false;
	static load loader;
	/**
	 * errorLog stays null until the constructor creates it, so logError writes nothing to it
	 * before then.
	 */
	static Log errorLog;	

	/**
	 * appletInstall is static and set by the constructor; exit reads it to decide whether to stop
	 * the JVM.
	 */
	static boolean appletInstall;
	String controlUrl;
	boolean silentInstall;
	String installDirectory;
	String extraParameters;

	/**
	 * run executes on the thread the constructor starts, after all fields have been assigned.
	 */
	public void run() {
		try {
			statusLog("run started");

			loadAndInvokeLoader(controlUrl, appletInstall, silentInstall, installDirectory, extraParameters);

			statusLog("JExpressLoader invoked");
		} catch (Exception e) {
			String msg = "Could not load main class \"" + getMainClassName() + '"'; 
			log(		msg, e);
			
			errorExit(msg);
		}
	} 

	void loadAndInvokeLoader(	String controlUrl, boolean appletInstall, boolean silentInstall,
									String installDirectory, String extraParameters) {
		Object[]	args;
		String[]	parms;
		Class		mainClass;

		try {
			mainClass = Class.forName(getMainClassName());
			Method[] m = mainClass.getMethods();
			int i = 0;
			// The scan stops at the first public method named "main" that getMethods returns.
			while ((i < m.length) && !m[i].getName().equals("main"))
				i++;
			if (i < m.length) {
	    			Method mainMethod = m[i];
				parms = getInstallerArgs(	controlUrl, appletInstall, silentInstall,
												installDirectory, extraParameters);
				// The String array is wrapped in a one-element Object array, so invoke passes it
				// as the single argument instead of spreading its elements.
				args = new Object[1];
				args[0] = parms;
				try {
    				// The null target is enough when main is static.
    				mainMethod.invoke(null, args);
				} catch (InvocationTargetException ite) {
					// An exception thrown inside main arrives wrapped, and getTargetException
					// unwraps it for the stack trace.
					String msg = "Exception in main class \"" + getMainClassName() + '"'; 
					log(		msg);
					log(		ite.getTargetException());
					errorExit(msg);
				}
			} else {
				// This case is only logged, and the thread then ends without calling errorExit.
				String msg = "No main() method found"; 
				log(		msg);
			}
		} catch (Exception e) {
			String msg = "Could not instantiate main class \"" + getMainClassName() + '"'; 
			log(		msg, e);
		}
	} 

	String getMainClassName() {
		return "JExpressLoader";
	}

	boolean isPatched(String controlUrl) {
		return (!controlUrl.startsWith("Qz"));
	}

	public static void main(String args[]) {
		boolean appletInstall, silentInstall;
		String controlUrl;
		String installDirectory;
		String extraParameters;

		try {
			// ensure SWING is in classpath
			statusLog("main started");
			UiUtilities.setLookAndFeel();
			statusLog("Swing is ok");

			// This default is used when no bare argument is given; any bare argument replaces it,
			// and if there are several, the last one wins.
			controlUrl = "file:///jex.control                                                                         ";
			appletInstall = false;	
			silentInstall = false;
			installDirectory = "";
			extraParameters = ""; 

			//
			// args format: [-a] [-q directory] [-p extra parameters] [control url]
			//
			for (int i=0; i<args.length; i++) {
				String arg = args[i];

				// A lone "-" fails the length test and is taken as the control URL.
				if (arg.startsWith("-") && (arg.length() > 1)) {
					String switchChar = arg.substring(1);

					// For example, "-q C:\Program Files -a" collects "C:\Program Files" as the
					// directory, and the "-a" is then read on the next pass.
					if (switchChar.equals("q")) {
						i++;

						if (i < args.length) {
							while ((i < args.length)
								&& !args[i].equalsIgnoreCase("-p")
								&& !args[i].equalsIgnoreCase("-a")) {
								// silentInstall is set only when at least one word follows -q; any
								// bare argument before the next -p or -a becomes part of the
								// directory.
								silentInstall = true;
								installDirectory += args[i];
								installDirectory += ' ';
								i++;
							}
							i--;	// the switch that ended the directory is read next

							installDirectory = installDirectory.trim();

						} else
							errorExit("Expected directory after -q");

					} else if (switchChar.equals("p")) {
						// A trailing -p with nothing after it is ignored, and its words run until
						// the next -q or -a.
						i++;
						if (i < args.length) {
							while ((i < args.length)
								&& !args[i].equalsIgnoreCase("-q")
								&& !args[i].equalsIgnoreCase("-a")) {
								extraParameters += args[i];
								extraParameters += ' ';
								i++;
							}
							i--;

							extraParameters = extraParameters.trim();
						}

					} else if (switchChar.equals("a")) {
						appletInstall = true;
					}
							
				} else
					controlUrl = arg;
			}

			// The constructor starts the worker thread, so main returns once this line finishes.
			loader = new load(controlUrl, appletInstall, silentInstall, installDirectory, extraParameters);
		} catch (NoClassDefFoundError ex) {
			// This error is thrown when the Swing classes cannot be found, and the program then
			// exits with status 0.
			System.out.println("\nError: You need Swing 1.1 or 1.2 in your classpath to run this program.");
			System.exit(0);
		}
	}

	public static boolean installingFromFiles(String aControlUrl) {
		// Temp-file cleanup is enabled only for control URLs that start with "file:".
		return aControlUrl.startsWith("file:");
	}


	public static void log(String aMsg) {
		debugLog(aMsg);

		System.out.println(aMsg);
	}

	public static void log(Throwable t) {
		t.printStackTrace();
	}

	public static void log(String s, Throwable t) {
		log (s);
		log (t);
	}

	public static void logError(String aMsg) {
		if (errorLog != null) {
			try {
				// Errors from the log write are swallowed, so logging can never abort an exit
				// path.
				errorLog.write(aMsg);
				
			} catch (Exception e) {
				// nothing to do here
			}
		}
	}

	public static void logError(Throwable t) {
		t.printStackTrace();

		if (errorLog != null) {
			try {
				errorLog.write(t);
				
			} catch (Exception e) {
				// nothing to do here
			}
		}
	}

	public static void logError(String s, Throwable t) {
		logError(s);
		logError(t);
	}

	static String[] getInstallerArgs(	String controlUrl, boolean appletInstall, boolean silentInstall,
													String installDirectory, String extraParameters) {
		String[]	loaderArgs;
		Vector		args;

		// convert the arguments to an array of strings
		args = new Vector();

		// For example, an applet, silent install with directory "D" and no extra parameters gives
		// ["-a", url, "-q", "D"].
		if (appletInstall) {
			args.addElement("-a");
		}

		args.addElement(controlUrl);

		if (silentInstall) {
			args.addElement("-q");
			// The directory goes in as a single element, even when it contains spaces.
			args.addElement(installDirectory);
		}

		if (extraParameters.length() > 0) {
			args.addElement("-p");
			args.addElement(extraParameters);
		}
		loaderArgs = new String[args.size()];
		args.copyInto(loaderArgs);

		return loaderArgs;
	}

	public static void exit() {
		statusLog("Exiting");

		// Logging is turned off before the process stops.
		if (errorLog != null)
			errorLog.setLogging(false);

		// In an applet install, exit returns instead of stopping the JVM, so the host keeps
		// running.
		if (!appletInstall)
			System.exit(0);
	}

	public static void errorExit(String why) {
		logError(why);

		System.err.println(why);

		statusLog("errorExit: " + why);

		// The reason is also shown in a dialog before exit is called.
		UiUtilities.noteError(why);

		exit();
	}

	public static void statusLog(String msg) {
		// Every status message is prefixed with "load: ".
		msg = "load: " + msg;
		debugLog(msg);
	}

	public static void debugLog(String msg) {
	}

	public load(	String controlUrl, boolean appletInstall, boolean silentInstall,
						String installDirectory, String extraParameters) {
		super();

		statusLog("instantiated");

		this.controlUrl = controlUrl;
		this.appletInstall = appletInstall;
		this.silentInstall = silentInstall;
		this.installDirectory = installDirectory;
		this.extraParameters = extraParameters;

		// The instance creates the error log, but the field is static and so is shared by all the
		// static logging methods.
		errorLog = new Log("errors");
		errorLog.setLogging(true);

		// get the default look and feel
		UiUtilities.setLookAndFeel();
		// initialize the temporary file manager based on the installation type
		TempFiles.setCleanupEnabled(installingFromFiles(controlUrl));

		// The thread is started last, after every field is set, because run reads those fields.
		new Thread(this).start();
	}
}
