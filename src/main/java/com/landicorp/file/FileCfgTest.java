/*
 * Exercises the FileCfg helpers with JUnit 3 style tests on real files under /mnt/sdcard, so it
 * needs writable storage there. Most tests create a fixed path, assert on it, then remove it with
 * rmDir or rmFile. A failed assertion stops a test before its cleanup, so several tests first
 * delete the same path to keep leftovers from an earlier run from breaking them. Buffer tests
 * build data with createBuf and compare it with cmpBuf, checking the two against each other and
 * against arrays filled by hand. Each test instance gets its own FileCfg from the constructor.
 */
package com.landicorp.file;

import java.io.File;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * Junit style testing for {@link FileCfg}
 */
public class FileCfgTest extends TestCase {

    FileCfg fileCfg;
    
    public FileCfgTest() {
        super();
        fileCfg = new FileCfg();
    }

    /**
     * Calls randomInt(10) a hundred times and fails if any result equals 10, so the bound is
     * expected to be exclusive; values below zero are not checked.
     */
    public void testRandomInt() throws Exception {
        for (int i = 0; i < 100; i++) {
            if (FileCfg.randomInt(10) == 10) {
                assertTrue(false);
            }
        }
        assertTrue(true);
    }

    /**
     * Makes test0 to test9 in one directory and expects getDirectoryFile to append them to the
     * list in that name order, as absolute paths. Nothing is removed first, so files left behind
     * by an earlier failed run would change the count of 10.
     */
    public void testGetDirectoryFile() throws Exception {
        String testFilePath = "/mnt/sdcard/FileTest";
        assertEquals(true,fileCfg.mkDir(testFilePath));

        for (int i = 0;i < 10;i++) {
            String dirs = testFilePath + "/test" + i;
            boolean mkFile = fileCfg.mkFile(dirs);
            assertTrue("mkfile "+i+" error",mkFile);
        }

        ArrayList<File> files = new ArrayList<File>();
        FileCfg.getDirectoryFile(testFilePath,files);

        assertEquals(10,files.size());
        for (int i = 0;i < 10;i++) {
            assertEquals(testFilePath + "/test" + i,files.get(i).getAbsolutePath());

        }

        assertEquals(true,fileCfg.rmDir(testFilePath));
    }

    public void testMaxFileList() throws Exception {
        String testFilePath = "/mnt/sdcard/FileTest";
        fileCfg.rmDir(testFilePath);
        assertEquals(true,fileCfg.mkDir(testFilePath));

        for (int i = 0;i < 10;i++) {
            String dirs = testFilePath + "/test" + i;
            boolean mkFile = fileCfg.mkFile(dirs);
            assertTrue("mkfile "+i+" error",mkFile);

            // File i gets (10 - i) * 1024 bytes, so test0 holds 10240 bytes and test9 holds 1024:
            // sizes fall as the names rise.
            assertEquals(true,fileCfg.writeFile(dirs,FileCfg.createBuf((10 - i)*1024,2),false));
        }

        ArrayList<File> files = new ArrayList<File>();
        FileCfg.getDirectoryFile(testFilePath,files);

        File[] max = FileCfg.maxFileList(files);

        assert max != null;
        assertEquals(max.length,10);

        // Expects maxFileList to return the files in ascending size. With i = 9, max[9] must be
        // test0 (10240 bytes, the largest); with i = 0, max[0] must be test9 (1024 bytes, the
        // smallest).
        for (int i = 9;i >= 0;i --) {
            String dirs = testFilePath  + "/test" + (9 - i);
            assertTrue(dirs.equals(max[i].getAbsolutePath()));
        }

        assertEquals(true,fileCfg.rmDir(testFilePath));
    }

    public void testCreateBuf() throws Exception {
        //getBufTest
        byte[] buf1 = FileCfg.createBuf(1024,3);
        // The reference arrays are filled by hand, so createBuf is checked against known bytes and
        // not against itself: mode 3 must give 1024 zero bytes and mode 1 must give 1024 bytes of
        // 0xFF.
        byte[] cmpBuf = new byte[1024];

        for (int i = 0; i < cmpBuf.length; i++) {
            cmpBuf[i] = 0;
        }
        assertTrue(FileCfg.cmpBuf(buf1,cmpBuf));

        buf1 = FileCfg.createBuf(1024,1);
        for (int i = 0; i < cmpBuf.length; i++) {
            cmpBuf[i] = (byte)0xFF;
        }
        assertTrue(FileCfg.cmpBuf(buf1,cmpBuf));

        // Mode 4 output only has to differ from the all-0xFF reference.
        byte[] noramlBuf = FileCfg.createBuf(1024,4);
        assertFalse(FileCfg.cmpBuf(noramlBuf,cmpBuf));
    }

    public void testCmpBuf() throws Exception {
        //full
        byte[] buf24 = FileCfg.createBuf(1024,1);
        byte[] buf50 = FileCfg.createBuf(1024,1);

        assertTrue(FileCfg.cmpBuf(buf24,buf50));

        buf50 = FileCfg.createBuf(1024,3);
        assertFalse(FileCfg.cmpBuf(buf24,buf50));

        // Same fill but one byte shorter must still compare unequal, so the length is part of the
        // comparison.
        buf50 = FileCfg.createBuf(1023,1);
        assertFalse(FileCfg.cmpBuf(buf24,buf50));
    }

