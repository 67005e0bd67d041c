/*
 * Decides whether hooking frameworks are active in the current process and returns an integer or a
 * HookDetectorReport. Every isApplicationHooked overload ends in the synchronized
 * isApplicationHookedInternal, which tries three tests in order and returns at the first hit: two
 * decoded class names are looked up through several class loaders, a checksum of the current stack
 * trace is compared with a fixed value, and the string from the native method d is parsed. Most
 * methods step the shared static controlCounter and controlSeed, each kept below 128 by modulo
 * 128, and some paths throw on purpose when the resulting parity does not match. decodeString
 * supplies the string constants, and LoadedClassChecker and ChecksumStream serve the first and
 * second tests.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.jalvetro.dexguard.runtime.report.HookDetectorReport;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

/**
 * Checks whether hooking frameworks are active in the application's process.
 */
public class HookDetector
extends     AbstractDetector
{

    /**
     * Flag value 1, the same bit that isApplicationHookedInternal combines with flags when a
     * looked-up class is found.
     */
    public static final int FAST = 1;

    // Encoding switches and table for decodeString.
    private static boolean decodeFromBytes = true;
    // State for the control-flow checks below.
    private static int controlCounter;
    private static int controlSeed = 1;
    /**
     * Lookup table for decodeString: each encoded unit, shifted, selects an entry, and
     * decodeOffset is subtracted from it.
     */
    private static char[] decodeTable = {};
    private static int decodeOffset = 198;
    private static boolean decodeFromChars = true;


    /**
     * Runs the check with flags 0 and returns only the integer result of the report.
     */
    public static int isApplicationHooked(Context context)
    {
        int counter = controlCounter;
        // Equals counter + 0x6d, because ((a | b) << 1) - (a ^ b) is a + b; with counter 0 this
        // gives (0x6d << 1) - 0x6d = 109.
        int next = ((counter | 0x6d) << 1) - (counter ^ 0x6d);
        // The modulo keeps the shared state in 0..127 so later additions of small constants cannot
        // overflow.
        controlSeed = next % 128;
        int parity = next % 2;
        int applicationHooked = isApplicationHooked(context, 0);
        int check = controlSeed + 65;
        controlCounter = check % 128;
        // Returns normally when check is even; the odd path reaches the deliberate failure below.
        if ((check % 2 != 0 ? 0 : 1) != 0)
        {
            return applicationHooked;
        }
        // Fails on purpose when the control state is inconsistent.
        int length = ((Object[]) null).length;
        return applicationHooked;
    }


    /**
     * Runs the check with the given flags and no timeout value, that is 0.
     */
    public static int isApplicationHooked(Context context,
                                          int    flags)
    {
        int counter = controlCounter;
        // (a ^ b) + ((a & b) << 1) is another form of a + b, so next is counter + 0x25.
        int next = (counter ^ 0x25) + ((counter & 0x25) << 1);
        controlSeed = next % 128;
        int parity = next % 2;
        int returnValue = isApplicationHookedInternal(flags, 0).getReturnValue();
        int seed = controlSeed;
        int check = (seed & 0x1d) + (seed | 0x1d);
        controlCounter = check % 128;
        int checkParity = check % 2;
        return returnValue;
    }


    /**
     * Same as the two-argument form, but passes timeout through to the native call.
     */
    public static int isApplicationHooked(Context context,
                                          int    flags,
                                          int    timeout)
    {
        int counter = controlCounter;
        int next = (counter ^ 0x51) + ((counter & 0x51) << 1);
        controlSeed = next % 128;
        int parity = next % 2;
        int returnValue = isApplicationHookedInternal(flags, timeout).getReturnValue();
        int seed = controlSeed;
        int check = ((seed | 0x4b) << 1) - (seed ^ 0x4b);
        controlCounter = check % 128;
        // Chooses 86 for an odd check and 51 for an even one, so only an odd check reaches the
        // trap.
        if ((check % 2 != 0 ? 86 : 51) != 51)
        {
            // Fails on purpose when the control state is inconsistent.
            int trap = 6 / 0;
            return returnValue;
        }
        return returnValue;
    }


    /**
     * Synchronized because every step reads and writes the static control state and
     * ChecksumStream's static counters; the first test that fires decides the report.
     */
    public static synchronized HookDetectorReport isApplicationHookedInternal(int flags, int timeout)
    {
        int counter = controlCounter;
        int next = (counter ^ 3) + ((counter & 3) << 1);
        controlSeed = next % 128;
        int parity = next % 2;

        String[] classNames = new String[2];
        long uptimeMillis = SystemClock.uptimeMillis();
        // Negated sign of the uptime, -1 for any positive uptime, so the shift below becomes 128 -
        // 1 = 127.
        int uptimeSign = -(uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        classNames[0] = decodeString(null, ((uptimeSign | 0x80) << 1) - (uptimeSign ^ 0x80), null, "").intern();
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        // makeMeasureSpec(0, 0) is 0, so the shift is 0 + 127 = 127, the same value as the first
        // name.
        classNames[1] = decodeString(null, (measureSpec & 0x7f) + (measureSpec | 0x7f), null, "").intern();
        // Either class name that can be resolved counts as a hit.
        if ((isClassPresent(classNames) ? 1 : 0) != 0)
        {
            decodeString(null, 127 - TextUtils.indexOf("", "", 0, 0), null, "");
            // The left side equals flags ^ 1, which differs from flags for every value, so a found
            // class returns a report with bit 1 of flags toggled.
            if ((~(flags & 1) & (flags | 1)) != flags)
            {
                return new HookDetectorReport(flags, flags ^ 1);
            }
        }

        // Checksum over the current stack trace.
        ChecksumStream checksumStream = new ChecksumStream();
        // The stack trace text lists every frame on the current call path, so any change in that
        // path yields a different checksum.
        new RuntimeException().printStackTrace(new PrintStream(checksumStream));
        long checksum = ChecksumStream.checksumOf(checksumStream);
        // Enters only when the checksum equals the fixed value exactly.
        if ((checksum == 1078223722248L ? 61 : 36) != 36)
        {
            int counter2 = controlCounter;
            int next2 = (counter2 ^ 0x55) + ((counter2 & 0x55) << 1);
            controlSeed = next2 % 128;
            int parity2 = next2 % 2;
            int checksum32 = (int) checksum;
            int touchSlop = ViewConfiguration.getTouchSlop() >> 8;
            decodeString(null, ((touchSlop | 0x7f) << 1) - (touchSlop ^ 0x7f), null, "");
            // The left side equals flags ^ checksum32, so this is true exactly when the low 32
            // bits of the checksum are non-zero.
            if ((~(flags & checksum32) & (flags | checksum32)) != flags)
            {
                HookDetectorReport report = new HookDetectorReport(flags, checksum32 ^ flags);
                int next3 = controlSeed + 51;
                controlCounter = next3 % 128;
                int parity3 = next3 % 2;
                return report;
            }
        }

        // The native result must hold a decimal integer, a one-character separator, then the
        // detail text.
        String nativeReport = d(flags, timeout);
        int packedType = -ExpandableListView.getPackedPositionType(0L);
        // The separator's shift is 127 when the packed position type of 0 is 0.
        int sectionIndex = nativeReport.indexOf(decodeString(null, (packedType & 0x7f) + (packedType | 0x7f), null, ""));
        // If the separator is missing, indexOf gives -1 and substring throws; a non-numeric prefix
        // makes parseInt throw.
        int reportFlags = Integer.parseInt(nativeReport.substring(0, sectionIndex));
        String reportDetails = nativeReport.substring(sectionIndex + 1);
        // When the native side returns the caller's flags unchanged, a two-value report is
        // returned without reading the details.
        if (flags == reportFlags)
        {
            return new HookDetectorReport(flags, reportFlags);
        }
        float minVolume = AudioTrack.getMinVolume();
        int volumeSign = -(-(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        // The field separator's shift is 127 when the minimum volume is 0.0.
        String[] details = reportDetails.split(decodeString(null, (volumeSign ^ 0x7f) + ((volumeSign & 0x7f) << 1), null, ""));
        // Only exactly six fields fill the detailed report; any other count falls back to the
        // two-value report.
        if (details.length == 6)
        {
            HookDetectorReport detailedReport = new HookDetectorReport(flags,
                                                                       reportFlags,
                                                                       details[0],
                                                                       details[1],
                                                                       details[2],
                                                                       details[3],
                                                                       details[4],
                                                                       details[5]);
            int seed = controlSeed;
            int next4 = ((seed | 0x37) << 1) - (seed ^ 0x37);
            controlCounter = next4 % 128;
            int parity4 = next4 % 2;
            return detailedReport;
        }
        HookDetectorReport report = new HookDetectorReport(flags, reportFlags);
        int counter3 = controlCounter;
        int next5 = ((counter3 | 0x2f) << 1) - (counter3 ^ 0x2f);
        controlSeed = next5 % 128;
        // Returns when next5 is odd; the even path reaches the trap.
        if ((next5 % 2 == 0 ? 0 : 1) != 0)
        {
            return report;
        }
        // Fails on purpose when the control state is inconsistent.
        int length = ((Object[]) null).length;
        return report;
    }


    /**
     * Tries each name through a series of lookups and returns true at the first that succeeds;
     * only indices 0 and 1 are read, so the array must hold at least two names.
     */
    private static boolean isClassPresent(String... classNames)
    {
        int seed = controlSeed;
        int next = (seed & 0x27) + (seed | 0x27);
        controlCounter = next % 128;
        int i = 0;
        // Loops for i = 0 and i = 1.
        while ((i < 2 ? 93 : 6) == 93)
        {
            int step = controlSeed + 125;
            controlCounter = step % 128;
            String className;
            // The parity picks whether the class is initialized when found; either way a failure
            // falls through to the system class loader.
            if ((step % 2 != 0 ? 1 : 0) == 1)
            {
                className = classNames[i];
                try
                {
                    // Only Exception is caught, so an Error from the class's static initializer
                    // propagates to the caller.
                    Class.forName(className, true, HookDetector.class.getClassLoader());
                    return true;
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                className = classNames[i];
                try
                {
                    Class.forName(className, false, HookDetector.class.getClassLoader());
                    return true;
                }
                catch (Exception e2)
                {
                }
            }

            try
            {
                // Second try with the system class loader, without initializing the class.
                Class.forName(className, false, ClassLoader.getSystemClassLoader());
                return true;
            }
            catch (Exception e3)
            {
                // Asks a wrapper around the system loader whether it already holds the class.
                LoadedClassChecker loadedClassChecker = new LoadedClassChecker(ClassLoader.getSystemClassLoader());
                if (loadedClassChecker.isClassLoaded(className))
                {
                    return true;
                }

                boolean lookupFailed = false;
                // The reflective lookup below runs only below API level 28.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                {
                    int next2 = controlSeed + 15;
                    controlCounter = next2 % 128;
                    int parity2 = next2 % 2;
                    boolean releaseMatches;
                    if ((parity2 != 0 ? 0 : 1) != 0)
                    {
                        // ~-0 is -1, so the shift is 127 + 1 - 1 = 127, while the other branch
                        // uses 64 >> 0 = 64.
                        releaseMatches = (!Build.VERSION.RELEASE.equals(decodeString(null, 127 - ~-TextUtils.getTrimmedLength("") - 1, null, "")) ? 0 : 1) == 1;
                    }
                    else
                    {
                        releaseMatches = (!Build.VERSION.RELEASE.equals(decodeString(null, 64 >> TextUtils.getTrimmedLength(""), null, "")) ? 97 : 48) == 48;
                    }
                    if (!releaseMatches)
                    {
                        int seed3 = controlSeed;
                        int next3 = ((seed3 | 0x15) << 1) - (seed3 ^ 0x15);
                        controlCounter = next3 % 128;
                        int parity3 = next3 % 2;
                        try
                        {
                            int flingVelocity = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                            // For a maximum fling velocity below 65536 the shift is 127; the
                            // method is looked up by that decoded name with a (String, boolean,
                            // ClassLoader) signature.
                            Method declaredMethod = Class.class.getDeclaredMethod(decodeString(null, (flingVelocity ^ 0x7f) + ((flingVelocity & 0x7f) << 1), null, ""), String.class, boolean.class, ClassLoader.class);
                            declaredMethod.setAccessible(true);
                            try
                            {
                                // An exception thrown inside the invoked method means not found
                                // and moves on to the next name.
                                declaredMethod.invoke(null, className, Boolean.FALSE, ClassLoader.getSystemClassLoader());
                                return true;
                            }
                            catch (InvocationTargetException e4)
                            {
                            }
                        }
                        catch (NoSuchMethodException | IllegalAccessException e5)
                        {
                            lookupFailed = true;
                        }
                    }
                }
                // lookupFailed only skips this state update; the loop advances either way.
                if (!lookupFailed)
                {
                    int next4 = controlCounter + 71;
                    controlSeed = next4 % 128;
                    int parity4 = next4 % 2;
                }
                // ((i & 1) << 1) + (i ^ 1) equals i + 1, so from 0 it gives 1 and from 1 it gives
                // 2, which ends the loop.
                i = ((i & 1) << 1) + (i ^ 1);
            }
        }
        return false;
    }


    /**
     * Raises value, read as an unsigned 64-bit number, to a power modulo a number, both decoded
     * from hex strings, and keeps the low 64 bits.
     */
    static long scrambleLong(long value)
    {
        int next = controlCounter + 73;
        int seed = next % 128;
        controlSeed = seed;
        int parity = next % 2;
        BigInteger p;
        if ((value < 0L ? 1 : 0) != 0)
        {
            seed += 59;
            controlCounter = seed % 128;
            int parity2 = seed % 2;
            // Reads the value as unsigned.
            p = BigInteger.valueOf(value & 0x7fffffffffffffffL).subtract(BigInteger.valueOf(Long.MIN_VALUE));
        }
        else
        {
            p = BigInteger.valueOf(value);
            int counter = controlCounter;
            int next2 = (counter ^ 0x55) + ((counter & 0x55) << 1);
            controlSeed = next2 % 128;
            int parity2 = next2 % 2;
        }
        // Both shifts are 127: myPid() >> 22 is 0 for any pid below 4194304, and ~indexOf("", "")
        // - 1 cancels to 0 when that index is 0.
        long result = p.modPow(new BigInteger(decodeString(null, 127 - (android.os.Process.myPid() >> 22), null, "").intern(), 16),
                               new BigInteger(decodeString(null, 127 - ~TextUtils.indexOf("", "") - 1, null, "").intern(), 16)).longValue();
        int next3 = controlCounter + 5;
        controlSeed = next3 % 128;
        if ((next3 % 2 == 0 ? 32 : 0) != 0)
        {
            // Fails on purpose when the control state is inconsistent.
            int trap = 76 / 0;
            return result;
        }
        return result;
    }


    /**
     * Folds the high and low 32-bit halves of value into one int, with the parity choosing between
     * two different mixes.
     */
    static int foldToInt(long value)
    {
        int next = controlCounter + 45;
        controlSeed = next % 128;
        int folded;
        if ((next % 2 == 0 ? 83 : 2) != 83)
        {
            // The masks are bitwise complements, so this takes low-word bits where 0xaa55aa55 is
            // set and high-word bits elsewhere.
            folded = (int) value & 0xaa55aa55 | (int) (value >> 32) & 0x55aa55aa;
        }
        else
        {
            int high = (int) (value >> 32);
            // (h & m) | (h ^ m) equals h | m.
            int highMixed = high & 0x55aa55aa | high ^ 0x55aa55aa;
            int low = (int) value;
            int lowMixed = low & 0xaa55aa55 | low ^ 0xaa55aa55;
            // (a | b) & ~(a & b) is a ^ b, so every bit is the inverse of a low-word bit where
            // 0x55aa55aa is set and of a high-word bit elsewhere.
            folded = (lowMixed | highMixed) & ~(highMixed & lowMixed);
        }
        return folded;
    }


    /**
     * Decodes an encoded string constant.
     */
    private static String decodeString(String encodedChars, int shift, int[] encodedInts, String encodedBytes)
    {
        // Any failure, checked or not, leaves through rethrow without being wrapped.
        try
        {
            byte[] bytes = null;
            if (encodedBytes != null)
            {
                int next = controlCounter + 39;
                controlSeed = next % 128;
                int parity = next % 2;
                bytes = encodedBytes.getBytes("");
            }
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            char[] decodeArray = decodeTable;
            int offset = decodeOffset;
            boolean fromBytes = decodeFromBytes;
            int index = 0;
            // Modes are tried in order bytes, chars, ints; the first enabled one must have
            // non-null input or a NullPointerException is rethrown.
            if (fromBytes)
            {
                int next = controlSeed + 81;
                controlCounter = next % 128;
                int parity = next % 2;
                int length = bytes.length;
                char[] result = new char[length];
                for (int i = 0; (i < length ? 1 : 0) == 1; i++)
                {
                    // Output is reversed: output char i comes from input unit length-1-i, indexed
                    // at its signed byte plus shift, minus offset.
                    result[i] = (char) (decodeArray[bytes[length - 1 - i] + shift] - offset);
                }
                return new String(result);
            }
            if (decodeFromChars)
            {
                int next = controlCounter + 85;
                controlSeed = next % 128;
                int parity = next % 2;
                int length = chars.length;
                char[] result = new char[length];
                for (; (index < length ? 69 : 22) != 22; index++)
                {
                    // Chars and ints subtract the shift instead; for input "ab" with shift s,
                    // output char 0 is decodeArray['b' - s] - offset.
                    result[index] = (char) (decodeArray[chars[length - 1 - index] - shift] - offset);
                }
                return new String(result);
            }
            int length = encodedInts.length;
            char[] result = new char[length];
            while (index < length)
            {
                result[index] = (char) (decodeArray[encodedInts[length - 1 - index] - shift] - offset);
                index++;
                int next = controlSeed + 111;
                controlCounter = next % 128;
                int parity = next % 2;
            }
            return new String(result);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }


    /**
     * Native check whose result is parsed in isApplicationHookedInternal.
     */
    private static native String d(int flags, int timeout);


    /**
     * The cast to the type variable is erased, so any Throwable is thrown as is without being
     * declared; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }


    /**
     * Wraps a class loader to ask reflectively whether it already holds a class; its decoding and
     * control state are separate from the outer class.
     */
    static final class LoadedClassChecker
            extends ClassLoader
    {
        private static boolean decodeFromBytes = true;
        private static int controlCounter;
        private static int controlSeed = 1;
        private static char[] decodeTable = {};
        private static int decodeOffset = 36;
        private static boolean decodeFromChars = true;
        /**
         * Target of the reflective call; the superclass parent is only required by the ClassLoader
         * constructor.
         */
        private final ClassLoader loader;

        LoadedClassChecker(ClassLoader classLoader)
        {
            super(classLoader);
            this.loader = classLoader;
        }


        final boolean isClassLoaded(String className)
        {
            int counter = controlCounter;
            int next = ((counter | 0x3f) << 1) - (counter ^ 0x3f);
            controlSeed = next % 128;
            int parity = next % 2;
            int found;
            try
            {
                int scrollBarSize = ViewConfiguration.getScrollBarSize();
                // The method is looked up by a decoded name with a single String parameter; for a
                // scroll bar size below 256 the shift is 127.
                Method declaredMethod = ClassLoader.class.getDeclaredMethod(decodeString(null, (scrollBarSize >> 8) + 127, null, ""), String.class);
                declaredMethod.setAccessible(true);
                // 57 marks a non-null result and 5 a null one.
                found = declaredMethod.invoke(this.loader, className) != null ? 57 : 5;
            }
            catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
            {
                int counter2 = controlCounter;
                int next2 = (counter2 ^ 0x29) + ((counter2 & 0x29) << 1);
                controlSeed = next2 % 128;
                int parity2 = next2 % 2;
                // Any reflective failure is reported as not loaded.
                return false;
            }
            if (found != 5)
            {
                int next3 = controlSeed + 57;
                controlCounter = next3 % 128;
                return true;
            }
            int seed = controlSeed;
            int next4 = (seed & 0x19) + (seed | 0x19);
            controlCounter = next4 % 128;
            int parity4 = next4 % 2;
            return false;
        }

        /**
         * Decodes an encoded string constant.
         */
        private static String decodeString(String encodedChars, int shift, int[] encodedInts, String encodedBytes)
        {
            try
            {
                byte[] bytes = null;
                if (encodedBytes != null)
                {
                    int next = controlCounter + 95;
                    controlSeed = next % 128;
                    if ((next % 2 == 0 ? 43 : 65) != 65)
                    {
                        bytes = encodedBytes.getBytes("");
                        // Fails on purpose when the control state is inconsistent.
                        int trap = ((Object[]) null).length;
                    }
                    else
                    {
                        bytes = encodedBytes.getBytes("");
                    }
                }
                char[] chars = null;
                if ((encodedChars != null ? 55 : 88) != 88)
                {
                    int next = controlSeed + 65;
                    controlCounter = next % 128;
                    if (next % 2 != 0)
                    {
                        chars = encodedChars.toCharArray();
                        // Fails on purpose when the control state is inconsistent.
                        int trap = ((Object[]) null).length;
                    }
                    else
                    {
                        chars = encodedChars.toCharArray();
                    }
                }
                char[] decodeArray = decodeTable;
                int offset = decodeOffset;
                // 2 selects byte decoding, 16 the char or int paths.
                int mode = decodeFromBytes ? 2 : 16;
                int index = 0;
                if (mode != 2)
                {
                    if ((decodeFromChars ? 80 : 41) != 41)
                    {
                        int charCount = chars.length;
                        char[] charResult = new char[charCount];
                        for (int i = 0; i < charCount; i++)
                        {
                            // Same reversed table lookup as the outer decodeString, with the shift
                            // subtracted.
                            charResult[i] = (char) (decodeArray[chars[charCount - 1 - i] - shift] - offset);
                        }
                        String decoded = new String(charResult);
                        int next = controlSeed + 77;
                        controlCounter = next % 128;
                        if (next % 2 != 0)
                        {
                            // Fails on purpose when the control state is inconsistent.
                            int trap = 65 / 0;
                            return decoded;
                        }
                        return decoded;
                    }
                    int intCount = encodedInts.length;
                    char[] intResult = new char[intCount];
                    for (; index < intCount; index++)
                    {
                        int step = controlCounter + 19;
                        controlSeed = step % 128;
                        int stepParity = step % 2;
                        intResult[index] = (char) (decodeArray[encodedInts[intCount - 1 - index] - shift] - offset);
                    }
                    return new String(intResult);
                }
                int length = bytes.length;
                char[] result = new char[length];
                int next = controlCounter + 83;
                controlSeed = next % 128;
                int parity = next % 2;
                for (; index < length; index++)
                {
                    int step = controlCounter + 37;
                    controlSeed = step % 128;
                    int stepParity = step % 2;
                    // Bytes add the shift, matching the byte path of the outer decodeString.
                    result[index] = (char) (decodeArray[bytes[length - 1 - index] + shift] - offset);
                }
                return new String(result);
            }
            catch (Throwable thrown)
            {
                throw rethrow(thrown);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }


    /**
     * Folds all written bytes into a 40-bit checksum.
     */
    static final class ChecksumStream
            extends OutputStream
    {
        private static int writeSeed = 1;
        private static int writeCounter;
        /**
         * Running 40-bit value; only writes made through this instance change it.
         */
        private long checksum;

        private ChecksumStream()
        {
        }

        /**
         * Returns the checksum; the parity of writeSeed + 1 decides whether the deliberate failure
         * is reached.
         */
        static long checksumOf(ChecksumStream stream)
        {
            int seed = writeSeed;
            int next = ((seed | 1) << 1) - (seed ^ 1);
            writeCounter = next % 128;
            long value;
            if ((next % 2 != 0 ? 93 : 40) != 93)
            {
                value = stream.checksum;
            }
            else
            {
                value = stream.checksum;
                // Fails on purpose when the control state is inconsistent.
                ((ChecksumStream) null).superHashCode();
            }
            return value;
        }

        @Override
        public final void write(int b)
                throws IOException
        {
            int counter = writeCounter;
            int next = (counter & 0xf) + (counter | 0xf);
            int seed = next % 128;
            writeSeed = seed;
            int parity = next % 2;
            long current = checksum;
            // Once the checksum equals the fixed value, later writes leave it there.
            if ((current != 1078223722248L ? 68 : 98) != 98)
            {
                seed += 44;
                int step = seed - 1;
                int stepCounter = step % 128;
                writeCounter = stepCounter;
                int stepParity = step % 2;
                // Shifts left one bit, XORs the byte in and keeps 40 bits: from 0, writing 0x41
                // gives 0x41, then 0x42 gives 0x82 ^ 0x42 = 0xC0.
                checksum = (current << 1 ^ b) & 0xffffffffffL;
                int after = (stepCounter & 0x61) + (stepCounter | 0x61);
                writeSeed = after % 128;
                int afterParity = after % 2;
            }
            int seed2 = writeSeed;
            int check = (seed2 & 0x15) + (seed2 | 0x15);
            writeCounter = check % 128;
            // Returns when check is even; the odd path reaches the deliberate failure.
            if ((check % 2 != 0 ? 0 : 1) != 0)
            {
                return;
            }
            // Fails on purpose when the control state is inconsistent.
            ((ChecksumStream) null).superHashCode();
        }

        /**
         * Instance call used only as the target of the null-receiver traps.
         */
        private int superHashCode()
        {
            return super.hashCode();
        }
    }
}
