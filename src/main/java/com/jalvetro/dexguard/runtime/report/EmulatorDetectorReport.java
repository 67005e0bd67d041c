package com.jalvetro.dexguard.runtime.report;

import java.util.List;

public class EmulatorDetectorReport
extends ThreatReport {
    /**
     * lastState is only set to state + 25, and state to lastState + 35 or + 121. Starting from
     * 0 and 1, lastState stays even and state odd, so neither faulting path is reached.
     */
    private static int lastState;
    private static int state = 1;
    private final List<String> properties;
    private final List<String> telephonyChecks;

    public EmulatorDetectorReport(int ok, int returnValue, List<String> properties, List<String> telephonyChecks) {
        super(ok, returnValue);
        this.properties = properties;
        this.telephonyChecks = telephonyChecks;
    }

    public List<String> getProperties() {
        int current = state;
        // This equals current + 25. With current = 1, (25 << 1) - 24 gives 26.
        int sum = ((current | 0x19) << 1) - (current ^ 0x19);
        lastState = sum % 128;
        List<String> result;
        if ((sum % 2 != 0 ? 46 : 59) != 59) {
            result = this.properties;
            // Faults with a NullPointerException on this path.
            int length = ((Object[]) null).length;
        } else {
            result = this.properties;
        }
        return result;
    }

    public List<String> getTelephonyChecks() {
        int current = lastState;
        int sum = (current & 0x79) + (current | 0x79);
        state = sum % 128;
        int parity = sum % 2;
        List<String> result = this.telephonyChecks;
        int next = current + 35;
        state = next % 128;
        if ((next % 2 == 0 ? 88 : 82) != 88) {
            return result;
        }
        // Faults with an ArithmeticException on this path.
        int quotient = 31 / 0;
        return result;
    }
}
