/*
 * Provides an FTP upload test screen that can also join a Wi-Fi network. When the SD card is
 * mounted, onCreate creates the log files on it; it also restores the saved IP and file into the
 * form and wires the buttons. The start button saves the form through getConfig and uploads the
 * test log path on a new thread, and the Wi-Fi button enables and connects Wi-Fi on another. Every
 * status line goes through writeLog, which may append it to the SD log file and posts it to
 * MyHandler for display in et_show.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.communication.Wifi;
import com.landicorp.file.FileCfg;
import com.landicorp.file.TestPreference;
import com.landicorp.fileload.FileLoad;
import com.landicorp.fileload.FtpParam;
import com.landicorp.fileload.FtpUtils;
import com.landicorp.poslog.LoggerConfig;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;
import com.landicorp.system.SystemLib;

/**
 * FTP测试工具
 */
public class FtpTestActivity extends Activity {
    public static final String RESULT_SPLIT = " ^!^ ";
    private static final String TAG = "landi_tag_andcomlib_ftpTestActivity";

    private static final int MENU_CONFIG = 0;

    FtpUtils ftpUtils;
    EditText et_show;
    Button btn_start,btn_wifi_connect;
    EditText et_ip, et_port, et_user, et_password, et_file;
    String ip, user, password, file;
    int port;
    int writeLogTime=0;
    int errorTime=0;
    long averTime1;
    FileLoad fileLoad;
    Thread thread;
    Handler myHandler;
    /**
     * sumUploadTime and sumTime add up only successful runs in ftpTest; initCount zeroes them
     * together with excTime, errorTime and averTime1.
     */
    long sumUploadTime=0,sumTime=0;
    int excTime=0;
    FileCfg fileCfg;
    /**
     * Read once in onCreate and not refreshed afterwards; writeLog checks it before each file
     * write.
     */
    boolean isSDCardMount;

