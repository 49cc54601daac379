import com.denova.io.FileSystem;
import com.denova.runtime.Exec;
import com.denova.util.PropertyList;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Unix install steps: the start script written into the application directory is copied to the
 * init directory and run as a service.
 */
abstract class PicardUnixPlatform extends PicardPlatform
{
   protected PropertyList thePropertyList;
   /**
    * Names, in the application directory, of the start script and of the Caldera wrapper that
    * runs it.
    */
   protected String theStartupScriptName = "PBEAgent";
   protected String theCalderaStartupScriptName = "PBEAgentWrapper";

   PicardUnixPlatform(PropertyList pl)
   {
      thePropertyList = pl;
   }

   protected abstract String getFullStartScriptName();
   protected abstract String getFullCalderaStartScriptName();
   public abstract void createStartupScript();
   public abstract void createCalderaStartupScript();
   public abstract void createCalderaConfigScript();
   public abstract void installRS232();
   public abstract String getApplicationDirectory();

   /**
    * Writes the start script and installs the RS-232 support, then installs the script and starts
    * the agent.
    */
   void configureSystem()
   {
      createStartupScript();
      installRS232();
      install();
   }

   /**
    * Installs the start script as the init script; on Caldera the wrapper takes that name and
    * runs the start script installed beside it, and the daemon is configured to start at boot.
    */
   protected void install()
   {
      String dir = getApplicationDirectory() + File.separator;
      try
      {
         if (isCaldera())
         {
            createCalderaConfigScript();
            createCalderaStartupScript();
            installScript(dir + theStartupScriptName, getFullCalderaStartScriptName());
            installScript(dir + theCalderaStartupScriptName, getFullStartScriptName());
         }
         else
            installScript(dir + theStartupScriptName, getFullStartScriptName());
      }
      catch(Exception e)
      {
         PicardInstallLogger.debug("Unable to install the start script:"+e.getMessage());
      }
   }

   private void installScript(String source, String target) throws Exception
   {
      FileSystem.copyFile(source, target);
      makeExecutable(target);
   }

   /**
    * Runs the init script with "start"; true when the agent's pid file is there afterwards.
    */
   boolean startService()
   {
      try
      {
         Exec.runCommand(getFullStartScriptName() + " start");
      }
      catch(Exception e)
      {
         PicardInstallLogger.debug("Unable to run the start script:"+e.getMessage());
      }
      return new File("/etc/pbeagent.pid").exists();
   }

   /**
    * The uninstall removes the init script after what the platform removes before it.
    */
   protected void addRemoveCommands(Vector v)
   {
      v.add("delfile\t" + getFullStartScriptName());
   }

   /**
    * Caldera keeps its daemon settings in /etc/sysconfig/daemons.
    */
   boolean isCaldera()
   {
      return new File("/etc/sysconfig/daemons").isDirectory();
   }

   void makeExecutable(String path)
   {
      new File(path).setExecutable(true, false);
   }

   /**
    * The fieldNo-th (from 1) white-space separated field of the line.
    */
   String extractField(String line, int fieldNo)
   {
      StringTokenizer st = new StringTokenizer(line);
      for (int i = 1; i < fieldNo; i++)
         st.nextToken();
      return st.nextToken();
   }
}
