/**
 * Describes the required core component; its name, pbeagent, forms the key Install.pbeagent when
 * its version is saved.
 */
public class PicardCoreComponent extends PicardInstallableComponent	{

	public boolean isRequiredComponent()	{
		return true;
	}

	public String getName()	{
		return ("pbeagent");
	}

	public String getTitle()	{
		return PicardResources.CoreComponentName;
	}

	public String getDescription()	{
		return PicardResources.CoreComponentDescription;
	}

	public int getSize()	{
		return 6000;
	}
}