    SDCard sdCard;
    TestPreference testPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftp_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ftpUtils = new FtpUtils(true);
        testPreference=new TestPreference(this);
        Looper myLooper=Looper.myLooper();
        // The handler must exist before the writeLog calls below, which post to it. Those messages
        // are handled only after onCreate returns, by which point initView has set et_show.
        myHandler=new MyHandler(myLooper);
        fileCfg = new FileCfg();
        sdCard = new SDCard();
        isSDCardMount=sdCard.isSDCardMount();
        // Without a mounted card no files are created, and writeLog skips file output, so messages
        // appear only on screen.
        if(isSDCardMount){
            writeLog("创建日志文件:"+fileCfg.mkFile(sdCard.getSDCardPath()+"case_"+ ProductInfo.getModel()+"_ftp_test_log.txt"), true);
            writeLog("创建结果文件:"+fileCfg.mkFile(sdCard.getSDCardPath()+"case_"+ ProductInfo.getModel()+"_ftp_test_result_log.txt"), true);
        }else{
            writeLog("SD卡求挂载，请放入SD卡", true);
        }
        initView();
        setListener();
    }


    private void initView() {
        et_show=(EditText)findViewById(R.id.et_ftp_show);
        btn_start=(Button)findViewById(R.id.btn_ftp_start);
        btn_wifi_connect=(Button)findViewById(R.id.btn_ftp_wifi_connect);
        et_ip=(EditText)findViewById(R.id.edt_ftp_ip);
        et_port=(EditText)findViewById(R.id.edt_ftp_port);
        et_user=(EditText)findViewById(R.id.edt_ftp_user);
        et_password=(EditText)findViewById(R.id.edt_ftp_password);
        et_file=(EditText)findViewById(R.id.edt_ftp_file);
        // Values saved by getConfig prefill the form. The file default is the SD card path plus
        // FTP_TEST, and an empty stored value leaves the field as it is.
        ip=testPreference.getString("FTP_IP","");
        file=testPreference.getString("FTP_FILE",sdCard.getSDCardPath()+"FTP_TEST");
        if(!ip.equals("")){
            et_ip.setText(ip);
        }
        if(!file.equals("")){
            et_file.setText(file);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if( newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CONFIG, Menu.NONE, "通讯配制").setIcon(android.R.drawable.ic_menu_edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CONFIG:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void initCount(){
        averTime1=0;
        errorTime = 0;
        sumUploadTime = 0;
        sumTime = 0;
        excTime=0;
    }

    /**
     * Each empty field falls back to a default, for example port 21, and a non-empty port that is
     * not numeric makes Integer.parseInt throw. Only the IP and file are stored in preferences,
     * for initView to restore next time.
     */
    private void getConfig() {
        ip = TextUtils.isEmpty(et_ip.getText())?"203.0.113.10":et_ip.getText().toString();
        port=TextUtils.isEmpty(et_port.getText())?21: Integer.parseInt(et_port.getText().toString());
        user = TextUtils.isEmpty(et_user.getText())?"readCharacteristicNotification":et_user.getText().toString();
        password =TextUtils.isEmpty(et_password.getText())?"readCharacteristicNotification": et_password.getText().toString();
        file =TextUtils.isEmpty(et_file.getText())?sdCard.getSDCardPath()+ProductInfo.getModel(): et_file.getText().toString();
        testPreference.putString("FTP_IP",ip);
        testPreference.putString("FTP_FILE",file);
    }

    private void setListener(){
        //开始测试
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getConfig runs on the main thread before the upload thread starts, so the
                // entered IP and file are saved first.
                getConfig();
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        fileLoad=new FileLoad(new FtpParam("192.168.55.100",8989,"test","test"));
                        // The returned code is only logged. uploadPath is given the logger's test
                        // log path and a remote path ending in the device model.
                        int iRet = fileLoad.uploadPath(LoggerConfig.getTestLogPath(), "/task/0000000/"+ProductInfo.getModel(), 5000);
                        Log.i(TAG, "########iRet = "+iRet+"###########################");
                    }
                }.start();

            }
        });

        //连接wifi热点
        btn_wifi_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                @Override
                public void run() {
                    super.run();
                    Wifi wifi = new Wifi(FtpTestActivity.this);
                    // state starts true, so Wi-Fi that is already enabled goes straight to
                    // connecting; if enabling fails, no connection is attempted.
                    boolean state = true;

                    if (!wifi.isWifiEnable()) {
                        state = wifi.setWifiEnable(true);
                        writeLog("打开WIFI：" + state, false);
                    }
                    if (state) {
                        writeLog("玩命连接WIFI中...", false);

                        boolean wifiConnected = wifi.isWifiConnected(FtpTestActivity.this);
                        // Short-circuit order: wifiConnect runs when no network is connected or
                        // the connected SSID differs from the target.
                        if ((!wifiConnected || !wifi.getConnectSSID().equals("TCS11"))
                                && wifi.wifiConnect("TCS11", "", 0)) {
                            // The connection result is reported only when wifiConnect returned
                            // true; otherwise nothing more is logged.
                            boolean judgeWifiState = wifi.judgeWifiState(NetworkInfo.State.CONNECTED);
                            writeLog("连接WIFI：" + judgeWifiState, false);
                        }
                    }
                }
            }.start();
        }});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Killing the process also ends this activity's worker threads, because they are plain
        // threads in the same process.
        Process.killProcess(Process.myPid());
    }


    /**
     * Times one upload of the configured file. A failure only increments errorTime, while a
     * success adds the library's upload time and the measured wall time to the sums.
     */
    private void ftpTest(){
        writeLog("开始时间："+ SystemLib.getCurrentTime(),true);
        long startTime=System.currentTimeMillis();
        int iRet=fileLoad.uploadPath(file, "/readCharacteristicNotification/" + ProductInfo.getModel(), 10000);
        long endTime=System.currentTimeMillis();
        writeLog("结束时间："+ SystemLib.getCurrentTime(),true);
        if (iRet != 0) {
            errorTime++;
        }else {
            sumUploadTime += fileLoad.getUploadTime_Path();
            sumTime += (endTime - startTime);
        }
        writeLog("上传结果：" + iRet +" ; 上传时间："+fileLoad.getUploadTime_Path()+" ;操作时间："+ (endTime - startTime),true);
        // Averages divide by the successful runs, excTime minus errorTime, and give 0 when that
        // count is zero so there is no division by zero; e.g. excTime 5, errorTime 1 and
        // sumUploadTime 8000 give averTime1 2000.
        averTime1 = (excTime - errorTime) ==0 ?0:  (sumUploadTime / (excTime-errorTime));
        long avgOperateTime=(excTime - errorTime) ==0 ?0:  (sumTime / (excTime-errorTime));
        // averTime1 is divided by 1000 before it divides 192057; e.g. 2000 gives 192057 / 2.0 =
        // 96028.5, and a zero average gives speed 0.
        float speed=averTime1==0?0:(192057/((float)averTime1/1000));
        writeLog("上传错误总次数："+errorTime+" ; 平均上传时间："+ averTime1+" ;平均操作时间："+avgOperateTime+";速率："+speed+" kb/s",true);
    }


    class MyHandler extends Handler{

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 1, the value writeLog sets, is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    // Every 100th message empties et_show before appending, which keeps it at no
                    // more than 100 lines.
                    writeLogTime++;
                    if(writeLogTime%100==0){
                        writeLogTime=0;
                        et_show.setText("");
                    }
                    super.handleMessage(msg);
                    String logTmp = msg.getData().getString(TAG) + "\r\n";
                    Log.i(TAG, logTmp);
                    et_show.append(logTmp);
                    et_show.invalidate();
                    break;
            }
        }

    }

    /**
     * Callable from worker threads. The file write, done only when isWriteFile is true and the
     * card was mounted at startup, happens on the calling thread, and display happens later on the
     * main thread.
     */
    public void writeLog(String data, boolean isWriteFile) {
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(TAG, data);
        bundle.putBoolean("isWriteFile", isWriteFile);
        if (isWriteFile&&isSDCardMount) {
            fileCfg.writeFile(sdCard.getSDCardPath()+ "case_"+ProductInfo.getModel()+"_ftp_test_log.txt", data+"\r\n",true);
        }
        message.setData(bundle);
        myHandler.sendMessage(message);
    }

}
