/*
 * Sends debug messages to an "install" log that is opened on first use and shared through static
 * state. debug writes only while debugging is true, and every write is flushed at once.
 */
import com.denova.io.Log;

public class OmahaInstallLogger {

	static Log envLog;

	//DEBUG
	static final boolean debugging=true;

	/**
	* Logs debug messages to the install log.
	*/
	static void debug( String message )
	{
		if(debugging)
		{
			OmahaInstallLogger.log(message);
		}
	}

	private static void log( String message )
	{
		OmahaInstallLogger.startLog();
		envLog.write( message );
		envLog.flush();
	}

	private static void log(Exception exception)
	{
		OmahaInstallLogger.startLog();
		envLog.setLogging( true );
		envLog.write( exception );
		envLog.flush();
	}

	private static void startLog()
	{
		if( envLog==null )
		{
			// open install log
			envLog = new Log( "install" );
			envLog.setLogging(true);
		}
		return;
	}
	
}
