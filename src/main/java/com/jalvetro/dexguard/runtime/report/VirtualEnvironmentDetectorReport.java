package com.jalvetro.dexguard.runtime.report;

public class VirtualEnvironmentDetectorReport
extends ThreatReport {
    private static int state = 1;
    private static int lastState;
    private final String processName;
    private final String dataDir;

    public VirtualEnvironmentDetectorReport(int ok, int returnValue, String processName, String dataDir) {
        super(ok, returnValue);
        this.processName = processName;
        this.dataDir = dataDir;
    }

    public String getProcessName() {
        int current = state;
        // This equals current + 13. With current = 1, (13 << 1) - 12 gives 14. An odd state makes
        // this even, so lastState stays even.
        int sum = ((current | 0xd) << 1) - (current ^ 0xd);
        int nextState = sum % 128;
        lastState = nextState;
        int parity = sum % 2;
        String result = this.processName;
        // This equals nextState + 95, so next is odd, state stays odd, and the null call below is
        // not reached.
        int next = (nextState ^ 0x5f) + ((nextState & 0x5f) << 1);
        state = next % 128;
        if ((next % 2 == 0 ? 98 : 63) != 98) {
            return result;
        }
        // Faults with a NullPointerException on this path.
        ((VirtualEnvironmentDetectorReport) null).superHashCode();
        return result;
    }

    public String getDataDir() {
        // With lastState even, sum is odd and the first branch is taken.
        int sum = lastState + 107;
        state = sum % 128;
        String result;
        if ((sum % 2 == 0 ? 87 : 90) != 87) {
            result = this.dataDir;
        } else {
            result = this.dataDir;
            // Faults with a NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
