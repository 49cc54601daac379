/**
 * The host-specific part of the agent install; PicardInstaller.platform holds the one for this
 * host.
 */
abstract class PicardPlatform
{
   /**
    * Sets the host up to run the agent from the installed files.
    */
   abstract void configureSystem();
}
