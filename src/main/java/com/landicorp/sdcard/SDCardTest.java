/*
 * JUnit 3 checks for SDCard that expect a device with mounted storage. They cover the mount state
 * and non-zero sizes, plus a path check that creates a file under the returned path and looks for
 * it under a fixed mount path.
 */
package com.landicorp.sdcard;

import com.landicorp.file.FileCfg;

import junit.framework.TestCase;

public class SDCardTest extends TestCase {
    SDCard sdCard = new SDCard();

    public void testIsSDCardMount() throws Exception {
        assertEquals(true, sdCard.isSDCardMount());
    }

    public void testGetSDCardPath() throws Exception {
        FileCfg fileCfg = new FileCfg();
        String testfilename = "111222.txt";
        String testfilepath = sdCard.getSDCardPath() + testfilename;
        if (fileCfg.mkFile(testfilepath) == true) {
            boolean isexist = fileCfg.isExists("/mnt/sdcard/" + testfilename);
            // The file is removed before the assertion, so it is cleaned up even when the check
            // fails.
            fileCfg.rmFile(testfilepath);
            assertEquals(true, isexist);
        } else {
            assertTrue("mk test file error", false);
        }
    }

    public void testGetAvailableSize() throws Exception {
        assertEquals(true, sdCard.getAvailableSize() != 0);
    }

    public void testGetTotalSize() throws Exception {
        assertEquals(true, sdCard.getTotalSize() != 0);
    }
}
