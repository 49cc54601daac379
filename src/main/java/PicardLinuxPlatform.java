/*
 * Carries out the Linux-specific steps of installing a background agent service. The constructor
 * reads a distribution name and version from the first release file found and stores them in
 * PicardInstaller.configuration, so initSystem must have run first. install optionally links the
 * init directory, runs the inherited steps, adds runlevel links to the start script and starts the
 * service, and addRemoveCommands lists the matching undo steps. The other methods write the shell
 * start script and config files, measure free disk space from df output, and copy or remove
 * serial-port files in the running Java home, with installRS232 and removeRS232 sharing one flag.
 */
import com.denova.JExpress.Installer.CustomInstaller;
import com.denova.io.FileSystem;
import com.denova.runtime.Exec;
import com.denova.util.PropertyList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

class PicardLinuxPlatform extends PicardUnixPlatform
{
   /**
    * Set by installRS232 when the library already exists, so removeRS232 leaves a copy it did not
    * add; it starts false, so calling removeRS232 on an object that never ran installRS232 deletes
    * both files.
    */
   private boolean theRS232AlreadyInstalledFlag = false;

   private static final String kLinux = "Linux"; 
   private static final String kCaldera = "Caldera"; 
   private static final String kRedhatReleaseFile = "/etc/redhat-release";
   private static final String kSuseReleaseFile = "/etc/SuSE-release";
   private static final String kTurboReleaseFile = "/etc/turbolinux-release";
   private static final String kSpace = " ";
   private static final String kRelease = "release";

   /**
    * When a release file parses, getOSInfo writes to PicardInstaller.configuration outside any try
    * block, so a null configuration makes this constructor throw.
    */
   PicardLinuxPlatform(PropertyList pl)
   {
      super(pl);
      getOSInfo();
   }

   protected void install()
   {
      // The link lets the /etc/rc.d/init.d paths used later, including getFullStartScriptName,
      // resolve where init scripts live in /etc/init.d. A failure is logged and installation
      // continues.
      if (isSupportedSuse())
      {
         try
         {
            /* Make sure that the /etc/init.d dir is  sym linked to /etc/rc.d/init.d */
            Exec.runCommand("ln -s /etc/init.d /etc/rc.d/init.d");
         }
         catch(Exception e)
         {
            PicardInstallLogger.debug("Error creating symbolic link to /etc/rc.d/init.d:"+e.getMessage());
         }
      }
      // The inherited steps run first, then the runlevel links, then the start; a failed start is
      // only logged, and the method returns normally.
      super.install();
      createLinks();
      if (!startService())
         PicardInstallLogger.debug("Unable to start application");
   }

   protected String getBrowser()
   {
      return "/usr/bin/netscape";
   }

   /**
    * Each entry is a tab-separated command and argument. The stop comes first so the running agent
    * is halted before its links go. The rest mirrors createLinks, adds the extra link entries when
    * isSupportedSuse holds, and ends with the inherited entries.
    */
   protected void addRemoveCommands(Vector v)
   {
      v.add(getFullStartScriptName() + "\tstop");
      v.add("delfile\t/etc/rc.d/rc0.d/K99PBEAgent");
      v.add("delfile\t/etc/rc.d/rc1.d/S99PBEAgent");
      v.add("delfile\t/etc/rc.d/rc2.d/S99PBEAgent");
      v.add("delfile\t/etc/rc.d/rc3.d/S99PBEAgent");
      v.add("delfile\t/etc/rc.d/rc4.d/S99PBEAgent");
      v.add("delfile\t/etc/rc.d/rc5.d/S99PBEAgent");
      v.add("delfile\t/etc/rc.d/rc6.d/K99PBEAgent");
      if (isSupportedSuse())
      {
          v.add("delfile\t/etc/rc.d/init.d");
          v.add("delfile\t/etc/init.d/PBEAgent");
      }
      super.addRemoveCommands(v);
   }

   protected String getFullStartScriptName()
   {
      return "/etc/rc.d/init.d/PBEAgent";
   }

