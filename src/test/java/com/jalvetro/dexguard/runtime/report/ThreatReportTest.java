/*
 * Builds one report of each type with distinct values, then checks that every getter returns the
 * matching constructor argument. The getters are read in a mixed order across reports, and twice
 * over, so a getter that returns another field's value, or one that changes after its first read,
 * fails an assertion.
 */
package com.jalvetro.dexguard.runtime.report;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ThreatReportTest {
    @Test
    public void gettersReturnWhatEachReportWasGivenWhenReadTwiceAndInterleaved() {
        List<String> properties = Arrays.asList("ro.kernel.qemu");
        List<String> telephonyChecks = Arrays.asList("line1Number");
        // Each report takes two leading ints, read back by getOK and getReturnValue; every number
        // here differs, so a swapped pair fails. Here 7 is OK and 8 the return value.
        HookDetectorReport hook = new HookDetectorReport(7, 8, "hookedLib", "hookedFn", "targetLib", "targetFn", "original", "patched");
        DebugDetectorReport debug = new DebugDetectorReport(9, 10, "tracer");
        EmulatorDetectorReport emulator = new EmulatorDetectorReport(11, 12, properties, telephonyChecks);
        FileCheckerReport file = new FileCheckerReport(13, 14, "su");
        VirtualEnvironmentDetectorReport virtual = new VirtualEnvironmentDetectorReport(15, 16, "process", "/data/app");
        // The second round confirms that a repeated read gives the same value.
        for (int round = 0; round < 2; round++) {
            assertEquals(7, hook.getOK());
            assertEquals("hookedLib", hook.getHookedLibrary());
            assertEquals(10, debug.getReturnValue());
            assertEquals("hookedFn", hook.getHookedFunction());
            // List equality compares elements, so this holds whether the report keeps the given
            // list or an equal copy.
            assertEquals(properties, emulator.getProperties());
            assertEquals("targetLib", hook.getTargetLibrary());
            assertEquals("su", file.getFileName());
            assertEquals("targetFn", hook.getTargetFunction());
            assertEquals("process", virtual.getProcessName());
            assertEquals("original", hook.getOriginalCode());
            assertEquals(telephonyChecks, emulator.getTelephonyChecks());
            assertEquals("patched", hook.getPatchedCode());
            assertEquals("/data/app", virtual.getDataDir());
            assertEquals(8, hook.getReturnValue());
            assertEquals("tracer", debug.getCurrentTracer());
            assertEquals(9, debug.getOK());
            assertEquals(11, emulator.getOK());
            assertEquals(12, emulator.getReturnValue());
            assertEquals(13, file.getOK());
            assertEquals(14, file.getReturnValue());
            assertEquals(15, virtual.getOK());
            assertEquals(16, virtual.getReturnValue());
        }
    }
}
