public class PicardUPS extends PicardSerialDevice
{
    public static final String SmartUPS         = "Smart-UPS";
    public static final String MatrixUPS        = "Matrix-UPS";
    public static final String BackUPS          = "Back-UPS";
    public static final String BackUPSPro       = "Back-UPS Pro";
    public static final String ShareUPSSimple   = "Share-UPS (simple)";
    public static final String ShareUPSSmart    = "Share-UPS (smart)";

    private String             theUpsType;
    private String             theUpsSerialNo;

    public PicardUPS(PicardSerialConnection connection)
    {
        super(connection);

        queryUpsIdentity(connection);
    }

   public String deviceName()
   {
      return "UPS";
   }

   public void queryUpsIdentity(PicardSerialConnection communications)
   {
   /*---------------------------------------------------------------------------
	Ask for the model name and serial number; if there is no reply, guess the
	type from the "V" reply. Without any reply the type stays empty.
   ---------------------------------------------------------------------------*/
       Character  command          = new Character('\u0001');

       theUpsType    = "";
       theUpsSerialNo = "";

       String reply = communications.tryRequest(command.toString(), 4000);

       if (reply != null)
           {
               theUpsType=reply;

               reply = communications.tryRequest("n", 4000) ;
               if (reply != null)
                   {
                       reply = reply.replace('\0', ' ');
                       theUpsSerialNo=reply;
                   }
           }
       else
           {
               reply = communications.tryRequest("V", 4000);

               if (reply == null)
                   {
                       // no reply at all: no UPS here, the type stays empty
                   }
               else if(reply.compareTo("Q") == 0)
                   {
                       theUpsType ="Back-UPS";
                   }
               else if(reply.compareTo("0") == 0)
                   {
                       theUpsType ="Matrix-UPS";
                   }
               else if(reply.compareTo("5") == 0)
                   {
                       theUpsType ="Matrix-UPS";
                   }
               else
                   {
                       theUpsType ="Smart-UPS";
                   }
           }
    }

    public String getUpsType(){return theUpsType;};

    public String getUpsSerial(){return theUpsSerialNo;};
}
