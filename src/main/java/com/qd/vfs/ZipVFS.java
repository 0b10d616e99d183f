package com.qd.vfs;

import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * Reads files straight out of the web module's zip, under a root folder inside the archive, so the
 * local server can serve the module without unpacking it.
 */
public class ZipVFS {

    private static final ZipVFS INSTANCE = new ZipVFS();

    private ZipFile zipFile;
    private String root = "";

    public static ZipVFS getInstance() {
        return INSTANCE;
    }

    /**
     * @param rootPath folder inside the archive that paths are read from; null or "" for its top
     */
    public synchronized void initRootFile(ZipFile zipFile, String rootPath) {
        this.zipFile = zipFile;
        String r = rootPath == null ? "" : rootPath.replace('\\', '/');
        while (r.startsWith("/")) {
            r = r.substring(1);
        }
        this.root = r.isEmpty() || r.endsWith("/") ? r : r + "/";
    }

    /**
     * @return the entry's content, or null when the archive has no such file
     */
    public synchronized ZipInputStream getFileInputStream(String path) throws IOException, ZipException {
        FileHeader header = header(path);
        return header == null ? null : zipFile.getInputStream(header);
    }

    public synchronized long getFileSize(String path) throws IOException {
        try {
            FileHeader header = header(path);
            if (header == null) {
                throw new IOException("not in the archive: " + path);
            }
            return header.getUncompressedSize();
        } catch (ZipException e) {
            throw new IOException(e);
        }
    }

    private FileHeader header(String path) throws ZipException, IOException {
        if (zipFile == null) {
            throw new IOException("no archive opened");
        }
        FileHeader header = zipFile.getFileHeader(root + path);
        return header == null || header.isDirectory() ? null : header;
    }
}
