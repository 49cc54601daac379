/*
 * Stand-in for the host installer framework (not served by any registry): the entry the launcher
 * `load` calls by reflection with its rebuilt arguments [-a] <control url> [-q dir] [-p "k=v ..."];
 * it runs the install wizard (com.denova.JExpress.Installer.Wizard).
 */
import com.denova.JExpress.Installer.Wizard;

public class JExpressLoader
{
    public static void main(String[] args) throws Exception
    {
        new Wizard(args).run();
    }
}
