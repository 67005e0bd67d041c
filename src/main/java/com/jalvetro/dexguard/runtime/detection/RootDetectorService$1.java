/*
 * Passes only paths for which File.isDirectory is true, while stepping its own counter pair. A
 * mismatch in that pair's parity ends in a deliberate exception instead of an answer.
 */
package com.jalvetro.dexguard.runtime.detection;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
final class RootDetectorService$1
implements FileFilter
{
    private static int acceptCounter;
    private static int acceptSeed = 1;

    @Override
    public final boolean accept(File pathname)
    {
        int counter = acceptCounter;
        // Equals counter + 13, since (a & b) + (a | b) is a + b.
        int next = (counter & 0xd) + (counter | 0xd);
        acceptSeed = next % 128;
        int parity = next % 2 == 0 ? 0 : 1;
        boolean directory = pathname.isDirectory();
        if (parity != 1)
        {
            // Fails on purpose when the control state is inconsistent.
            ((RootDetectorService$1) null).superHashCode();
        }
        int seed = acceptSeed;
        int check = ((seed | 0x79) << 1) - (seed ^ 0x79);
        acceptCounter = check % 128;
        // An odd check reaches the trap, an even one returns the result.
        if ((check % 2 != 0 ? 94 : 72) != 72)
        {
            // Fails on purpose when the control state is inconsistent.
            int trap = 96 / 0;
            return directory;
        }
        return directory;
    }

    private int superHashCode()
    {
        return super.hashCode();
    }
}
