/*
 * A portrait test screen for the Bluetooth helper. Each button runs one operation against the
 * device whose MAC is typed into the text field: enable, disable, state query, scan, cancel scan
 * and list, bond, unbond, a 50-round echo test, or a test server. Blocking work runs on new
 * threads and reports through writeLog, which posts to the UI Handler so that only the main thread
 * appends to the result view. onCreate registers the Bluetooth receiver, and onDestroy unregisters
 * it and stops any running server. Disabling Bluetooth drops the server reference, so the next
 * server click builds a new server.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.bluetooth.test.BluetoothTestServer;
import com.landicorp.bluetooth.test.BtSignalTest;
import com.landicorp.file.FileCfg;
import com.landicorp.file.TestPreference;
import com.landicorp.poslog.Log;

import java.util.Arrays;

public class BluetoothActivity extends Activity {
    private static final String TAG = "landi_tag_AndComLib_bluetoothActivity";

    Bluetooth bluetooth;
    TestPreference testPreference;
    Button btn_enableBluetooth;
    Button btn_disableBluetooth;
    Button btn_stateBluetooth;
    Button btn_scanBluetooth;
    Button btn_discoveryBluetooth;
    Button btn_disBondDevice;
    Button btn_bondDevice;
    Button btn_cancelDiscovery;
    Button btn_communicationTest;
    Button btn_serverBluetooth;
    EditText et_resultView;
    EditText et_mac;
    /**
     * The target MAC. Click handlers that need it reload it from et_mac on the main thread before
     * starting their worker threads, and commTest reads this field.
     */
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bluetooth = new Bluetooth(this);
        testPreference = new TestPreference(this);
        // Registered here and unregistered in onDestroy, so each created activity registers
        // exactly once.
        bluetooth.registerBluetoothReceiver();
        // initActivity must come before setBtnListen, because that method reads et_mac and
        // attaches listeners to the buttons found here; calling them in the other order would use
        // null views.
        initActivity();
        setBtnListen();
    }

    private void initActivity() {
        et_resultView = (EditText) findViewById(R.id.bluetoothResultView);
        et_mac = (EditText) findViewById(R.id.et_deviceMac);
        btn_enableBluetooth = (Button) findViewById(R.id.enableBluetooth);
        btn_disableBluetooth = (Button) findViewById(R.id.disableBluetooth);
        btn_stateBluetooth = (Button) findViewById(R.id.stateBluetooth);
        btn_discoveryBluetooth = (Button) findViewById(R.id.discoveryBluetooth);
        btn_bondDevice = (Button) findViewById(R.id.bondDevice);
        btn_communicationTest = (Button) findViewById(R.id.communicationTest);
        btn_scanBluetooth = (Button) findViewById(R.id.scanBluetooth);
        btn_serverBluetooth = (Button) findViewById(R.id.serverBluetooth);
        btn_cancelDiscovery = (Button) findViewById(R.id.cancelDiscovery);
        btn_disBondDevice = (Button) findViewById(R.id.disBondDevice);
        // A default device is put into the field so that a test can run without typing.
        mac = "00:15:83:68:DB:C3";
        et_mac.setText(mac);
    }

    private void setBtnListen() {
        // Only the initial value; the state, bond, unbond and echo-test buttons read the field
        // again when clicked.
        mac = et_mac.getText().toString();

        btn_enableBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enable call runs on its own thread so the click returns at once; its outcome
                // reaches the screen only through writeLog.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeLog("蓝牙打开中...");
                        boolean ret = bluetooth.bluetoothEnable(true, true);
                        writeLog("蓝牙打开:" + ret);
                    }
                }.start();
            }
        });

        btn_disableBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeLog("蓝牙关闭中...");
                        boolean ret = bluetooth.bluetoothEnable(false, true);
                        writeLog("蓝牙关闭:" + ret);
                        // Drops the server reference so the server button can build a fresh server
                        // once Bluetooth is on again.
                        bluetoothTestServer = null;
                    }
                }.start();
            }
        });

        btn_stateBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state query runs on the main thread, and setText below replaces any earlier
                // output before the four lines are written.
                mac = et_mac.getText().toString();
                Log.i(TAG, "蓝牙是否打开:" + bluetooth.isBluetoothEnable());
                Log.i(TAG, "蓝牙可被检测到超时时间:" + bluetooth.getDiscoverableTimeout());
                Log.i(TAG, "蓝牙正在搜索:" + bluetooth.isDiscoverable());
                Log.i(TAG, "蓝牙和设备已经配对:" + bluetooth.isBond(mac));
                et_resultView.setText("蓝牙是否打开:" + bluetooth.isBluetoothEnable() + "\r\n");
                et_resultView.append("蓝牙可被检测到超时时间:" + bluetooth.getDiscoverableTimeout() + "\r\n");
                et_resultView.append("蓝牙正在搜索:" + bluetooth.isDiscoverable() + "\r\n");
                et_resultView.append("蓝牙和设备已经配对:" + bluetooth.isBond(mac) + "\r\n");

                // writeLog posts through the Handler, so these two lines appear after the text set
                // above.
                writeLog("Local Name:" + bluetooth.getLocalName());
                writeLog("Local Mac:" + bluetooth.getLocalMac());
            }
        });


        btn_discoveryBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_resultView.setText("设置蓝牙可被搜索到。。。");
                Intent intent = new Intent();
                // Opens BtSignalTest, which handles discoverability on its own screen.
                intent.setClass(BluetoothActivity.this, BtSignalTest.class);
                startActivity(intent);
            }
        });

        btn_scanBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_resultView.setText("扫描蓝牙设备。。。\r\n");
                // Starts the scan; the found devices are listed later by the cancel button.
                bluetooth.scanBluetoothDevices();
            }
        });

        btn_cancelDiscovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_resultView.setText("关闭蓝牙扫描。。。\r\n");
                bluetooth.cancelDiscovery();
                // Lists every device the helper has collected since the scan started, one log line
                // each.
                for (BluetoothDevice dev : bluetooth.getScanBluetoothDevices()) {
                    writeLog("Name:" + dev.getName() + " ; mac: " + dev.getAddress());
                }
            }
        });

        btn_bondDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mac = et_mac.getText().toString();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeLog("配对中...");
                        // Runs off the main thread with the MAC read at click time; the result is
                        // logged when bondDevice returns.
                        boolean ret = bluetooth.bondDevice(mac, true);
                        writeLog("配对：" + ret);
                    }
                }.start();
            }
        });

        btn_disBondDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mac = et_mac.getText().toString();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeLog("解配对中...");
                        boolean ret = bluetooth.disBondDevice(mac, true);
                        writeLog("取消蓝牙配对：" + ret);
                    }
                }.start();
            }
        });

        btn_communicationTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The MAC is captured on the main thread because commTest runs on the worker
                // thread and only reads the field.
                mac = et_mac.getText().toString();
                et_resultView.setText("蓝牙通讯测试...\r\n");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        commTest();
                    }
                }.start();
            }
        });

        btn_serverBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeLog("开启蓝牙服务端");
                        // At most one server is created per reference; the check and the creation
                        // both run on this worker thread.
                        if (bluetoothTestServer == null) {
                            bluetoothTestServer = new MyBluetoothTestServer(BluetoothActivity.this);
                            // The exit flag is cleared before starting, so a flag left set earlier
                            // cannot stop the new server; onDestroy sets it again and cancels the
                            // listener.
                            bluetoothTestServer.setExitTestFlag(false);
                            bluetoothTestServer.serverBluetooth();
                        }
                    }
                }.start();
            }
        });
    }

    BluetoothTestServer bluetoothTestServer = null;

    /**
     * Sends the server's log messages through the activity's writeLog, so they reach the result
     * view through the Handler.
     */
    class MyBluetoothTestServer extends BluetoothTestServer {
        public MyBluetoothTestServer(Context context) {
            super(context);
        }

        @Override
        public void writeLog(String msg) {
            BluetoothActivity.this.writeLog(msg);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestory");
        super.onDestroy();
        // Stops a running server before the activity goes away; if no server was ever started,
        // there is nothing to stop.
        if (bluetoothTestServer != null) {
            bluetoothTestServer.setExitTestFlag(true);
            bluetoothTestServer.cancelServerListen();
        }
        bluetooth.unregisteredBluetoothReceiver();
    }

    /**
     * The Handler is built while the activity is constructed on the main thread and uses that
     * thread's looper, so handleMessage always runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // writeLog stores the text under the TAG key, so it is read back under the same key.
            String msgStr = msg.getData().getString(TAG);
            msgStr += "\r\n";
            // The cursor is moved to the end so that the appended line is visible in the view.
            et_resultView.setSelection(et_resultView.length());
            Log.i(TAG, msgStr);
            et_resultView.append(msgStr);
            et_resultView.invalidate();

        }
    };

    /**
     * Shared by commTest and connectTest. Each round of commTest replaces it, and connectTest
     * closes any socket still held before reconnecting.
     */
    BluetoothSocket socket = null;

    /**
     * Any thread may call this. The text travels in a Bundle to the Handler, which appends it to
     * the view on the main thread.
     */
    public void writeLog(String msg) {
        Message msgObj = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(TAG, msg);
        msgObj.setData(bundle);
        handler.sendMessage(msgObj);
    }

    /**
     * Runs 50 rounds. Each round connects to mac, sends a 512-byte buffer from
     * FileCfg.createBuf(512, 1), reads up to 512 bytes with a timeout argument of 10000, and
     * compares the reply with a freshly built copy of the same buffer. A failed connect, a failed
     * send or a mismatch counts as a failure. For example, if round 1 fails to connect and rounds
     * 2 and 3 echo correctly, the log shows "success = 2/3".
     */
    private void commTest() {
        byte[] recvBuf = new byte[512];
        int sendLen = 512;
        int startNO = 1;
        int success = 0;
        int fail = 0;
        int count = 0;
        for (int i = 0; i < 50; i++) {
            count++;
            socket = bluetooth.connectBluetooth(mac);
            if (socket != null) {
                writeLog("重新连接蓝牙成功");

                writeLog("发送数据。。。");
                if (bluetooth.send(socket, FileCfg.createBuf(sendLen, startNO))) {
                    writeLog("数据发送成功，接收数据。。。");
                    // The receive buffer is cleared each round, so bytes left from an earlier
                    // reply cannot make a short read compare equal.
                    Arrays.fill(recvBuf, (byte) 0);
                    int readLen = bluetooth.read(socket, recvBuf, sendLen, 10000);
                    // The full 512 bytes are compared whatever readLen is, so a short read fails
                    // unless the missing bytes are zero in the expected buffer too.
                    if (FileCfg.cmpBuf(FileCfg.createBuf(sendLen, startNO), recvBuf)) {
                        success++;
                    } else {
                        fail++;
                    }
                    writeLog("读取数据长度：" + readLen);
                } else {
                    fail++;
                }

                // The socket is closed every round, so each round tests a fresh connection.
                bluetooth.closeBluetoothSocket(socket, true);

            } else {
                fail++;
                writeLog("连接蓝牙失败");
            }

            // Logged after every round, so the tally grows from 1 to 50 attempts.
            String title = "success = " + success + "/" + (fail + success);
            writeLog(title);
        }
    }

    /**
     * Runs a single round: it closes any held socket, reconnects, sends, and reads once, logging
     * the read length without comparing data.
     */
    private void connectTest() {
        byte[] recvBuf = new byte[512];
        int sendLen = 512;
        int startNO = 1;
        if (socket != null) {
            // The field is cleared only when the close succeeds; otherwise the old socket stays
            // referenced until the reconnect below overwrites it.
            if (bluetooth.closeBluetoothSocket(socket)) {
                socket = null;
                writeLog("断开蓝牙成功");
            } else {

                writeLog("断开蓝牙失败");
            }
        }

        writeLog("重新连接蓝牙");
        socket = bluetooth.connectBluetooth(mac);
        if (socket != null) {
            writeLog("重新连接蓝牙成功");

            writeLog("发送数据。。。");
            if (bluetooth.send(socket, FileCfg.createBuf(sendLen, startNO))) {
                writeLog("数据发送成功，接收数据。。。");
                int readLen = bluetooth.read(socket, recvBuf, sendLen, 10000);
                writeLog("读取数据长度：" + readLen);
            }

            bluetooth.closeBluetoothSocket(socket);
        } else {
            writeLog("连接蓝牙失败");
        }
    }
}
