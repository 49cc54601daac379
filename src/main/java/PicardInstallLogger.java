/**
 * The agent installer's name for the install log: the same log as OmahaInstallLogger.
 */
class PicardInstallLogger extends OmahaInstallLogger
{
}
