import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.util.StringTokenizer;

/**

The panel that Prev shows as "PicardNextPanel". Unless auto detection is skipped it asks each
port of the "upsPorts" property (comma separated) for a UPS; a silent install without auto
detection takes the UPS from the silent parameters. It stores the UPS type, serial number and
port in the configuration and shows PicardPrevPanel again.

**/

public class Next
	extends WizardPanel
	implements JExpressConstants {

	public Next(PropertyList anInParameters, Log anErrorLog) {
		super(anInParameters, anErrorLog);
	}

	public void setActive(boolean anIsActive) {
		if (anIsActive) {
			PicardConfiguration configuration = PicardInstaller.configuration;
			PicardSilent silent = PicardInstaller.silentConfiguration;
			if (!getPropertyList().getBooleanProperty("SkipAutoDetect", false))
				detect(configuration);
			else if (silent.isSilentInstall()) {
				configuration.setUpsType(silent.getUpsType(configuration.getUpsType()));
				configuration.setUpsSerialNo(silent.getUpsSerialNo(configuration.getUpsSerialNo()));
				configuration.setUpsPort(silent.getUpsPort(configuration.getUpsPort()));
			}
			showPanel("PicardPrevPanel");
		}
	}

	/**
	 * The first port whose device answers the identity commands gives the UPS.
	 */
	private void detect(PicardConfiguration configuration) {
		StringTokenizer ports = new StringTokenizer(getPropertyList().getProperty("upsPorts", ""), ",");
		while (ports.hasMoreTokens()) {
			PicardSerialConnection connection = new PicardSerialConnection(ports.nextToken().trim());
			// tryOpenDevice returns true when the open failed
			if (connection.tryOpenDevice())
				continue;
			try {
				PicardUPS ups = new PicardUPS(connection);
				// an empty type: nothing answers on this port
				if (ups.getUpsType().length() == 0)
					continue;
				configuration.setUpsType(ups.getUpsType());
				configuration.setUpsSerialNo(ups.getUpsSerial());
				configuration.setUpsPort(ups.getPortName());
				return;
			} finally {
				connection.closeDevice();
			}
		}
	}

	public String getName() { return "PicardNextPanel"; }
	public boolean isNextButtonEnabled() { return false; }
	public boolean isPreviousButtonEnabled() { return false; }
}
