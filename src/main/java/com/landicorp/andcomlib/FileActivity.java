/*
 * Runs a file write test a user-chosen number of times. The click handler parses the count from
 * et_fileTestTime into the time field, and a FileTest thread passes it to FileCfg.writeTest.
 * writeLog posts text to the handler, which appends it to et_fileTestState on the main thread.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;

public class FileActivity extends Activity  {
    private static final String TAG = "landi_tag_andcomlib_FileActivity";
    Button btn_fileTest;
    EditText et_fileTestState;
    int time;
    FileCfg fileCfg;
    EditText et_fileTestTime;
    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main looper and may update the EditText.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String data = bundle.getString(TAG) + "\r\n";
            et_fileTestState.setSelection(et_fileTestState.length());
            Log.i(TAG,data);
            et_fileTestState.append(data);
            et_fileTestState.invalidate();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_layout);
        fileCfg = new FileCfg();
        initView();
        setListen();
    }
    private void initView(){
        btn_fileTest = (Button)findViewById(R.id.btn_fileTest);
        et_fileTestState = (EditText)findViewById(R.id.et_fileTestState);
        et_fileTestTime = (EditText)findViewById(R.id.et_fileTestTime);
    }

    private void setListen(){
        btn_fileTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is refused; non-numeric text makes Integer.parseInt throw
                // NumberFormatException. A new thread starts on every accepted click.
                if(!et_fileTestTime.getText().toString().equals("")){
                    time = Integer.parseInt(et_fileTestTime.getText().toString());
                    new FileTest().start();
                }else{
                    Toast.makeText(getApplicationContext(), "请输入正确的执行次数", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    class FileTest extends Thread {
        @Override
        public void run() {
            super.run();
            // Reads the shared time field when the thread runs, so a later click can change the
            // value before it is read.
            fileCfg.writeTest(time);
        }
    }

    public void writeLog(String data){
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(TAG,data);
        message.setData(bundle);
        handler.sendMessage(message);
    }


}
