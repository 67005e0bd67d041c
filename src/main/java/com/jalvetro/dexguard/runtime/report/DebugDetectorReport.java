/*
 * Keeps a tracer string next to ThreatReport's ok and return values; its getter also updates a
 * private static counter.
 */
package com.jalvetro.dexguard.runtime.report;

public class DebugDetectorReport
extends ThreatReport {
    private static int lastState = 1;
    private static int state;
    private final String tracer;

    public DebugDetectorReport(int ok, int returnValue, String tracer) {
        super(ok, returnValue);
        this.tracer = tracer;
    }

    public String getCurrentTracer() {
        // lastState is never written, so sum is always 46; being even, it picks the first branch.
        int sum = lastState + 45;
        state = sum % 128;
        String result;
        if ((sum % 2 != 0 ? 5 : 73) != 5) {
            result = this.tracer;
        } else {
            result = this.tracer;
            // Faults with an ArithmeticException on this path.
            int quotient = 12 / 0;
        }
        return result;
    }
}
