/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves: only the
 * members this project calls, handing the serial work on to jSerialComm.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception
{
    public UnsupportedCommOperationException(String message)
    {
        super(message);
    }
}