   protected String getFullCalderaStartScriptName()
   {
      return "/etc/rc.d/init.d/PBEAgent2";
   }

   /**
    * K99 names in runlevels 0 and 6 make the script run to stop the service at halt and reboot,
    * and S99 names elsewhere start it late in boot. All calls share one try, so an exception from
    * any call skips the remaining links.
    */
   private void createLinks()
   {
      try
      {
         Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc0.d/K99PBEAgent");
         Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc1.d/S99PBEAgent");
         Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc2.d/S99PBEAgent");
         Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc3.d/S99PBEAgent");
         Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc4.d/S99PBEAgent");
         Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc5.d/S99PBEAgent");
         Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc6.d/K99PBEAgent");
      }
      catch(Exception e)
      {
         PicardInstallLogger.debug("Error creating soft links:"+e.getMessage());
      }
   }


   public void createCalderaConfigScript()
   {
      String configFileName = "//etc//sysconfig//daemons//PBEAgent";

      try
      {
         FileOutputStream outStream = new FileOutputStream(configFileName);
         PrintWriter out = new PrintWriter(outStream);
         out.println("IDENT=PBEAgent");
         out.println("ONBOOT=\"yes\"");
         out.println(""); 
         out.close();
         outStream.close();
      }
      catch(Exception e)
      {
         PicardInstallLogger.debug("Unable to create Caldera Config script:"+e.getMessage());
      }
   }

   /**
    * The wrapper passes its first argument to the script at getFullCalderaStartScriptName and
    * backgrounds it; the trailing padding on each line is ignored by the shell.
    */
   public void createCalderaStartupScript()
   {
      String dir = getApplicationDirectory();
      String fileName = dir + File.separator + theCalderaStartupScriptName;

      try
      {
         FileOutputStream outStream = new FileOutputStream(fileName);
         PrintWriter out = new PrintWriter(outStream);
         out.println( "#!/bin/sh                                                                                  ");
         out.println( "                                                                                           ");
         out.println( "# Copyright (C) 2004. Example Vendor Ltd.                                                  ");
         out.println( "# DO NOT REMOVE THIS FILE!                                                                 ");
         out.println( "                                                                                           ");
         out.println( "/etc/rc.d/init.d/PBEAgent2 $1 &                                                            ");
         out.println( "                                                                                           ");
         out.close();
         outStream.close();
      }
      catch(Exception e)
      {
         PicardInstallLogger.debug("Unable to create Caldera Config script:"+e.getMessage());
      }
   }

   public void createStartupScript()
   {
      if (isCaldera())
         createStartupScript2(kCaldera);
      else
         createStartupScript2(kLinux);
   }


