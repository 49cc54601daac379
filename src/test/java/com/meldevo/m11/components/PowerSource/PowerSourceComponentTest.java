/*
 * Runs the real agent against the UpsFixture serial device and follows its event lines in captured
 * output. Each test starts a fresh fixture, writes the fixture's port and a 300 ms response
 * timeout into m11.cfg, then starts PicardApplication. await matches whole lines in order, past
 * those already matched; awaitValue polls a data object through the component's DataObjectManager.
 * The fixture's off, on and set calls drive the device while events are thrown through the event
 * manager.
 */
package com.meldevo.m11.components.PowerSource;

import static org.junit.jupiter.api.Assertions.*;

import com.meldevo.m11.application.PicardApplication;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.components.PowerSource.Formatters.EventFormatter;
import com.meldevo.m11.ds.environment.humidity.HumidityProbe1;
import com.meldevo.m11.ds.events.internalEvents.application.OSPowerResume;
import com.meldevo.m11.ds.events.internalEvents.application.OSPowerSuspend;
import com.meldevo.m11.ds.events.internalEvents.powerSource.ComPortChanged;
import com.meldevo.m11.ds.events.internalEvents.powerSource.ResetEepromSettings;
import com.meldevo.m11.ds.events.internalEvents.powerSource.SignalTypeChanged;
import com.meldevo.m11.ds.powersource.StopMonitoring;
import com.meldevo.m11.ds.powersource.communication.CommunicationType;
import com.meldevo.m11.ds.powersource.device.HiInternalTempThreshold;
import com.meldevo.m11.ds.powersource.identification.FirmwareRevision;
import com.meldevo.m11.ds.powersource.input.InputLineVoltage;
import com.meldevo.m11.ds.powersource.state.OnBattery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent against the UPS stand-in, as the README runs them.
 */
class PowerSourceComponentTest
{
    @TempDir
    File theDir;
    /**
     * Each test gets a new fixture, which answers until off and again after on.
     */
    private UpsFixture theUps;
    private PicardApplication theAgent;
    private DataObjectManager theManager;
    /**
     * Collects every line the agent prints, read by await.
     */
    private final ByteArrayOutputStream theOutput = new ByteArrayOutputStream();
    /**
     * Index into theOutput where the next search for an awaited line begins.
     */
    private int theSeen = 0;

    @BeforeEach
    void ups() throws Exception
    {
        theUps = new UpsFixture();
    }

    @AfterEach
    void stop() throws Exception
    {
        // The agent stops before its device closes.
        theAgent.stop();
        theUps.close();
    }

    private void start() throws Exception
    {
        PermanentStorage storage = new PermanentStorage(new File(theDir, "m11.cfg"));
        // Written before the agent starts, so the component opens the fixture's port with a 300 ms
        // timeout.
        storage.writeData(PowerSourceComponent.kComponentID, "COMPort", theUps.port());
        storage.writeData(PowerSourceComponent.kComponentID, "ResponseTimeout", 300);
        theAgent = new PicardApplication(theDir);
        // Auto-flush makes each printed line visible to await at once.
        theAgent.start(new PrintStream(theOutput, true));
        theManager = theAgent.getPowerSourceComponent().getDataObjectManager();
    }

    /** Waits for these lines of the agent, in this order, after those awaited before. */
    private void await(String... lines) throws Exception
    {
        for (String line : lines)
        {
            int at;
            // The line is matched whole, between newlines, and only at or after theSeen, which
            // enforces the order.
            for (int i = 0; (at = theOutput.toString().indexOf("\n" + line + "\n", theSeen)) < 0; i++)
            {
                // 300 tries at 50 ms give up after about 15 s.
                assertTrue(i < 300, "no " + line + " after:\n" + theOutput.toString().substring(theSeen));
                Thread.sleep(50);
            }
            // For a match at index 10 of "\nX active\n", theSeen becomes 10 + 8 + 1 = 19, the
            // trailing newline, so the next line can use it as its leading one.
            theSeen = at + line.length() + 1;
        }
    }

    private void awaitValue(ObjectId oid, Object value) throws Exception
    {
        // The expected value must match in type as well, such as a Float for 125.0f; before the
        // object exists valueOf gives null, so polling goes on.
        for (int i = 0; !value.equals(valueOf(oid)); i++)
        {
            assertTrue(i < 300, oid + " is " + valueOf(oid) + ", not " + value);
            Thread.sleep(50);
        }
    }

    // the device's objects are installed just after the detection that gives CommunicationEstablished
    private Object valueOf(ObjectId oid) throws Exception
    {
        try
        {
            return theManager.get(oid).getValue();
        }
        catch (InvalidObjectIdException notYetInstalled)
        {
            return null;
        }
    }

    private void throwEvent(ObjectId oid)
    {
        // Events go through the agent's own event manager, as device events do.
        theAgent.getEventManager().throwEvent(new Event(oid, true, EventFormatter.getEventFormatter()));
    }

    @Test
    void communicationNotEstablishedThenEstablished() throws Exception
    {
        // Off before start, so the first detection fails.
        theUps.off();
        start();
        await("AllComponentsStarted active", "CommunicationNotEstablished active");
        theUps.on();
        await("CommunicationNotEstablished cleared", "CommunicationEstablished active");
    }

