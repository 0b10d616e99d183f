/*
 * Base class that loads native libraries from one fixed directory and formats bytes as hex, plus
 * an inner byte RingBuffer. The buffer reads at head and writes at tail, wrapping both at the
 * array length, with a full flag to tell a full buffer from an empty one when head equals tail.
 */
package com.dralero.dev_manager;

public class Utils {
    private static final String LIB_PATH_PREFIX = "/data/ct/lib/";

    static {
        // Runs once when Utils is first initialised, including through a subclass, before any
        // library loaded by loadJniLib.
        System.load(LIB_PATH_PREFIX + "libdm_dev_manager.so");
    }

    /**
     * Prints the first cnt bytes as two uppercase hex digits and a space each, with a newline
     * after every 8th byte; for {0x0A, 0xFF} and cnt 2 the result is "0A FF ". cnt must not exceed
     * hex.length.
     */
    static String formatHex(byte[] hex, int cnt) {
        String ret = new String();

        for (int i = 0; i < cnt; i++) {
            String tmp = String.format("%02X ", hex[i]);
            ret += tmp;
            if ((i + 1) % 8 == 0) {
                ret += '\n';
            }
        }
        return ret;
    }

    static void loadJniLib(String libName) {
        System.load(LIB_PATH_PREFIX + libName);
    }

    public class RingBuffer {

        private byte[] buffer;

        private int head;
        private int tail;
        /**
         * Set by store when a write fills the buffer, cleared by any read of one or more bytes.
         */
        private boolean full;

        public RingBuffer(int size) {
            buffer = new byte[size];

            head = 0;
            tail = 0;
        }

        /**
         * Counts the bytes from head to tail, wrapping past the end. Example: length 8, head 6,
         * tail 2 gives 8 - (6 - 2) = 4. Equal head and tail read as 0 unless the buffer is full.
         */
        private int getRestLen() {
            return full ? buffer.length : tail >= head ? tail - head : buffer.length - (head - tail);
        }

        public boolean bufferEmpty() {
            return buffer == null || getRestLen() <= 0;
        }

        /**
         * 将data数据存入缓冲区
         *
         * @param data 需要存入的数据，其长度如果大于缓冲区可接受的最大值，则只会取其尾部的数据存入
         * @return 存取成功返回true，否则为false
         * 缺陷：会出现已存储但尚未读取的数据被覆盖。
         */
        public boolean store(byte[] data) {
            if (buffer == null) {
                return false;
            }

            int storeData = data.length;
            if (data.length > buffer.length)
                storeData = buffer.length;

            int restLen = getRestLen();

            int tmpTail = (tail + storeData) % buffer.length;

            if (tail + storeData <= buffer.length) {
                System.arraycopy(data, data.length - storeData, buffer, tail, storeData);
                tail += storeData;
            } else {
                // Wrapping write, e.g. length 8, tail 6, 4 bytes: 2 bytes go to slots 6 and 7, 2
                // to slots 0 and 1, and tail ends at 2.
                int headLen = buffer.length - tail;
                int tailLen = storeData - headLen;

                System.arraycopy(data, data.length - storeData, buffer, tail, headLen);
                System.arraycopy(data, data.length - storeData + headLen, buffer, 0, tailLen);
                tail = tailLen;
            }

            // When the write is at least the free space, the oldest data is overwritten and head
            // jumps to tail: with length 8 and 5 bytes stored, a 3-byte write makes the buffer
            // full. An empty array changes nothing.
            if (storeData > 0 && storeData >= (buffer.length - restLen)) {
                head = tail;
                full = true;
            }

            return true;
        }

        /**
         * 从缓冲区取出数据
         *
         * @param len 需要取出数据的长度，如果超过剩余数据长度，则会将剩余数据全部取出
         * @return 返回读取出的数据
         */
        public byte[] read(int len) {
            if (buffer == null) {
                return null;
            }

            int restLen = getRestLen();
            if (restLen == 0) {
                return null;
            }

            byte[] ret;
            int readLen = len;
            if (len > restLen)
                readLen = restLen;

            ret = new byte[readLen];
            if (readLen > 0) {
                full = false;
            }
            // head wraps the way tail does in store; e.g. length 8, head 6, reading 4 copies slots
            // 6, 7, 0, 1 and leaves head at 2.
            if (head + readLen <= buffer.length) {
                System.arraycopy(buffer, head, ret, 0, readLen);
                head += readLen;
            } else {
                int headLen = buffer.length - head;
                int tailLen = readLen - headLen;

                System.arraycopy(buffer, head, ret, 0, headLen);
                System.arraycopy(buffer, 0, ret, headLen, tailLen);
                head = tailLen;
            }

            return ret;
        }

        /**
         * 从缓冲取出全部剩余数据，没有数据则返回空。
         */
        public byte[] read() {
            if (buffer == null) {
                return null;
            } else {
                return read(buffer.length);
            }
        }
    }
}
