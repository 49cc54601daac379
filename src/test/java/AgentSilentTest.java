import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AgentSilentTest
{
    /**
     * Without an existing installation a silent install says it is for upgrades only and
     * ends; on an upgrade it runs to its end without a window and takes the UPS and the user from
     * the parameters file, whose password goes through the user panel's checks.
     */
    @Test
    void installsSilentlyOnlyOverAnInstallation() throws Exception
    {
        try (AgentInstall install = new AgentInstall())
        {
            Path ini = Files.writeString(install.theDir.resolve("silentInstall.ini"),
                "UpsType=Back-UPS\nUpsSerialNo=QB0001\nUpsPort=/dev/ttyUSB7\nUserName=keeper\nUserPassword=s3cret\n");
            String out = load("-q", install.theDir.toString());
            assertTrue(out.contains(PicardResources.SilentInstallUpgradeOnly), out);

            Files.writeString(Path.of(AgentInstall.kScript), "#!/bin/sh\ncd " + install.theDir + "\n");
            AgentInstall.write(install.theDir.resolve("m11.cfg"), AgentInstall.previousCfg(2, 0, 1));
            install.start("silentConfigFilename=" + ini, "-q", install.theDir.toString());
            PicardConfiguration taken = PicardInstaller.configuration;
            assertEquals(List.of("Back-UPS", "QB0001", "/dev/ttyUSB7", "keeper", "s3cret"), List.of(taken.getUpsType(),
                taken.getUpsSerialNo(), taken.getUpsPort(), taken.getUserName(), taken.getUserPassword()));
            assertEquals("6", AgentInstall.read(install.theDir.resolve("m11.cfg")).get("Install.pbeagent"));

            Files.writeString(ini, Files.readString(ini).replace("s3cret", "s3cr?t"));
            out = load("-q", install.theDir.toString(), "-p", "silentConfigFilename=" + ini);
            assertTrue(out.contains(PicardResources.MsgNoSpaceAllowed), out);
        }
    }

    /**
     * What a separate run of load with the agent installer and these arguments prints.
     */
    private static String load(String... args) throws Exception
    {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "--add-exports", "java.base/com.sun.crypto.provider=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
            "load", "target/installer/agent.control"));
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        return out;
    }
}
