/*
 * Unit tests that drive parts of the power-source component directly, with scripted inputs instead
 * of a device. The first test runs a DataObjectRunner over an IUpdatable that fails on a fixed
 * script. The others feed values into CommStateDataObject, InternalTemp and HumidityProbe1State
 * through dataChangeNotify and compare the events it returns, rendered by names as "Name+" or
 * "Name-". configuration writes an UpdateInterval into a PermanentStorage file under the JUnit
 * temp folder and builds the PowerSourceComponent that the runner and CommStateDataObject are
 * constructed with, so each test starts from its own stored setting.
 */
package com.meldevo.m11.components.PowerSource;

import static org.junit.jupiter.api.Assertions.*;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.EventManager;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.components.PowerSource.DataObjects.CommStateDataObject;
import com.meldevo.m11.components.PowerSource.DataObjects.HumidityProbe1State;
import com.meldevo.m11.components.PowerSource.DataObjects.InternalTemp;
import com.meldevo.m11.components.PowerSource.Interfaces.IPowerSourceDataSource;
import com.meldevo.m11.components.PowerSource.Interfaces.IUpdatable;
import com.meldevo.m11.ds.environment.humidity.HumidityProbe1;
import com.meldevo.m11.ds.environment.humidity.LowHumidityThresholdProbe1;
import com.meldevo.m11.ds.events.internalEvents.application.AllComponentsStarted;
import com.meldevo.m11.ds.powersource.battery.InternalBatteryTemp;
import com.meldevo.m11.ds.powersource.communication.CommunicationType;
import com.meldevo.m11.ds.powersource.communication.serial.CommunicationStatus;
import com.meldevo.m11.ds.powersource.device.DetectDevice;
import com.meldevo.m11.ds.powersource.device.HiInternalTempThreshold;
import com.meldevo.m11.ds.powersource.device.InternalTempWarningThreshold;
import com.meldevo.m11.ds.powersource.identification.SerialNumber;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PowerSourceRulesTest
{
    @TempDir
    File theDir;

    private PowerSourceComponent configuration(Object updateInterval) throws Exception
    {
        PermanentStorage storage = new PermanentStorage(new File(theDir, "m11.cfg"));
        storage.writeData(PowerSourceComponent.kComponentID, "UpdateInterval", updateInterval);
        return new PowerSourceComponent(storage, new EventManager());
    }

    /** The events as "Name+" (active) or "Name-" (cleared). */
    private static String names(Vector events) throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (Object event : events)
        {
            // Each object id is turned into text by its event's own formatter; the leading space
            // is removed by trim below, so an empty Vector gives "", which the tests use to mean
            // no events.
            text.append(" ").append(((Event)event).getFormatter().format(((Event)event).getObjectId()))
                .append(((Event)event).isActive() ? "+" : "-");
        }
        return text.toString().trim();
    }

    @Test
    void runnerIntervalFloorAndLostCommOnSixthInvalidAnswerInARow() throws Exception
    {
        // F makes updateData throw and S lets it succeed, as do all calls past the script: five
        // failures, one success, five failures, one success, then six failures in a row (calls 12
        // to 17), followed by successes from call 18.
        String answers = "FFFFFSFFFFFSFFFFFF";
        AtomicInteger calls = new AtomicInteger();
        Vector<String> notes = new Vector<String>();
        StateMonitor monitor = new StateMonitor(new EventManager());
        // The listener records each notification as "oid=data" and returns an empty Vector, so it
        // adds no events of its own.
        monitor.insert((oid, data) -> {
            notes.add(oid + "=" + data);
            return new Vector();
        });
        monitor.start();
        DataObjectRunner runner = new DataObjectRunner(configuration(1), monitor);
        runner.insert(new IUpdatable()
        {
            public void updateData() throws InvalidValueException
            {
                int call = calls.getAndIncrement();
                if (call < answers.length() && answers.charAt(call) == 'F')
                {
                    throw new InvalidValueException();
                }
            }

            public boolean isDynamic()
            {
                return true;
            }
        });
        long begin = System.currentTimeMillis();
        runner.start();
        while (calls.get() < 20)
        {
            Thread.sleep(10);
        }
        // Twenty calls have nineteen gaps, so with a configured interval of 1 the test expects the
        // runner to wait at least 20 ms between updates: 19 × 20 = 380 ms.
        assertTrue(System.currentTimeMillis() - begin >= 19 * 20, "an update every 20 ms at most");
        runner.stop();
        // The pause gives the started monitor time to pass on any pending notification before the
        // list is checked.
        Thread.sleep(200);
        // Exactly one note is expected, for the run of six failures; the runs of five and the
        // later successes must add none.
        assertEquals(List.of(DetectDevice.kOid + "=2"), notes);
    }

    @Test
    void commStateTransitions() throws Exception
    {
        // Index 0 is what every set reports as its success, and index 1 is the value every get
        // returns.
        boolean[] smartModeAndOnBattery = { true, true };
        IDataSource source = new IDataSource()
        {
            public GetResult get(ObjectId oid)
            {
                GetResult result = new GetResult();
                result.setValue(smartModeAndOnBattery[1]);
                return result;
            }

            public SetResult set(ObjectId oid, Object value)
            {
                SetResult result = new SetResult();
                result.setSuccessful(smartModeAndOnBattery[0]);
                return result;
            }
        };
        CommStateDataObject comm = new CommStateDataObject(configuration(20), new StateMonitor(new EventManager()), source);
        // Before AllComponentsStarted a detection gives no event; afterwards the first state is
        // reported as established.
        assertEquals("", names(comm.dataChangeNotify(DetectDevice.kOid, 1)));
        assertEquals("CommunicationEstablished+", names(comm.dataChangeNotify(AllComponentsStarted.kOid, null)));
        assertEquals("", names(comm.dataChangeNotify(DetectDevice.kOid, 1)));
        assertEquals("", names(comm.dataChangeNotify(DetectDevice.kOid, 2)));
        smartModeAndOnBattery[0] = false;
        // Once set fails and get reports true, the same detection value 2 that gave nothing before
        // now clears Established and raises LostWhileOnBattery; repeating it gives nothing.
        assertEquals("CommunicationEstablished- CommunicationLostWhileOnBattery+", names(comm.dataChangeNotify(DetectDevice.kOid, 2)));
        assertEquals("", names(comm.dataChangeNotify(DetectDevice.kOid, 2)));
        assertEquals("CommunicationLostWhileOnBattery- CommunicationEstablished+", names(comm.dataChangeNotify(DetectDevice.kOid, 1)));
        assertEquals("CommunicationEstablished- CommunicationLost+", names(comm.dataChangeNotify(SerialNumber.kOid, "X")));
        assertEquals("CommunicationLost- CommunicationEstablished+", names(comm.dataChangeNotify(DetectDevice.kOid, 1)));
        // Leaving Established on value 3 is expected to go to Lost, while value 2 from Lost (next
        // assertion) is expected to give NotEstablished rather than LostWhileOnBattery.
        assertEquals("CommunicationEstablished- CommunicationLost+", names(comm.dataChangeNotify(DetectDevice.kOid, 3)));
        // In the Lost state, reading CommunicationStatus is expected to throw
        // NotInitializedException.
        assertThrows(NotInitializedException.class, () -> comm.getData(CommunicationStatus.kOid, 0));
        assertEquals("CommunicationLost- CommunicationNotEstablished+", names(comm.dataChangeNotify(DetectDevice.kOid, 2)));
        assertEquals("SignalTypeChanged+", names(comm.dataChangeNotify(CommunicationType.kOid, 4)));

        // Setting CommunicationType to the text "7" is expected to be rejected with
        // InvalidValueException.
        assertThrows(InvalidValueException.class, () -> comm.setData(CommunicationType.kOid, "7", new SetResult()));
    }

    @Test
    void internalTempTransitions() throws Exception
    {
        // Built with null; the thresholds come only from the two notifications below (warning 40,
        // high 50).
        InternalTemp temp = new InternalTemp(null);
        temp.dataChangeNotify(InternalTempWarningThreshold.kOid, 40f);
        temp.dataChangeNotify(HiInternalTempThreshold.kOid, 50f);
        // 39.9 is under the warning limit, and a first reading in range gives no event.
        assertEquals("", names(temp.dataChangeNotify(InternalBatteryTemp.kOid, 39.9f)));
        // Both limits are inclusive: 40 gives Warning and 50 gives Exceeded. Dropping to 47 goes
        // back to Warning, 38 to InRange, and 52 jumps straight to Exceeded.
        assertEquals("InternalTemperatureWarning+", names(temp.dataChangeNotify(InternalBatteryTemp.kOid, 40f)));
        assertEquals("InternalTemperatureWarning- InternalTemperatureExceeded+", names(temp.dataChangeNotify(InternalBatteryTemp.kOid, 50f)));
        assertEquals("InternalTemperatureExceeded- InternalTemperatureWarning+", names(temp.dataChangeNotify(InternalBatteryTemp.kOid, 47f)));
        assertEquals("InternalTemperatureWarning- InternalTemperatureInRange+", names(temp.dataChangeNotify(InternalBatteryTemp.kOid, 38f)));
        assertEquals("InternalTemperatureInRange- InternalTemperatureExceeded+", names(temp.dataChangeNotify(InternalBatteryTemp.kOid, 52f)));
        assertEquals("InternalTemperatureExceeded- InternalTemperatureInRange+", names(temp.dataChangeNotify(InternalBatteryTemp.kOid, 30f)));
    }

    @Test
    void humidityLimitsStrictAndMissingOneIgnored() throws Exception
    {
        // get answers 50f for every id. getNonCached answers 60 for every id except the low
        // threshold, for which it throws, so that limit is unavailable at the start.
        IPowerSourceDataSource source = new IPowerSourceDataSource()
        {
            public GetResult get(ObjectId oid)
            {
                GetResult result = new GetResult();
                result.setValue(50f);
                return result;
            }

            public SetResult set(ObjectId oid, Object value)
            {
                return null;
            }

            public GetResult getNonCached(ObjectId oid) throws CommunicationException
            {
                if (oid.equals(LowHumidityThresholdProbe1.kOid))
                {
                    throw new CommunicationException();
                }
                GetResult result = new GetResult();
                result.setValue(60);
                return result;
            }
        };
        HumidityProbe1State probe = new HumidityProbe1State(source);
        // A reading of 60 with the stub answering 60 stays in range with no event, and 60.5 leaves
        // it, so the upper limit is strict.
        assertEquals("", names(probe.dataChangeNotify(HumidityProbe1.kOid, 60f)));
        assertEquals("HumidityOutOfRangeProbe1+", names(probe.dataChangeNotify(HumidityProbe1.kOid, 60.5f)));
        // 5 counts as in range while the low limit is missing. Once the low limit is notified as
        // 10, the same reading of 5 is out of range, and a reading of exactly 10 is back in range.
        assertEquals("HumidityOutOfRangeProbe1- HumidityInRangeProbe1+", names(probe.dataChangeNotify(HumidityProbe1.kOid, 5f)));
        assertEquals("HumidityInRangeProbe1- HumidityOutOfRangeProbe1+", names(probe.dataChangeNotify(LowHumidityThresholdProbe1.kOid, 10)));
        assertEquals("HumidityOutOfRangeProbe1- HumidityInRangeProbe1+", names(probe.dataChangeNotify(HumidityProbe1.kOid, 10f)));
    }
}
