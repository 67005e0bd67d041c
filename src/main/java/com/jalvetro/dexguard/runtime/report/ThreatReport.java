/*
 * Stores an ok code and a return value for a check and exposes each through a getter. Both getters
 * also advance two private static counters, whose parity picks branches that would otherwise
 * fault.
 */
package com.jalvetro.dexguard.runtime.report;

public class ThreatReport {
    private static int state = 1;
    private static int lastState;
    private final int ok;
    private final int returnValue;

    public ThreatReport(int ok, int returnValue) {
        this.ok = ok;
        this.returnValue = returnValue;
    }

    public int getOK() {
        // lastState starts at 0 and is only set to even values, so sum is odd and the else branch
        // runs.
        int sum = lastState + 31;
        int nextState = sum % 128;
        state = nextState;
        int result;
        if ((sum % 2 == 0 ? 0 : 1) != 1) {
            result = this.ok;
            // Faults with a NullPointerException on this path.
            int length = ((Object[]) null).length;
        } else {
            result = this.ok;
        }
        nextState += 124;
        // Net step is 123, so an odd sum gives an even next. For example, 31 gives 154 and
        // lastState 26, and the early return is taken.
        int next = nextState - 1;
        lastState = next % 128;
        if ((next % 2 != 0 ? 65 : 61) != 65) {
            return result;
        }
        // Faults with a NullPointerException on this path.
        ((ThreatReport) null).superHashCode();
        return result;
    }

    public int getReturnValue() {
        int current = state;
        // state is 1 or an even lastState + 31, so it is odd and sum is even. The first branch
        // runs.
        int sum = current + 65;
        lastState = sum % 128;
        int result;
        if ((sum % 2 != 0 ? 80 : 25) != 80) {
            result = this.returnValue;
        } else {
            result = this.returnValue;
            // Faults with a NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        // This equals current + 75, which is even for odd state, so lastState stays even for
        // getOK.
        int next = (current ^ 0x4b) + ((current & 0x4b) << 1);
        lastState = next % 128;
        int parity = next % 2;
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
