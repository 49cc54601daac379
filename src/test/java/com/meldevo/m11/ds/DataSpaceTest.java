/*
 * Tests StatusRegisterData bit setting, change detection and mode precedence. It also walks the ds
 * source tree and loads each class by name to check that every public kOid is unique and starts
 * with the kOid of the Group class in the same package.
 */
package com.meldevo.m11.ds;

import static com.meldevo.m11.ds.powersource.state.StatusRegisterData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.meldevo.m11.ds.powersource.state.StatusRegisterData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class DataSpaceTest
{
    @Test
    void bitsSetAndClear()
    {
        StatusRegisterData data = new StatusRegisterData();
        assertFalse(data.isBitSet(kOnBatteryBit));
        data.updateBitValue(kOnBatteryBit, true);
        data.updateBitValue(kOnLineBit, true);
        // Setting both bits gives 0x18, and clearing the battery bit leaves 0x10, so kOnLineBit is
        // 0x10 and kOnBatteryBit is 0x08.
        assertEquals(0x18, data.getRegisterData().intValue());
        data.updateBitValue(kOnBatteryBit, false);
        assertEquals(0x10, data.getRegisterData().intValue());
        // isBitSet with a two-bit mask is expected to need both bits: 0x10 against 0x18 is false.
        assertFalse(new StatusRegisterData(0x10).isBitSet(0x18));
        // An empty register equals one built from a null Integer, but differs from a register
        // holding 0.
        assertEquals(new StatusRegisterData(), new StatusRegisterData((Integer)null));
        assertNotEquals(new StatusRegisterData(), new StatusRegisterData(0));
    }

    @Test
    void valueChanges()
    {
        StatusRegisterData onLine = new StatusRegisterData(kOnLineBit);
        StatusRegisterData onBattery = new StatusRegisterData(kOnBatteryBit);
        // The receiver is the earlier value and the argument the later one: bit 0x08 clear then
        // set gives kSetChange, and set then clear gives kClearChange.
        assertEquals(kSetChange, onLine.isValueChanged(onBattery, kOnBatteryBit));
        assertEquals(kClearChange, onBattery.isValueChanged(onLine, kOnBatteryBit));
        assertEquals(kNoChange, onLine.isValueChanged(onLine, kOnLineBit));
        // An empty or null later value gives kNoChange, whereas an empty earlier value against a
        // later clear bit is expected to give kClearChange.
        assertEquals(kNoChange, onLine.isValueChanged(new StatusRegisterData(), kOnLineBit));
        assertEquals(kNoChange, onLine.isValueChanged(null, kOnLineBit));
        assertEquals(kClearChange, new StatusRegisterData().isValueChanged(onLine, kOnBatteryBit));
    }

    @Test
    void upsModePrecedence()
    {
        assertEquals(kUnknown, new StatusRegisterData().getUpsMode());
        // With both the on-line and on-battery bits set (0x18), on-line wins. With the self-test
        // bit beside the battery bit, on-line mode is also expected.
        assertEquals(kOnLineMode, new StatusRegisterData(0x18).getUpsMode());
        assertEquals(kOnBatteryMode, new StatusRegisterData(0x48).getUpsMode());
        assertEquals(kOnLineMode, new StatusRegisterData(kSelfTestBit | kOnBatteryBit).getUpsMode());
        assertEquals(kInitializing, new StatusRegisterData(0x20).getUpsMode());
        // A register of 0 reports kInitializing, unlike the empty register, which reports
        // kUnknown.
        assertEquals(kInitializing, new StatusRegisterData(0).getUpsMode());
    }

    @Test
    void everyIdIsUniqueAndUnderItsGroup() throws Exception
    {
        // The path is relative, so the test must run from the project root.
        Path root = Paths.get("src/main/java");
        List<String> names;
        try (Stream<Path> files = Files.walk(root.resolve("com/meldevo/m11/ds")))
        {
            // Each file path becomes a class name by dropping ".java" and turning '/' into '.',
            // e.g. com/meldevo/m11/ds/X.java gives com.meldevo.m11.ds.X.
            names = files.filter(p -> p.toString().endsWith(".java"))
                .map(p -> root.relativize(p).toString().replace(".java", "").replace('/', '.'))
                .collect(Collectors.toList());
        }
        Map<String, String> seen = new HashMap<>();
        for (String name : names)
        {
            Class<?> type = Class.forName(name);
            java.lang.reflect.Field field;
            try
            {
                field = type.getField("kOid");
            }
            catch (NoSuchFieldException e)
            {
                // Classes without a public kOid field are skipped.
                continue;
            }
            String id = field.get(null).toString();
            // put returns the class already holding this id, so a non-null result is a duplicate,
            // and the message names both classes.
            assertNull(seen.put(id, name), id + " twice: " + name + ", " + seen.get(id));
            if (!type.getSimpleName().equals("Group"))
            {
                // Every class other than a Group needs a Group class in its own package. Its id
                // must start with the group id plus ".", so under "a.b" the id "a.b.c" passes and
                // "a.bc" fails.
                String group = Class.forName(type.getPackageName() + ".Group").getField("kOid").get(null).toString();
                assertTrue(id.startsWith(group + "."), name + " " + id + " not under " + group);
            }
        }
        // Requiring more than 80 ids makes a walk that finds few or no classes fail rather than
        // pass with nothing checked.
        assertTrue(seen.size() > 80);
    }
}