   public void createStartupScript2(String OSType)
   {
      if (!OSType.equals(kLinux) && !OSType.equals(kCaldera))
         return;
      
      String dir = getApplicationDirectory();
      String fileName = dir + File.separator + theStartupScriptName;
      // The service runs on the JVM running the installer; java.home "/usr/java/jre" gives
      // "/usr/java/jre/bin/java".
      String javaCommand = System.getProperties().getProperty("java.home") + File.separator + "bin/java";
      String message = PicardResources.UnixPlatformProcessAlreadyStartedError;

      try
      {
         FileOutputStream outStream = new FileOutputStream(fileName);
         PrintWriter out = new PrintWriter(outStream);
         Character tab = new Character('\t');
         String s = new String("\t\t");

         out.println("#!/bin/sh");
         if (PicardResources.Language_code == "ja")
            out.println("export LC_ALL=ja_JP");
         out.println("case \"$1\" in");
         out.println("start)");
         // The start branch takes the first field of the PID file, asks ps for that process and
         // greps its command line for the picard.main.thread property. Only when that succeeds and
         // the PID file exists is the message echoed instead of launching a second copy.
         out.println(tab + "ps `cat /etc/pbeagent.pid 2>/dev/null | awk \"{ print \"'$1'\" }\"` | grep Dpicard.main.thread > /dev/null");
         out.println(tab + "if [ $? = 0 -a -e /etc/pbeagent.pid ]");
         out.println(tab + "then");
         out.println(s + "echo "+message);
         out.println(tab + "else");
         // PicardInstaller.getExistingPCBEDir reads this "cd" line back, and the relative ./lib
         // and ./comp classpath entries below depend on it.
         out.println(s + "cd " + dir);
         out.println(s + "export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:" + dir + "/lib/linux");
         if (OSType.equals(kCaldera))
         {
           // In the kCaldera form, the Java command becomes one double-quoted argument to
           // PBEAgentRun inside a single-quoted trap action, which is closed after @critical.cfg
           // below. The action is registered for signals 0 to 15, where 0 is shell exit, so it
           // runs when the script exits rather than being backgrounded here.
           out.print(s + "trap '/etc/rc.d/init.d/PBEAgentRun \"" + (javaCommand + " -Dpicard.main.thread=blocking -classpath "));
         }
         else
         {
           out.print(s + (javaCommand + " -Dpicard.main.thread=blocking -classpath "));
         }
         out.print("./lib/AdvSnmp.jar:./lib/application.jar:./lib/jsdk.jar:");
         out.print("./lib/comm.jar:./lib/mail.jar:./lib/RXTXComm.jar:./lib/activation.jar:");
         out.print("./lib/util.jar:./lib/m11.jar:./lib/ds.jar:./lib/sss.jar:./lib/pcbe_ds.jar:");
         out.print("./comp/AliCommunication.jar:./comp/CommandFileRunner.jar:./comp/DataLogger.jar:");
         out.print("./comp/DiscoveryListener.jar:./comp/EventLogger.jar:./comp/EventTracker.jar:");
         out.print("./comp/Host.jar:./comp/http.jar:./comp/picard.jar:./comp/PowerSource.jar:");
         out.print("./comp/QueryServer.jar:./comp/Security.jar:./comp/ShutdownBehavior.jar:");
         out.print("./comp/Shutdowner.jar:./comp/SimpleBroadcaster.jar:./comp/SMTPMailer.jar:");
         out.print("./comp/UPSManagerAutoUpdate.jar:");
         out.print("./comp/shutdownerlets/OSShutdownerlet.jar:./comp/shutdownerlets/ExchangeShutdownerlet.jar:");
         out.print("./comp/shutdownerlets/IISShutdownerlet.jar:./comp/shutdownerlets/NotesShutdownerlet.jar:");
         out.print("./comp/shutdownerlets/SQLShutdownerlet.jar:./comp/shutdownerlets/SiebelShutdownerlet.jar:");
         out.print("./Resources/Japanese.jar");

         if (OSType.equals(kCaldera))
         {
             out.print(" com.meldevo.m11.application.PicardApplication @critical.cfg \"' 0 1 2 3 4 5 6" +
                 " 7 8 9 10 11 12 13 14 15 ");
             out.println(" ");
         }
         else
         {
            out.print(" com.meldevo.m11.application.PicardApplication @critical.cfg ");
            // Output is discarded and the JVM backgrounded, so $! on the next line is its process
            // ID.
            out.println("2>/dev/null 1>/dev/null &");
         }
         // The saved PID is what both the running check above and the stop branch read back.
         out.println(s + "echo $! >/etc/pbeagent.pid");
         out.println(s + "touch /var/lock/subsys/PBEAgent 1>/dev/null 2>/dev/null");
         out.println(s + "exit $?");
         out.println(tab + "fi");
         out.println(tab + ";;");
         out.println("stop)");
         // Stop kills the recorded PID and removes the PID and lock files with errors discarded,
         // so stopping an agent that is not running still exits quietly.
         out.println(tab + "PID=`cat /etc/pbeagent.pid 2>/dev/null | awk \"{ print \"'$1'\" }\"`");
         out.println(tab + "kill $PID 1>/dev/null 2>/dev/null");
         out.println(tab + "rm -f /etc/pbeagent.pid 1>/dev/null 2>/dev/null");
         out.println(tab + "rm -f /var/lock/subsys/PBEAgent 1>/dev/null 2>/dev/null");
         out.println(tab + "exit $?");
         out.println(tab + ";;");
         out.println("*)");
         out.println(tab + "echo \"Usage $0 {start|stop}\"");
         out.println(tab + "exit 1");
         out.println(tab + ";;");
         out.println("esac");
         out.println("");
         out.close();
         outStream.close();
      }
      catch(Exception e)
      {
         PicardInstallLogger.debug("Unable to create startup script:"+e.getMessage());
      }
   }

