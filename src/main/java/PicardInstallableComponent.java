/**
 * A part of the agent that the installer puts on the host. Its version is recorded in m11.cfg as
 * "Install.<name>".
 */
abstract public class PicardInstallableComponent	{

	abstract public String getName();

	public int getVersion()	{
		return Integer.parseInt(PicardInstaller.getMajorVersion());
	}
}
