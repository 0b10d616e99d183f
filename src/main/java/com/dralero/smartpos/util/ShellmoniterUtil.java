/*
 * Sends a command string to a local filesystem-namespace socket and reads back a one-byte reply.
 * excuteCmd opens a fresh connection, writes the command, and polls every 100 ms until input
 * arrives or the timeout passes (30 s by default, in milliseconds). It then reads one byte and
 * closes the connection whether or not these steps succeed. close needs a prior successful open,
 * since the streams and socket are null until then.
 */
package com.dralero.smartpos.util;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeoutException;

/**
 * shell_monitor 本地socket客户端
 * */
public class ShellmoniterUtil
{
    private static final String SOCKET_ADDRESS = "/tmp/shell_monitor_sock";

    private static final LocalSocketAddress sAddress =
            new LocalSocketAddress(SOCKET_ADDRESS, LocalSocketAddress.Namespace.FILESYSTEM);

    private InputStream in;
    private OutputStream out;

    private LocalSocket socketfd;
    private boolean readflag = true;
    private boolean receiving;
    private byte[] buffer = new byte[1];
    private int timeout = 30*1000;

    public void open() throws Exception{
        Log.d("", "开始创建本地socket....");

        socketfd = new LocalSocket();
        try {
            socketfd.connect(sAddress);
        } catch (Exception e) {
            // Closing here frees the socket when connect fails, because excuteCmd calls close only
            // after open succeeds.
            socketfd.close();
            throw e;
        }
        in = socketfd.getInputStream();
        out = socketfd.getOutputStream();

        Log.d("", "本地socket创建成功，状态已连接");
    }

    public int excuteCmd(String cmd) throws Exception{
        open();
        try {
        out.write(cmd.getBytes());
        out.flush();
        long start = System.currentTimeMillis();
        do {
            Thread.sleep(100);
            if(System.currentTimeMillis() - start > timeout) {
                throw new TimeoutException();
            }
        }while (in.available() <= 0);
        in.read(buffer);
        } finally {
            close();
        }
        // The byte is sign-extended, so a reply of 0xFF returns -1.
        return buffer[0];
    }

    public void close() throws Exception{
        in.close();
        out.close();
        socketfd.close();

    }

    public void setTimeout(int timeout) throws Exception{
        this.timeout = timeout;
    }

    public void stopReceiving() throws Exception{
        receiving = false;
    }

}
