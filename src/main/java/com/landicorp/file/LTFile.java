/*
 * Wraps java.io.File for existence checks, directory creation, recursive directory removal, and
 * creation and deletion of single files, each reporting success as a boolean. It also keeps a
 * cache of streams per path. openFile opens an output stream and an input stream for a path and
 * stores them in two maps under that exact path string. The writeFile overloads look the output
 * stream up by the same string, so openFile must succeed for a path before anything can be written
 * to it, and the streams stay open in the maps between writes.
 */
package com.landicorp.file;

import com.landicorp.poslog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LTFile {

    private static final String TAG = "landi_tag_andcomlib_LTFile";

    /**
     * Both maps are keyed by the path string exactly as it was passed to openFile, so two
     * spellings of one file get separate entries; after openFile a path is in both maps or in
     * neither.
     */
    HashMap<String, FileOutputStream> writeMap = new HashMap<String, FileOutputStream>();
    HashMap<String, FileInputStream> readMap = new HashMap<String, FileInputStream>();
    /**
     * 判断文件是否存在
     *
     * @param file
     * @return
     */
    public boolean isExists(File file){
        return file.exists();
    }
    /**
     * 判断文件是否存在
     *
     * @param dir
     * @return
     */
    public boolean isExists(String dir) {
        File file = new File(dir);
        return isExists(file);
    }
    /**
     * 创建文件夹；根目录用户自己创建 例如：/root/file目录
     *
     * @param dir
     * @return
     */
    public boolean mkDir(String dir) {
        if(dir == null){
            return false;
        }
        boolean result = false;
        File file = new File(dir);

        // An existing path counts as success even when it is a regular file and not a directory.
        // Otherwise mkdirs also creates any missing parents and returns false if any step fails.
        if (file.exists()) {
            result = true;
        }else  {
            result = file.mkdirs();
        }
        return result;
    }
    /**
     * 删除目录
     *
     * @param dir 按照linux目录结构删除
     * @return
     */
    public boolean rmDir(String dir) {
        // dir must be non-null; unlike mkDir there is no null check, so null throws
        // NullPointerException here.
        if(!dir.endsWith(File.separator)){
            dir += File.separator;
        }
        boolean result = true;
        File dirFile = new File(dir);

        // A missing path or a regular file gives false and nothing is deleted.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be read, for example on an I/O error.
        if (files == null) {
            return false;
        }
        // Removal is depth first: files go through deleteFile, which logs each one, and
        // subdirectories recurse. The loop stops at the first failure and leaves the remaining
        // entries and this directory in place, so false can mean a partly emptied tree.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                result = deleteFile(file.getAbsolutePath());
                if (!result) {
                    break;
                }
            }
            // 删除子目录
            else {
                result = rmDir(file.getAbsolutePath());
                if (!result) {
                    break;
                }
            }
        }
        // The directory itself is deleted only once every child is gone, because File.delete fails
        // on a non-empty directory.
        if (result) {
            // 删除当前目录
            result = dirFile.delete();
        }
        return result;
    }
    /**
     * 创建文件
     *
     * @param file  文件绝对路径
     * @return
     */
    public boolean createNewFile(String file){
        return createNewFile(new File(file));
    }
    /**
     * 创建文件
     *
     * @param file  文件绝对路径
     * @return
     */
    public boolean createNewFile(File file){
        boolean result = false;
        try {
            // Any existing path, file or directory, counts as success. File.createNewFile throws
            // IOException when the parent directory is missing; that exception is printed and the
            // method returns false.
            if (!file.exists()) {
                result = file.createNewFile();
            }else{
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除文件
     * @param file
     * @return
     */
    public boolean deleteFile(String file){
        return deleteFile(new File(file));
    }

    /**
     * 删除文件
     * @param file
     * @return
     */
    public boolean deleteFile(File file)   {
        boolean result = false;
        // Only regular files are deleted; a directory or a missing path gives false and is still
        // logged.
        if(file.isFile() && file.exists()){
            result = file.delete();
        }
        Log.i(TAG,"rmFile " + file.getAbsolutePath() + " " + result);
        return result;
    }

    /**
     * Opens the file and caches its write and read streams
     * @param filePath 文件绝对路径
     * @param addToFile 是否在文件末尾追加
     * @return
     */
    public boolean openFile(String filePath, boolean addToFile) {

        File tFile = null;
        // Streams are opened only when the path is in neither map, so a later call for a cached
        // path reopens nothing and ignores addToFile.
        if (!writeMap.containsKey(filePath) && !readMap.containsKey(filePath)) {
            tFile = new File(filePath);
            // || binds tighter than ?:, so this reads (exists || created), and createNewFile runs
            // only for a missing file.
            boolean isExists = isExists(tFile) || createNewFile(tFile) ? true : false;
            if (isExists) {

                try {
                    // The output stream opens first. With addToFile false it truncates the file
                    // before the input stream opens, so the input stream never sees the old
                    // content.
                    FileOutputStream fileOutputStream = new FileOutputStream(tFile, addToFile);
                    FileInputStream fileInputStream = new FileInputStream(filePath);
                    // The maps are filled only after both streams have opened. If either
                    // constructor throws, nothing is cached and the method returns false.
                    writeMap.put(filePath, fileOutputStream);
                    readMap.put(filePath, fileInputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // True only when the path's streams are cached, by this call or an earlier one.
        return writeMap.containsKey(filePath);
    }

    /**
     * fd is the path string given to openFile; if no stream is cached under it, the method returns
     * false.
     */
    public boolean writeFile(String fd, String buf, boolean isEndWitthEof) {
        boolean result = false;
        final FileOutputStream fileOutputStream = writeMap.get(fd);
        if (fileOutputStream == null) {
            return false;
        }
        OutputStreamWriter oWriter = null;
        try {
            // A new writer wraps the cached stream on each call and is flushed but not closed, so
            // the underlying stream stays open for later writes. UTF-8 is a charset every Java
            // platform must support.
            oWriter = new OutputStreamWriter(fileOutputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            oWriter.write(buf);
            oWriter.flush();

        } catch (IOException e) {
            // An IOException from the write or the flush is printed and the method returns false.
            e.printStackTrace();
            return false;
        }

        result = true;

        return result;
    }

    /**
     * Writes and flushes the raw bytes. IOException is printed and false is returned.
     */
    public boolean writeFile(String fd, byte[] buf, boolean isEndWitthEof) {
        boolean result = false;
        // As in the String overload, fd must be a path already opened with openFile.
        final FileOutputStream fileOutputStream = writeMap.get(fd);
        if (fileOutputStream == null) {
            return false;
        }

        try {
            fileOutputStream.write(buf);
            fileOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        result = true;

        return result;
    }

    public boolean readFile() {
        return true;
    }

    public boolean closeFile(String fd) {
        return true;
    }

}