   public String getApplicationDirectory()
   {
      // A missing property gives "", so names built from it start at the root, for example "" +
      // "/" + the script name.
      return thePropertyList.getProperty("applicationDirectory", "");
   }

   /**
    * Writes a one-line shell script that sends df output to a second temporary file, runs it, then
    * scans the rows. The chosen value is counted in 1024-byte blocks. On any exception the result
    * is what was found before it, or 0 if nothing was.
    */
   public long resolveDiskFree(String file)
   {
      long answer = 0;
      long kBlockSize = 1024;
      int maxLen=0;

      try
      {
         File inputFile = File.createTempFile("UPS",null);
         File outputFile = File.createTempFile("UPS",null);

         FileOutputStream tmpScript = new FileOutputStream(inputFile);
         OutputStreamWriter tmpScriptWriter = new OutputStreamWriter(tmpScript);
         BufferedWriter tmpScriptBuffered = new BufferedWriter(tmpScriptWriter);
  
         tmpScriptBuffered.write("df >"+outputFile.getCanonicalPath());

         tmpScriptBuffered.close();
         tmpScriptWriter.close();
         tmpScript.close();

         makeExecutable(inputFile.getCanonicalPath());

         Exec.runCommand("sh -c " + inputFile.getCanonicalPath());

         FileInputStream command = new FileInputStream(outputFile);
         InputStreamReader commandReader = new InputStreamReader(command);
         BufferedReader commandBuffered = new BufferedReader(commandReader);

         // first line is just headings
         commandBuffered.readLine();

         // pick the longest mount point that is a prefix of the given path
         while(commandBuffered.ready())
         {
            String s = commandBuffered.readLine();
            String part = extractField(s, 6);
            // For file "/opt/app", rows whose field 6 is "/" and "/opt" both match as prefixes,
            // and "/opt" wins with length 4 over 1. A field 4 of 2048 then gives 2048 * 1024 =
            // 2097152 bytes. Because the test is strictly greater, an equal-length later row does
            // not replace the earlier one.
            if (file.startsWith(part) && part.length() > maxLen)
            {
               maxLen = part.length();
               answer = Long.valueOf(extractField(s, 4)).longValue();
            }
         }

         commandBuffered.close();
         commandReader.close();
         command.close();

         inputFile.delete();
         outputFile.delete();
      }
      catch (Exception e)
      {
         PicardInstallLogger.debug("df data extraction failed:"+e.getMessage());
      }
      return answer * kBlockSize;
   }

   public void installRS232()
   {
      // Install RS-232 comm
      String libName = "libSerial.so";
      // The library goes under lib/i386 of the running Java home and the properties file directly
      // under lib. Both come from the installer temp directory, under the names
      // PicardNative.extractNativeCode passes to extractFile.
      String libDir = System.getProperty("java.home") + File.separator + "lib";
      String liblinuxDir = System.getProperty("java.home") + File.separator + "lib" + File.separator + "i386";
      String s = CustomInstaller.getTempDirectory() + File.separator + libName;
      String d = liblinuxDir + File.separator + libName;

      // Only the library is checked, but the result decides both copies: when the library exists,
      // neither file is copied.
      theRS232AlreadyInstalledFlag = new File(d).exists();

      if (!theRS232AlreadyInstalledFlag)
      {
         try 
         {
            FileSystem.copyFile(s, d);
         }
         catch(Exception e)
         {
            PicardInstallLogger.debug("Unable to copy RS-232 support:"+e.getMessage());
         }
         // Runs whether or not the copy succeeded; each copy failure is logged on its own, and the
         // next step still runs.
         makeExecutable(d);

         s = CustomInstaller.getTempDirectory() + File.separator + "javax.comm.properties";
         d = libDir + File.separator + "javax.comm.properties";
 
         try 
         {
            FileSystem.copyFile(s, d);
         }
         catch(Exception e)
         {
            PicardInstallLogger.debug("Unable to copy RS-232 support:"+e.getMessage());
         }
      }
   }
   
