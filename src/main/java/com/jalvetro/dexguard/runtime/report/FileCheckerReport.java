package com.jalvetro.dexguard.runtime.report;

public class FileCheckerReport
extends ThreatReport {
    private static int state = 1;
    private static int lastState;
    private final String fileName;

    public FileCheckerReport(int ok, int returnValue, String fileName) {
        super(ok, returnValue);
        this.fileName = fileName;
    }

    public String getFileName() {
        // state is only read in this class, so sum is always 76 and next is always 98. Both are
        // even, so neither faulting path runs.
        int sum = state + 75;
        lastState = sum % 128;
        String result;
        if ((sum % 2 != 0 ? 0 : 1) != 1) {
            result = this.fileName;
            // Faults with a NullPointerException on this path.
            ((FileCheckerReport) null).superHashCode();
        } else {
            result = this.fileName;
        }
        int next = state + 97;
        lastState = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            // Faults with an ArithmeticException on this path.
            int quotient = 9 / 0;
            return result;
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