    /**
     * For two equal 0xFF buffers, the three-argument cmpBuf must give true when the flag is false
     * and false when it is true.
     */
    public void testCmpBuf1() throws Exception {
        byte[] buf24 = FileCfg.createBuf(1024,1);
        byte[] buf50 = FileCfg.createBuf(1024,1);
        //compare
        assertTrue(FileCfg.cmpBuf(buf24,buf50,false));
        assertFalse(FileCfg.cmpBuf(buf24,buf50,true));
    }

    /**
     * Expects getLRC to give 0 both for 1024 zero bytes and for 1024 bytes of 0xFF.
     */
    public void testGetLRC() throws Exception {

        byte[] buf2 = FileCfg.createBuf(1024,3);
        int lrc2 = FileCfg.getLRC(buf2);
        assertEquals(lrc2,0);

        byte[] buf24 = FileCfg.createBuf(1024,1);
        int lrc24 = FileCfg.getLRC(buf24);
        assertEquals(lrc24,0);
    }

    @Test
    public void testIsExists() throws Exception {
        String path = "/mnt/sdcard/11221122.txt";
        assertTrue(fileCfg.mkFile(path));
        assertTrue(fileCfg.isExists(path));
        assertTrue(fileCfg.rmFile(path));
        assertFalse(fileCfg.isExists(path));
    }

    /**
     * Same create, check, remove round trip as testIsExists, but through the File overloads.
     */
    public void testIsExists1() throws Exception {
        File path = new File("/mnt/sdcard/11221122.txt");
        assertTrue(fileCfg.mkFile(path));
        assertTrue(fileCfg.isExists(path));
        assertTrue(fileCfg.rmFile(path));
        assertFalse(fileCfg.isExists(path));
    }

    public void testMkDir() throws Exception {
        String testPath = "/mnt/sdcard/11111111111";
        assertTrue(fileCfg.mkDir(testPath));
        assertTrue(fileCfg.isExists(testPath));
        // Existence alone would also pass for a plain file, so the test also checks that the path
        // is a directory.
        assertTrue(new File(testPath).isDirectory());
        assertTrue(fileCfg.rmDir(testPath));
    }

    public void testRmDir() throws Exception {
        String testPath = "/mnt/sdcard/11111111111";
        assertTrue(fileCfg.mkDir(testPath));
        assertTrue(fileCfg.rmDir(testPath));
        assertFalse(fileCfg.isExists(testPath));
    }

    public void testMkFile() throws Exception {
        String testPath = "/mnt/sdcard/test11112222.txt";
        fileCfg.rmFile(testPath);

        assertTrue(fileCfg.mkFile(testPath));
        assertTrue(fileCfg.isExists(testPath));

        assertTrue(fileCfg.rmFile(testPath));
    }

    public void testMkFile1() throws Exception {
        File testPath = new File("/mnt/sdcard/test11112222.txt");
        fileCfg.rmFile(testPath);

        assertTrue(fileCfg.mkFile(testPath));
        assertTrue(fileCfg.isExists(testPath));

        // Cleans up through the String overload, which names the same path as the File used above.
        assertTrue(fileCfg.rmFile("/mnt/sdcard/test11112222.txt"));
    }

    public void testRmFile() throws Exception {
        File testPath = new File("/mnt/sdcard/test11112222.txt");
        fileCfg.rmFile(testPath);
        assertTrue(fileCfg.mkFile(testPath));
        assertTrue(fileCfg.isExists(testPath));
        assertTrue(fileCfg.rmFile(testPath));
        assertFalse(fileCfg.isExists(testPath));
    }

    public void testRmFile1() throws Exception {
        String testPath = "/mnt/sdcard/test11112222.txt";
        fileCfg.rmFile(testPath);

        assertTrue(fileCfg.mkFile(testPath));
        assertTrue(fileCfg.isExists(testPath));

        assertTrue(fileCfg.rmFile(testPath));
        assertFalse(fileCfg.isExists(testPath));
    }

    public void testWriteFile() throws Exception {
        String testFilePath = "/mnt/sdcard/FileTest/aabbcc.txt";
        fileCfg.rmFile(testFilePath);

        byte[] buf24 = FileCfg.createBuf(1024,1);
        assertTrue(fileCfg.mkFile(testFilePath));

        assertTrue(fileCfg.writeFile(testFilePath,buf24,false));

        assertEquals(1024L,fileCfg.getFileLength(testFilePath));

        // Removing the parent directory also deletes the file inside it, so no separate rmFile is
        // needed.
        assertTrue(fileCfg.rmDir("/mnt/sdcard/FileTest"));
    }

    public void testReadFile() throws Exception {
        String testFilePath = "/mnt/sdcard/FileTest/aabbcc.txt";
        byte[] buf24 = FileCfg.createBuf(1024,1);

        // There is no mkFile call here: writeFile is expected to succeed whether or not the file
        // already exists.
        assertTrue(fileCfg.writeFile(testFilePath,buf24,false));
        assertEquals(1024L,fileCfg.getFileLength(testFilePath));

        byte[] readBuf = new byte[1024];
        // readFile must report 1024 bytes read into the 1024-byte buffer before the contents are
        // compared.
        assertEquals(fileCfg.readFile(testFilePath,readBuf,1024),1024);

        assertTrue(FileCfg.cmpBuf(buf24,readBuf));

        assertTrue(fileCfg.rmDir("/mnt/sdcard/FileTest"));
    }
}