   /**
    * Removal errors are ignored, so a file that is already gone does not stop the second delete.
    */
   public void removeRS232()
   {
      if (!theRS232AlreadyInstalledFlag)
      {
         String libName = "libSerial.so";
         String libDir = System.getProperty("java.home") + File.separator + "lib";
         String liblinuxDir = System.getProperty("java.home") + File.separator + "lib" + File.separator + "i386";
         String d = liblinuxDir + File.separator + libName;
      
         try 
         {
            FileSystem.removeFile(d);
         }
         catch(Exception e)
         {
         }
         
         d = libDir + File.separator + "javax.comm.properties";
   
         try 
         {
            FileSystem.removeFile(d);
         }
         catch(Exception e)
         {
         }
      }      
   }

   /**
    * Scans every line for one starting with VERSION and compares the text after '=' with 8.
    * "VERSION = 8.2" gives " 8.2", trimmed to 8.2, so the result is true; "VERSION = 7.3" leaves
    * false. A missing file gives false, and a non-numeric value throws into the catch, which
    * returns what was found so far.
    */
   public static boolean isSupportedSuse() 
   {
       boolean bIsSuse8 = false;
       Float versionRequired = new Float(8);
       File fSUSEF = new File(kSuseReleaseFile);
       if (fSUSEF.exists()) 
       {
           try {
               FileInputStream fis = new FileInputStream(fSUSEF);
               InputStreamReader reader = new InputStreamReader(fis);
               BufferedReader buffered = new BufferedReader(reader);
               String line = null;
               while (buffered.ready()) 
               {
                   line = buffered.readLine();
                   // VERSION = n.n
                   if (line.startsWith("VERSION")) 
                   {                                
                        int iequ = line.indexOf("=");
                        String ver = line.substring(iequ + 1, line.length());
                        if (ver != null)
                            ver = ver.trim();
                        Float fVer = new Float(ver);
                        if (fVer.floatValue() >= versionRequired.floatValue())
                        {
                             bIsSuse8 = true;
                        }
                   }
               }
               buffered.close();
               reader.close();
               fis.close();
           }
           catch (Exception e)
           {
           }
       }
       return (bIsSuse8);
   }
   
 
   public static boolean isOS(String filename)
   {
       boolean bFileExists = false;
       File releaseFile = new File(filename);
       if (releaseFile.exists())
           bFileExists = true;
       return (bFileExists);
   }
   
    
    /**
     * Reads only the first line. With three or more space-separated tokens, the first two form the
     * name and the third must parse as a number, so "A B 8.1 (x)" gives "A B" and "8.1". Anything
     * else, including an empty file, leaves the configuration unchanged.
     */
    private void parseAndSaveSuse()
    {
        String distribution = null;
        String version = null;
        File fSUSEF = new File(kSuseReleaseFile);
        if (fSUSEF.exists()) 
        {
            try 
            {
                FileInputStream fis = new FileInputStream(fSUSEF);
                InputStreamReader reader = new InputStreamReader(fis);
                BufferedReader buffered = new BufferedReader(reader);

                String s = buffered.readLine();
                StringTokenizer st = new StringTokenizer(s, kSpace);

                int tokenCount = st.countTokens();
                if ( tokenCount >= 3 )
                {
                   double d;
                   distribution = st.nextToken() + kSpace + st.nextToken();
                   String v = st.nextToken();

                   try
                   {
                      // The parse only validates; the original text is kept, so "8.10" stays
                      // "8.10".
                      d = (new Float(v)).doubleValue();
                      version = v;
                   }
                   catch (Exception ee) 
                   {
                      distribution = null;
                      version = null;
                   }
                }
                buffered.close();
                reader.close();
                fis.close();
            }
            catch (Exception e)
            {
            }
        }
        if ((distribution != null) && (version != null))
        {
           PicardInstaller.configuration.setOSName(distribution);
           PicardInstaller.configuration.setOSVersion(version);
        }
    }

