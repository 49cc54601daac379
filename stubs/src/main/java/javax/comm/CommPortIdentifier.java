/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves: only the
 * members this project calls, handing the serial work on to jSerialComm.
 */
package javax.comm;

public class CommPortIdentifier
{
    private final String thePortName;

    private CommPortIdentifier(String portName)
    {
        thePortName = portName;
    }

    /**
     * A port by its system name ("/dev/ttyS0", a pty path, "COM1").
     */
    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException
    {
        if (portName == null || portName.length() == 0)
        {
            throw new NoSuchPortException(portName);
        }
        return new CommPortIdentifier(portName);
    }

    public SerialPort open(String owner, int timeoutMs) throws PortInUseException
    {
        com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(thePortName);
        long end = System.currentTimeMillis() + timeoutMs;
        while (!port.openPort())
        {
            if (System.currentTimeMillis() >= end)
            {
                throw new PortInUseException(thePortName);
            }
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                throw new PortInUseException(thePortName);
            }
        }
        return new SerialPort(port);
    }

    public static class NoSuchPortException extends Exception
    {
        NoSuchPortException(String portName)
        {
            super("no such port: " + portName);
        }
    }

    public static class PortInUseException extends Exception
    {
        PortInUseException(String portName)
        {
            super("cannot open " + portName);
        }
    }
}
