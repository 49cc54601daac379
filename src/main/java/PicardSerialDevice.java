/**
 * Records the port name of the given serial connection and reports "Serial" as its device name.
 */
public class PicardSerialDevice extends PicardDevice
{
    private String thePortName;

   public String deviceName()
   {
      return "Serial";

   }

    public String getPortName(){return thePortName;}

    public PicardSerialDevice(PicardSerialConnection communications)
    {
        thePortName = communications.getPortName();
    }
    
}