    /**
     * Needs more than three tokens: the first is the name, the second is skipped and the third is
     * the version. "X release 6.5 (x)" gives "X" and "6.5", while the three-token line "X release
     * 6.5" is rejected.
     */
    private void parseAndSaveTurbo()
    {
        String distribution = null;
        String version = null;
        File fTURBOF = new File(kTurboReleaseFile);
        if (fTURBOF.exists()) 
        {
            try 
            {
                FileInputStream fis = new FileInputStream(fTURBOF);
                InputStreamReader reader = new InputStreamReader(fis);
                BufferedReader buffered = new BufferedReader(reader);

                String s = buffered.readLine();
                StringTokenizer st = new StringTokenizer(s, kSpace);

                int tokenCount = st.countTokens();
                if ( tokenCount > 3 )
                {
                   double d;
                   distribution = st.nextToken();
                   st.nextToken(); // skip the 'release' keyword
                   String v = st.nextToken();

                   try
                   {
                      d = (new Float(v)).doubleValue();
                      version = v;
                   }
                   catch (Exception ee) 
                   {
                      distribution = null;
                      version = null;
                   }
                }
                buffered.close();
                reader.close();
                fis.close();
            }
            catch (Exception e)
            {
               distribution = null;
               version = null;
            }
        }
        if ((distribution != null) && (version != null))
        {
           PicardInstaller.configuration.setOSName(distribution);
           PicardInstaller.configuration.setOSVersion(version);
        }
    }

    /**
     * Needs more than five tokens: the first three form the name, the fourth must equal "release"
     * and the fifth must parse. "A B C release 9 (x)" gives "A B C" and "9", while "A B release 9
     * (x) y" fails because its fourth token is "9".
     */
    private void parseAndSaveRedhat()
    {
        String rh_dist = null;
        String rh_vers = null;
        File fREDHATF = new File(kRedhatReleaseFile);
        if (fREDHATF.exists()) 
        {
            try 
            {
                FileInputStream fis = new FileInputStream(fREDHATF);
                InputStreamReader reader = new InputStreamReader(fis);
                BufferedReader buffered = new BufferedReader(reader);

                String s = buffered.readLine();
                StringTokenizer st = new StringTokenizer(s, kSpace);

                int tokenCount = st.countTokens();
                if ( tokenCount > 5 )
                {
                   double d;
                   rh_dist = st.nextToken() + kSpace + st.nextToken() + kSpace + st.nextToken();
                   String r = st.nextToken(); // this better be 'release'
		   if (!r.equals(kRelease))
		       rh_dist = null;
		   else {
		       String v = st.nextToken();
		       try
		       {
			   d = (new Float(v)).doubleValue();
			   rh_vers = v;
		       }
		       catch (Exception ee) 
		       {
			   rh_dist = null;
			   rh_vers = null;
		       }
		   }
                }
                buffered.close();
                reader.close();
                fis.close();
            }
            catch (Exception e)
            {
	       rh_dist = null;
	       rh_vers = null;
            }
        }
        if ((rh_dist != null) && (rh_vers != null))
        {
           PicardInstaller.configuration.setOSName(rh_dist);
           PicardInstaller.configuration.setOSVersion(rh_vers);
        }
    }
    
    /**
     * Only the first release file present is parsed, so if it fails to parse, the later files are
     * not tried and no OS name or version is set.
     */
    private void getOSInfo()
    {     // seek name and version using known os files
        if (isOS(kSuseReleaseFile))
            parseAndSaveSuse();
	else if (isOS(kTurboReleaseFile))
	     parseAndSaveTurbo();
        else if (isOS(kRedhatReleaseFile))
	    parseAndSaveRedhat();
    }
    

}
