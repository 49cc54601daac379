/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves: only the
 * members this project calls, handing the serial work on to jSerialComm. A receive timeout makes
 * read return 0.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps one open jSerialComm port and hands on to it the RTS line, the line settings, the receive
 * timeout and close. Unlike the abstract javax.comm class, it is concrete and is built only
 * through CommPortIdentifier.open. Its output stream sends each byte in a separate write call.
 */
public class SerialPort
{
    private final com.fazecast.jSerialComm.SerialPort thePort;

    SerialPort(com.fazecast.jSerialComm.SerialPort port)
    {
        thePort = port;
        thePort.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING
            | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
    }

    public void setRTS(boolean on)
    {
        if (on)
        {
            thePort.setRTS();
        }
        else
        {
            thePort.clearRTS();
        }
    }

    public void close()
    {
        thePort.closePort();
    }

    /**
     * Parity 0 is none, as in javax.comm.
     */
    public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
        throws UnsupportedCommOperationException
    {
        if (!thePort.setComPortParameters(baud, dataBits, stopBits, parity))
        {
            throw new UnsupportedCommOperationException("parameters refused");
        }
    }

    public void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException
    {
        if (!thePort.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING
            | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, ms, 0))
        {
            throw new UnsupportedCommOperationException("timeout refused");
        }
    }

    public InputStream getInputStream() throws IOException
    {
        return new InputStream()
        {
            public int read() throws IOException
            {
                byte[] one = new byte[1];
                return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
            }

            public int read(byte[] buffer, int offset, int length) throws IOException
            {
                int count = thePort.readBytes(buffer, length, offset);
                if (count < 0)
                {
                    throw new IOException("port closed");
                }
                return count;
            }

            public int available()
            {
                return Math.max(thePort.bytesAvailable(), 0);
            }
        };
    }

    public OutputStream getOutputStream() throws IOException
    {
        return new OutputStream()
        {
            public void write(int b) throws IOException
            {
                if (thePort.writeBytes(new byte[] { (byte)b }, 1) != 1)
                {
                    throw new IOException("write failed");
                }
            }
        };
    }
}
