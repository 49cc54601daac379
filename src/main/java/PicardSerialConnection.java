import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * Wraps one serial port opened by name. openDevice must succeed before tryRequest,
 * enablePlugAndPlay or closeDevice, because the port and both streams stay null until then.
 */
public class PicardSerialConnection
{
    private SerialPort         thePort;

    private InputStream        theInputStream;

    private OutputStream       theOutputStream;
    private String             thePortName;
    private Integer            theWriteTimeout = new Integer(50);
    /**
     * Receive timeout in milliseconds, applied to the port at open until a request sets its own.
     * It lets read() return without a byte instead of blocking, and read() relies on that to
     * detect a missing reply.
     */
    private Integer            theReadTimeout  = new Integer(4000);

    public PicardSerialConnection(String portName)
    {
        thePortName = portName;
    }
    
    /**
     * Returns true when the open failed and false when it succeeded. The cause of a failure is
     * discarded.
     */
    public boolean tryOpenDevice() {
        boolean openFailed = false;
        
        try { openDevice(); } catch(Exception ex) {openFailed = true;}
        return openFailed;
    }

    /**
     * Drives the RTS line and needs an open port.
     */
    public void enablePlugAndPlay(boolean onOffFlag) { thePort.setRTS(onOffFlag); }
    
    /**
     * Sends the query and reads one line back. Any failure, including a timeout partway through a
     * reply, gives null rather than an exception.
     */
    public String tryRequest(String query, int timeOut)
    {
        String reply;
        
        try
            {
                write(query);
                reply = read(timeOut);
            }
        catch (Exception ex) {reply = null;}
        
        return reply;
    }

    public String getPortName(){return thePortName;}

    public void closeDevice() {thePort.close();}

    /**
     * Each step below wraps its failure in an IOException. A step that fails after the port
     * was opened closes it again.
     */
    public void openDevice() throws IOException
    {
    // get the port value
       String      port     = thePortName;

   // connection stuff
   CommPortIdentifier portId   = null;

   // connections stuff
   int dataBits   = 8;
   // 2400 baud, 8 data bits, 1 stop bit, no parity (javax.comm PARITY_NONE is 0).
   int stopBits   = 1;
   int parity     = 0;
   int baudRate   = 2400;
   int timeout    = 4000;

   try
      {
       portId = CommPortIdentifier.getPortIdentifier(port);
      }
   catch (Exception e)
      {
       PicardInstallLogger.debug("Couldn't find port" + e.toString());
       throw new IOException("Couldn't find port" + e.toString());	
      }

   try
      {
          // Waits up to timeout ms for another owner to release the port. "UPS Software" is the
          // owner name other applications see while this one holds it.
          thePort = (SerialPort)portId.open("UPS Software", timeout);
      }
   catch (Exception e)
      {
       throw new IOException("Port in use " + e.toString());	
      }

   try
      {
       thePort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
      }
   catch (Exception e)
      {
       PicardInstallLogger.debug("Unsupported " + e.toString());	
       thePort.close();
       throw new IOException("Unsupported " + e.toString());
      }


   try
      {
       theInputStream = thePort.getInputStream();
      }
   catch (Exception e)
      {
       PicardInstallLogger.debug("Input Stream Exception " + e.toString());	
       thePort.close();
       throw new IOException("Input Stream Exception " + e.toString());
      }

   try
      {
       theOutputStream = thePort.getOutputStream();
      }
   catch (Exception e)
      {
       PicardInstallLogger.debug("Output Stream Exception " + e.toString());	
       thePort.close();
       throw new IOException("Output stream Exception " + e.toString());
      }

   try
      {
       // Without this, a UPS that never answers would block read() indefinitely.
       thePort.enableReceiveTimeout(theReadTimeout);
      }
   catch (UnsupportedCommOperationException e)
      {
       PicardInstallLogger.debug("Timeout exception " + e.getMessage());
       thePort.close();
       throw new IOException("Timeout exception" + e.getMessage());
      }
    }

  /*---------------------------------------------------------------------------
	Reads a reply terminated by \n, dropping any \r and \n characters, waiting
	up to timeoutInMilliSec for each byte. A read that times out inside the reply
	throws an exception.
   ---------------------------------------------------------------------------*/
    private String read(int timeoutInMilliSec) throws IOException
    {
        // The reply is read one byte at a time.

        byte asciiBytes[] = new byte[2];
        int bytesRead = 0;
        String result = null;

        asciiBytes[0] = 0;
        asciiBytes[1] = 0;

        // get the 1st byte, then any subsequent ones up to \n.

        try 
            {
                // The first byte skips the CR/LF filter, so a reply that starts with \r or \n
                // keeps that byte and reading goes on to the next \n.
                thePort.enableReceiveTimeout(timeoutInMilliSec);
                bytesRead = theInputStream.read(asciiBytes, 0, 1);
                result = new String (asciiBytes, 0, 1);
            } catch (Exception ex) { throw new IOException("Write Exception " + ex.toString()); }

        // A count of 0 means the receive timeout expired before any byte arrived.
        if (bytesRead == 0)
            {
                throw new IOException("No data read");
            }

        try
            {
                boolean doneReading = false;
                
                while (!doneReading)
                    {
                        // Cleared so a read that returns nothing leaves no stale byte behind.
                        asciiBytes[0] = 0;
                        bytesRead = theInputStream.read(asciiBytes, 0, 1);
                        
                        // A timeout partway through a reply throws, so a partial line is never
                        // returned.
                        if(bytesRead <= 0)
                            {
                                throw new IOException ("timeout");
                            }
                        
                        // 13 is CR and 10 is LF. For example, "AB\r\n" yields "AB". Each byte is
                        // decoded to text on its own.
                        if (asciiBytes[0]!=13 && asciiBytes[0]!=10)
                            { 
                                result = result.concat( new String(asciiBytes,0,1) );
                            }
                        
                        if (asciiBytes[0]==10)
                            {
                                doneReading = true;
                            }
                    }
            }
        catch (Exception ex) { throw new IOException("Read Exception " + ex.toString()); }
        
        return result;
    }

    private void write(String command) throws IOException
    {
        if(command == null) throw new IOException("Write buffer is null");

        int   cnt   = 0;
        int   i     = 0;
        byte  buff[]= command.getBytes();
        try
            {
                // The loop is bounded by the character count, so the command must encode to one
                // byte per character, as ASCII does.
                cnt = command.length();
                for(i=0; i<cnt; ++i)
                    {
                        theOutputStream.write(buff[i]);
                    }
            }
        catch (Exception ex) { throw new IOException("Write Exception " + ex.toString()); }
    }
}
