/**
 * Base type whose subclasses each supply a device name through deviceName.
 */
abstract public class PicardDevice {
	abstract String deviceName();
}
