/*
 * Drives a Bluetooth LE test screen: tapping an entry of the list built by getData runs the
 * matching BluetoothLe call, chosen by list position in setListener. Some calls run on new
 * threads, and their outcome text goes through writeStatus. writeStatus logs the text and posts a
 * message to MyHandler on the main looper, which appends it to the result box. onCreate creates
 * the BluetoothLe object and registers its receiver, so it must run before any list tap; onDestroy
 * disconnects and unregisters.
 */
package com.landicorp.andcomlib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.landicorp.bluetooth.BluetoothLe;
import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.poslog.TestLogger;
import com.landicorp.testframe.AndComLibBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙的测试
 */
public class BluetoothLeActivity extends AndComLibBaseActivity {
    private static final String TAG = "landi_tag_andcomlib_BluetoothLeActivity";
    private static final int REQUEST_TIME = 1;
    /*
   *蓝牙索引服务
   */
    BluetoothGatt bluetoothGatt = null;
    /*
       *mac地址
       */
    String mac = "00:11:22:33:44:55";
    /**
     * 测试列表
     **/
    ListView listView = null;

    /**
     * Bound to the looper of onCreate's thread, the main thread, so MyHandler can update
     * et_testResult even when writeStatus is called from worker threads.
     */
    Handler myHandler;
    /*
    *显示log
    */
    EditText et_testResult;

    /*
    *bluetooth class
     */
    BluetoothLe bluetoothLe;

    List<BluetoothGattService> myGattService;

    /*
    *刷新结果显示标志
    */
    int writeResultTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetoothle_layout);
        initView();
        setListener();
        Looper myLooper = Looper.myLooper();
        myHandler = new MyHandler(myLooper);
        // Anonymous subclass with an empty onReceive, so any data BluetoothLe hands to it is
        // dropped.
        bluetoothLe = new BluetoothLe(this) {
            @Override
            public void onReceive(byte[] receiceBuf) {
            }
        };
        // This registration is undone by unregisteredBluetoothReceiver in onDestroy, and the two
        // must stay paired.
        bluetoothLe.registerBluetoothReceiver();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_test_list_show_castList);
        ArrayAdapter archives = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, getData());
        listView.setAdapter(archives);
        et_testResult = (EditText) findViewById(R.id.et_test_list_show_showResult);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases are list positions from getData, so reordering that list changes which
                // call a tap makes. Positions 5 and 8 have no case and do nothing, and 4, 6 and 7
                // only print a status text. For example, position 11 is the second "connect" entry
                // and runs connectDevices on the mac field.
                switch (position) {
                    case 0:
                        // Runs on a new thread; the result reaches the screen only through
                        // writeStatus, because et_testResult is updated on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeStatus("打开蓝牙：" + bluetoothLe.setBluetoothEnable(true, true), false);
                            }
                        }.start();
                        break;
                    case 1:
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                writeStatus("关闭蓝牙：" + bluetoothLe.setBluetoothEnable(false, true), false);
                            }
                        }.start();
                        break;
                    case 2:
                        writeStatus("扫描：" + bluetoothLe.startLeScan(), false);
                        break;
                    case 3:
                        bluetoothLe.stopLeScan();
                        writeStatus("取消扫描", false);
                        break;
                    case 4:
                        writeStatus("connectGatt", false);
                        break;
                    case 6:
                        writeStatus("disConnect", false);
                        break;
                    case 7:
                        writeStatus("closeGatt", false);
                        break;
                    case 9:
                        // Cases 9 and 10 report only to the log, not to the result box, because
                        // they call Log.i instead of writeStatus.
                        Log.i(TAG, "enable:" + bluetoothLe.enableReadWrite());
                        break;
                    case 10:
                        Log.i(TAG, "write:" + bluetoothLe.write(FileCfg.createBuf(20, 1), true));
                        break;
                    case 11:
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                boolean isConnect = bluetoothLe.connectDevices(mac, true, true);
                                if(isConnect)
                                    writeStatus("连接成功", false);
                                else
                                    writeStatus("连接失败", false);
                            }
                        }.start();
                        break;
                    case 12:
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                bluetoothLe.disConnectDevice(true);
                                writeStatus("disConnectDevice:", false);
                            }
                        }.start();
                        break;

                }
            }
        });
    }

    /**
     * Labels whose positions are the case numbers in setListener. Entries 5 and 11 share the label
     * "connect", as do 6 and 12 with "disconnect", so only the position tells them apart.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();
        data.add("蓝牙打开");
        data.add("蓝牙关闭");
        data.add("蓝牙扫描");
        data.add("取消扫描");
        data.add("connectGatt");
        data.add("connect");
        data.add("disconnect");
        data.add("closeGatt");
        data.add("disCoverService");
        data.add("getServices");
        data.add("write");
        data.add("connect");
        data.add("disconnect");
        return data;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnect runs before the receiver is unregistered, and it runs unconditionally, even
        // if no device was connected.
        bluetoothLe.disConnectDevice(true);
        bluetoothLe.unregisteredBluetoothReceiver();
    }

    /**
     * Callable from any thread. With isWriteFile true the text also goes to TestLogger, but every
     * call in this class passes false. The text travels in the Bundle under the TAG key, with what
     * set to 1.
     */
    public void writeStatus(String log, boolean isWriteFile) {
        if (isWriteFile) {
            TestLogger.testLog(TAG, log);
        }
        Log.i(TAG, log);
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(TAG, log);
        bundle.putBoolean("isWriteFile", isWriteFile);
        message.setData(bundle);
        myHandler.sendMessage(message);
    }

    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The counter clears the box on every 100th message before appending, so it never
            // holds more than 100 lines; e.g. message 100 resets the count to 0, empties the box
            // and leaves one line.
            writeResultTime++;
            if (writeResultTime % 100 == 0) {
                writeResultTime = 0;
                et_testResult.setText("");
            }
            super.handleMessage(msg);
            // Reads the text from the TAG key that writeStatus used; a different key would give
            // null, and "null" would be appended.
            String writeLog = msg.getData().getString(TAG) + "\r\n";
            et_testResult.append(writeLog);
            et_testResult.invalidate();
        }
    }
}
