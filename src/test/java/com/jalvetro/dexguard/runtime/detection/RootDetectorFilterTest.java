/*
 * Checks that the RootDetectorService$1 filter accepts an existing directory but rejects an
 * ordinary file and a path that does not exist.
 */
package com.jalvetro.dexguard.runtime.detection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RootDetectorFilterTest
{
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void acceptsFoldersOnly() throws Exception
    {
        RootDetectorService$1 filter = new RootDetectorService$1();
        assertTrue(filter.accept(temporaryFolder.newFolder("bin")));
        assertFalse(filter.accept(temporaryFolder.newFile("su")));
        // The path is built but never created, so nothing exists there.
        assertFalse(filter.accept(new File(temporaryFolder.getRoot(), "missing")));
    }
}
