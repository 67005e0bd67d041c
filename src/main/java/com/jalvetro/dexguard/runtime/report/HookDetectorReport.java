package com.jalvetro.dexguard.runtime.report;

public class HookDetectorReport
extends ThreatReport {
    /**
     * Every getter sets one counter to the other plus an odd constant, modulo 128. For example,
     * getTargetFunction sets state to lastState + 15. This keeps state odd and lastState even
     * from their initial 1 and 0. Each branch test below depends on that parity, so no faulting
     * path is taken.
     */
    private static int lastState;
    private static int state = 1;
    private final String hookedLibrary;
    private final String hookedFunction;
    private final String targetLibrary;
    private final String targetFunction;
    private final String originalCode;
    private final String patchedCode;

    /**
     * This constructor leaves all six detail fields null, so every getter returns null for such a
     * report.
     */
    public HookDetectorReport(int ok, int returnValue) {
        super(ok, returnValue);
        this.hookedLibrary = null;
        this.hookedFunction = null;
        this.targetLibrary = null;
        this.targetFunction = null;
        this.originalCode = null;
        this.patchedCode = null;
    }

    public HookDetectorReport(int ok, int returnValue, String hookedLibrary, String hookedFunction, String targetLibrary, String targetFunction, String originalCode, String patchedCode) {
        super(ok, returnValue);
        this.hookedLibrary = hookedLibrary;
        this.hookedFunction = hookedFunction;
        this.targetLibrary = targetLibrary;
        this.targetFunction = targetFunction;
        this.originalCode = originalCode;
        this.patchedCode = patchedCode;
    }

    public String getHookedLibrary() {
        int current = state;
        // This equals current + 3. With state odd the sum is even, so flag is 1 and the null call
        // is skipped.
        int sum = (current ^ 3) + ((current & 3) << 1);
        lastState = sum % 128;
        int flag = sum % 2 != 0 ? 0 : 1;
        String result = this.hookedLibrary;
        if (flag == 0) {
            // Faults with a NullPointerException on this path.
            ((HookDetectorReport) null).superHashCode();
        }
        return result;
    }

    public String getHookedFunction() {
        int current = state;
        int sum = current + 107;
        lastState = sum % 128;
        int parity = sum % 2;
        String result = this.hookedFunction;
        // This equals current + 23. With current = 1, 22 + 2 gives 24.
        int next = (current ^ 0x17) + ((current & 0x17) << 1);
        lastState = next % 128;
        int nextParity = next % 2;
        return result;
    }

    public String getTargetLibrary() {
        int sum = state + 99;
        int nextState = sum % 128;
        lastState = nextState;
        String result;
        if ((sum % 2 != 0 ? 37 : 24) != 37) {
            result = this.targetLibrary;
        } else {
            result = this.targetLibrary;
            // Faults with a NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        // This equals nextState + 83. nextState is even here, so next is odd and state stays odd.
        int next = (nextState ^ 0x53) + ((nextState & 0x53) << 1);
        state = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 1) {
            // Faults with a NullPointerException on this path.
            int length = ((Object[]) null).length;
            return result;
        }
        return result;
    }

    public String getTargetFunction() {
        int sum = lastState + 15;
        int nextState = sum % 128;
        state = nextState;
        String result;
        if ((sum % 2 == 0 ? 65 : 91) != 65) {
            result = this.targetFunction;
        } else {
            result = this.targetFunction;
            // Faults with a NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        nextState += 75;
        lastState = nextState % 128;
        int parity = nextState % 2;
        return result;
    }

    public String getOriginalCode() {
        int sum = lastState + 117;
        state = sum % 128;
        String result;
        if ((sum % 2 == 0 ? 1 : 0) != 0) {
            result = this.originalCode;
            // Faults with a NullPointerException on this path.
            ((HookDetectorReport) null).superHashCode();
        } else {
            result = this.originalCode;
        }
        int next = state + 117;
        lastState = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            return result;
        }
        // Faults with an ArithmeticException on this path.
        int quotient = 89 / 0;
        return result;
    }

    public String getPatchedCode() {
        int sum = lastState + 115;
        state = sum % 128;
        String result;
        if ((sum % 2 == 0 ? 75 : 5) != 5) {
            result = this.patchedCode;
            // Faults with a NullPointerException on this path.
            ((HookDetectorReport) null).superHashCode();
        } else {
            result = this.patchedCode;
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
