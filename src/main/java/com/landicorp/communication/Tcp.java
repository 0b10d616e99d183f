/*
 * Blocking TCP helpers: open and close client sockets, send bytes, and receive with either one
 * read or a loop that fills a requested length. Also creates server sockets, accepts one client,
 * and closes them. Failures never reach the caller as exceptions; they are printed and turned into
 * null, false or -1. The host and port given to connectSocket first pass through
 * ServerSetting.host and ServerSetting.port.
 */
package com.landicorp.communication;

import com.landicorp.config.ServerSetting;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Tcp {
    private static final String                                TAG          = "landi_tag_andcomlib_Tcp";
    public Tcp() {
    }
    /**
     * 连接服务器
     * 
     * @param remoteIP
     *            IP地址
     * @param remotePort
     *            端口号
     * @param timeout
     *            连接超时时间
     * 
     * @return Socket
     */
    public Socket connectSocket(String remoteIP, int remotePort, int timeout) {
        Socket mSocket = new Socket();
        // The address is resolved from what ServerSetting returns, while the log below prints the
        // caller's original IP and port.
        InetSocketAddress socketAddress = new InetSocketAddress(ServerSetting.host(remoteIP), ServerSetting.port(remotePort));
        try {
            // Timeout is in milliseconds, and 0 waits without limit. Any failure, including a
            // timeout or unresolved host, makes the method return null.
            mSocket.connect(socketAddress, timeout);
        } catch (Exception e) {
            e.printStackTrace();
            mSocket = null;
        }
        Log.i(TAG, "connect ip:" + remoteIP + " port:" + remotePort
                + (mSocket == null ? " error" : " success"));
        return mSocket;
    }

    /**
     * 关闭连接
     * 
     * @param mSocket
     *            需要关闭的mSocket
     * @return true 关闭成功，否则关闭失败
     */
    public boolean closeSocket(Socket mSocket) {
        boolean bret = true;
        // A null socket is treated as closed and returns true without logging.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception e) {
                bret = false;
                e.printStackTrace();
            }
            Log.i(TAG, "close socket " + bret);
        }
        return bret;
    }

    /**
     * 通过socket 发送数据
     * 
     * @param mSocket
     *            需要发送数据mSocket
     * @param data
     *            数据
     * @return true 发送成功；false 发送失败
     */
    public synchronized boolean sendMsg(Socket mSocket, byte[] data) {
        boolean bret = true;
        try {
            // 获取OutputStream流
            OutputStream out = mSocket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            bret = false;
        }
        Log.i(TAG, "sendMsg " + bret);
        return bret;
    }

    /**
     * 接收数据
     * 
     * @param mSocket
     *            需要接收数据的socket
     * @param data
     *            用于存储接收的数据memory
     * @return 接收到的数据长度
     */
    public int receiveMsg(Socket mSocket, byte[] data) {
        int msgLengh = -1;
        try {

            InputStream mInputStream = mSocket.getInputStream();
            // A single read may fill only part of the array. It returns -1 at end of stream or on
            // an IOException.
            msgLengh = mInputStream.read(data);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return msgLengh;
    }

    /**
     * 循环接收数据，直至收到getLen长度的数据、流结束或超时
     * 
     * @param mSocket
     *            需要接收数据的socket
     * @param receiveData
     *            用于存储接收的数据
     * @param getLen
     *            接收的长度
     * @param timeout
     *            接收超时时间
     * @return 接收到的数据长度，未收到数据时返回-1
     */
    public int receiveMsg(Socket mSocket, byte[] receiveData, int getLen, int timeout) {
        int getCount = 0;
        int receiveLength = -1;
        // Each read lands in tempData and is copied to receiveData at offset getCount, so
        // receiveData needs room for getLen bytes. With getLen 0 the loop is skipped and 0 is
        // returned.
        byte[] tempData = new byte[getLen];
        try {
            // The timeout limits each read, not the whole loop, so the total wait can exceed it.
            mSocket.setSoTimeout(timeout);

            while (getCount != getLen) {
                receiveLength = mSocket.getInputStream().read(tempData, 0, getLen - getCount);

                if (receiveLength != -1) {
                    if (receiveLength != 0) {
                        System.arraycopy(tempData, 0, receiveData, getCount, receiveLength);
                        getCount += receiveLength;
                    }

                } else {
                    // End of stream returns the bytes already gathered, e.g. 4 of 10, and returns
                    // -1 only when nothing arrived.
                    if(getCount == 0){
                        getCount = -1;
                    }
                    break;
                }
                Sleeper.sleep(10);
            }
        } catch (Exception e) {
            // A read timeout or other error keeps a partial count, so callers must compare the
            // result with getLen.
            if(getCount == 0){
                getCount = -1;
            }
            e.printStackTrace();
        }
        Log.i(TAG, "receiveMsg end . length = " + getCount);
        return getCount;
    }

    /** 创建服务器socket */
    public ServerSocket createServerSocket(int port) {
        ServerSocket serverSocket = null;
        try {
            // Binds the port on all local interfaces. Port 0 takes a free ephemeral port, and
            // failure returns null.
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "createServerSocket " + serverSocket);
        return serverSocket;
    }

    /** 监听客户端请求，直至监听到连接或超时 */
    public Socket serverSocketAccept(ServerSocket serverSocket,int timeout) {
        Socket mSocket = null;
        try {
            // The timeout stays set on the server socket for later accepts. A timeout raises
            // SocketTimeoutException, an IOException, so null is returned.
            serverSocket.setSoTimeout(timeout);
            mSocket = serverSocket.accept();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "serverSocketAccept " + mSocket);
        return mSocket;

    }

    /** 释放ServerSocket */
    public boolean serverSocketClose(ServerSocket serverSocket) {
        boolean bret = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
            bret = false;
            e.printStackTrace();
        }
        Log.i(TAG, "serverSocketClose " + bret);
        return bret;
    }

}