    @Test
    void suspendStopsAndResumeRestartsMonitoring() throws Exception
    {
        theUps.off();
        start();
        await("CommunicationNotEstablished active");
        throwEvent(OSPowerSuspend.kOid);
        theUps.on();
        // After suspend, 2.5 s with the device on must bring no CommunicationEstablished.
        Thread.sleep(2500);
        assertFalse(theOutput.toString().contains("CommunicationEstablished active"));
        throwEvent(OSPowerResume.kOid);
        await("CommunicationEstablished active");
        // A second suspend and resume must still leave monitoring running, shown by the new
        // reading 125.0 arriving.
        throwEvent(OSPowerSuspend.kOid);
        throwEvent(OSPowerResume.kOid);
        theUps.set("L", "125.0");
        awaitValue(InputLineVoltage.kOid, 125.0f);
    }

    @Test
    void signalTypeChangeWithNoStoredTypeStaysSmart() throws Exception
    {
        start();
        await("CommunicationEstablished active");
        throwEvent(SignalTypeChanged.kOid);
        // With no stored signal type the component keeps talking to the smart device, still
        // reading 120.0.
        awaitValue(InputLineVoltage.kOid, 120.0f);
    }

    @Test
    void lineVoltageChangeOfTwoOrMore() throws Exception
    {
        start();
        await("CommunicationEstablished active");
        awaitValue(InputLineVoltage.kOid, 120.0f);
        // 121.9 is only 1.9 above 120.0, so no change event; 122.0 is 2.0 above it and raises one.
        theUps.set("L", "121.9");
        awaitValue(InputLineVoltage.kOid, 121.9f);
        theUps.set("L", "122.0");
        await("InputLineVoltageChanged active", "InputLineVoltageChanged cleared");
        // Exactly one active line: split on the text gives one more part than there are matches.
        assertEquals(1, theOutput.toString().split("InputLineVoltageChanged active").length - 1);
    }

    @Test
    void internalTemperatureWarningExceededInRange() throws Exception
    {
        start();
        await("CommunicationEstablished active");
        // 41 gives warning, 46 gives exceeded, and 38 returns to in range.
        theUps.set("C", "041.0");
        await("InternalTemperatureWarning active");
        theUps.set("C", "046.0");
        await("InternalTemperatureWarning cleared", "InternalTemperatureExceeded active");
        theUps.set("C", "038.0");
        await("InternalTemperatureExceeded cleared", "InternalTemperatureInRange active");
    }

    @Test
    void humidityOutOfRangeAndBack() throws Exception
    {
        start();
        await("CommunicationEstablished active");
        for (String probe : new String[] { "h1", "j2" })
        {
            // The first character is the fixture command letter and the second the probe number in
            // the event name; 071 is out of range and 050 back in.
            theUps.set(probe.substring(0, 1), "071");
            await("HumidityOutOfRangeProbe" + probe.charAt(1) + " active");
            theUps.set(probe.substring(0, 1), "050");
            await("HumidityOutOfRangeProbe" + probe.charAt(1) + " cleared", "HumidityInRangeProbe" + probe.charAt(1) + " active");
        }
    }

    @Test
    void communicationLostAndBack() throws Exception
    {
        start();
        await("CommunicationEstablished active");
        theUps.off();
        await("CommunicationEstablished cleared", "CommunicationLost active");
        theUps.on();
        await("CommunicationLost cleared", "CommunicationEstablished active");
        // Q set to 08 puts the device on battery, so losing it then raises the on-battery variant.
        theUps.set("Q", "08");
        awaitValue(OnBattery.kOid, Boolean.TRUE);
        theUps.off();
        await("CommunicationLostWhileOnBattery active");
    }

    @Test
    void dataObjectManagerCalls() throws Exception
    {
        // NA for humidity probe 1 leaves that object in error.
        theUps.set("h", "NA");
        start();
        await("CommunicationEstablished active");
        awaitValue(FirmwareRevision.kOid, "50.9.D");
        // An id with no installed object throws instead of giving null.
        assertThrows(InvalidObjectIdException.class, () -> theManager.get(new ObjectId("3.99")));
        assertTrue(theManager.get(HumidityProbe1.kOid).hasError());

        throwEvent(ResetEepromSettings.kOid);
        // After the reset the object read with 2 holds four values.
        assertEquals(List.of("132", "135", "138", "129"), theManager.get(HiInternalTempThreshold.kOid, 2).getValue());
        assertTrue(theManager.set(CommunicationType.kOid, "4").wasSuccessful());
        // Type 4 is accepted but the device no longer answers, so communication is lost; type 1
        // brings it back.
        await("SignalTypeChanged active", "CommunicationLost active");
        assertEquals(4, theManager.get(CommunicationType.kOid).getValue());
        assertTrue(theManager.set(CommunicationType.kOid, "1").wasSuccessful());
        await("SignalTypeChanged active", "CommunicationEstablished active");
        awaitValue(InputLineVoltage.kOid, 120.0f);
        // A null value throws, while the out-of-range "7" fails without throwing.
        assertThrows(InvalidValueException.class, () -> theManager.set(CommunicationType.kOid, null));
        assertFalse(theManager.set(CommunicationType.kOid, "7").wasSuccessful());

        try (UpsFixture other = new UpsFixture())
        {
            other.set("L", "130.0");
            // The port is rewritten in the running component's own storage, then ComPortChanged
            // makes it drop the old device and find the new one reading 130.0.
            theAgent.getPowerSourceComponent().getPermanentStorage().writeData(PowerSourceComponent.kComponentID, "COMPort", other.port());
            throwEvent(ComPortChanged.kOid);
            await("CommunicationLost active", "CommunicationEstablished active");
            awaitValue(InputLineVoltage.kOid, 130.0f);
            assertTrue(theManager.set(StopMonitoring.kOid, "").wasSuccessful());
            // Stopping monitoring removes the device objects, so reading one throws.
            assertThrows(InvalidObjectIdException.class, () -> theManager.get(InputLineVoltage.kOid));
        }
    }
}
