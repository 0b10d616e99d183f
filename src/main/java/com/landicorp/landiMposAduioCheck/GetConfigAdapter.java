/*
 * Runs the audio calibration of a card reader through MpayLib and turns its result into files and
 * callbacks. A start method launches calibration on a background thread with a
 * MyCalibrateParamCallback. When the library reports completion, the callback stops calibration
 * and writes the parameters, or the failure reason, into files under the per-model directory on
 * the SD card. It then notifies the subclass through onSuccess or onError and, when isUpLoad is
 * set, uploads that directory by FTP. The server address, login and save path are read only at
 * completion time, so set them before calibration finishes.
 */
package com.landicorp.landiMposAduioCheck;

import android.content.Context;
import android.util.Log;

import com.landicorp.file.FileCfg;
import com.landicorp.fileload.FileLoad;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;
import com.landicorp.test.mpaylib.MpayLib;

/**
 * 音频配置获取适配器（对机器进行自动适配，获取参数后保存在xml等文件中）
 */
public abstract class GetConfigAdapter {

    /**
     * Paths are built from the SD card root, a TestApp folder and the device model; for model X1
     * this gives <sdcard>TestApp/X1/X1.xml here and X1.txt on the next line, both inside
     * CONFIG_NAME_PATH.
     */
    public static final String CONFIG_NAME_XML = new SDCard().getSDCardPath()+"TestApp/" + ProductInfo.getModel()+"/" + ProductInfo.getModel() + ".xml";
    public static final String CONFIG_NAME_TXT = new SDCard().getSDCardPath()+"TestApp/" + ProductInfo.getModel()+"/" + ProductInfo.getModel() + ".txt";

    /**
     * Directory that holds both result files; uploadData sends this whole directory.
     */
    public static final String CONFIG_NAME_PATH = new SDCard().getSDCardPath()+"TestApp/" + ProductInfo.getModel();

    private Context context;
    /**
     * Calibration engine, obtained once per adapter in the constructor and used by the start and
     * stop methods.
     */
    MpayLib mpayLib;

    /**
     * FTP server and login that uploadData reads when its thread runs, so changes through setFtp
     * and setUserInfo take effect if made before calibration completes.
     */
    String ip = "203.0.113.10";
    int port = 21;
    String user = "FTP_USER_PLACEHOLDER";
    String password = "FTP_PASSWORD_PLACEHOLDER";
    /**
     * Target for CommParamLoader.SaveToFileSystem in writeConfigXml; it can be replaced through
     * setSavePath.
     */
    String savePath = "com/landicorp/robert/comm/setting/M15CommParams.xml";

    /**
     * Set by the start methods and read in onComplete to decide whether to upload; the no-argument
     * startAdapter always sets it true.
     */
    boolean isUpLoad = false;

    public GetConfigAdapter(Context context){
        this.context = context;
        mpayLib = MpayLib.getInstance(context, 3, 1);
    }

    /**
     * 设置上传参数服务器地址
     * @param ip   服务器ip地址
     * @param port 端口号
     */
    public void setFtp(String ip,  int port){
        this.ip = ip;
        this.port = port;
    }

    /**
     * 设置上传参数服务器ID
     * @param user ID
     * @param password 密码
     */
    public void setUserInfo(String user, String password){
        this.user = user;
        this.password = password;
    }

    /**
     * 保存路径
     */
    public void setSavePath(String savePath){
        this.savePath = savePath;
    }
    /**
     * get配置文件（此方法默认适配完成之后进行ftp文件upload）
     */
    public void startAdapter(){
        isUpLoad = true;
        // Calibration runs on its own thread so the caller returns at once; the result arrives
        // later in MyCalibrateParamCallback.onComplete.
        new Thread(){
            @Override
            public void run() {
                super.run();
                mpayLib.calibrateCommParameter("", new MyCalibrateParamCallback());
            }
        }.start();
    }

    /**
     * get配置文件
     * @param isUpLoad 是否进行ftp文件upload
     */
    public void startAdapter(boolean isUpLoad){
        this.isUpLoad = isUpLoad;
        new Thread(){
            @Override
            public void run() {
                super.run();
                mpayLib.calibrateCommParameter("", new MyCalibrateParamCallback());
            }
        }.start();
    }

    /**
     * Stops calibration from a separate thread; onComplete calls this before it handles the
     * result.
     */
    public void stopAdapter(){

        new Thread(){
            @Override
            public void run() {
                super.run();
                mpayLib.stopCalibrate();
            }
        }.start();
    }
    /**
     * Bridges library events to file output and the subclass hooks; each start creates a new
     * instance.
     */
    class MyCalibrateParamCallback implements CalibrateParamCallback
    {
        @Override
        public void onInformation(String information) {
            Log.e("onInformation",""+ information);
        }

        @Override
        public void onComplete(int resultCode, CommParameter result) {
            stopAdapter();
            // Only 0 counts as success, -1 and -2 get their own messages, and any other code is
            // reported with the code appended; for example, 5 yields a message ending in code:5.
            // On success the files are written before onSuccess, while on failure onError is
            // called before the error text is written.
            if(resultCode == 0 ){
                //适配成功
                writeConfigXml(result);
                writeConfigTxt(result);
                onSuccess("适配成功");
            }else if (resultCode == -1){
                //-1：没有兼容性参数
                onError(resultCode,"获取适配失败，没有兼容性参数");
                writeErrorConfigTxt("获取适配失败，没有兼容性参数");
            }else if (resultCode == -2){
                //-2：未接入设备
                onError(resultCode,"获取适配失败，设备没接入");
                writeErrorConfigTxt("获取适配失败，设备没接入");
            }else {
                onError(resultCode,"其他错误 , code:"+resultCode);
                writeErrorConfigTxt("其他错误 , code:"+resultCode);
            }
            // The upload happens whatever the result, so a failure text file is uploaded too.
            if (isUpLoad){
                uploadData();
            }
        }

        @Override
        public void onProgress(double progress) {
            // The numeric progress is only logged; showMessage always receives the same fixed
            // text.
            Log.e("onProgress","正在适配，请稍后..."+progress);
            showMessage("正在适配，请稍后...");
        }

    }

    /**
     * Builds the XML by string concatenation, adds a manufacturer attribute only when the brand is
     * non-empty, and writes it to two files plus the library's own parameter store.
     */
    private void writeConfigXml(CommParameter commParameter){
        FileCfg fileCfg = new FileCfg();
        String fileName = CONFIG_NAME_XML;
        // Any earlier SD-card result for this model is removed before the new file is created.
        fileCfg.rmFile(fileName);
        fileCfg.mkFile(fileName);
        String content="";
        content += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        content += "<params>";
        content += "<audio class=\"com.landicorp.robert.comm.setting.AudioCommParam\">";
        if (ProductInfo.getBrand() == null || ProductInfo.getBrand().equals("")){
            content +=" <phone model=\""+ProductInfo.getModel()+"\">"+"\r\n";
        }else {
            content +=" <phone manufacturer = \"" +ProductInfo.getBrand()+ "\" model=\"" +ProductInfo.getModel()+ "\">"+"\r\n";
        }
        content +=" \t<Wave type=\"int\">" + commParameter.getAudioCommParam().XCP_getWave()+ "</Wave>"+"\r\n";
        content +=" \t<SendBaud type=\"short\">" + commParameter.getAudioCommParam().XCP_getSendBaud()+ "</SendBaud>"+"\r\n";
        content +=" \t<SendVolume type=\"float\">" + commParameter.getAudioCommParam().XCP_getSendVolume()+ "</SendVolume>"+"\r\n";
        content +=" \t<RecvBaud type=\"short\">" + commParameter.getAudioCommParam().XCP_getRecvBaud()+ "</RecvBaud>"+"\r\n";
        content +=" \t<Voltage type=\"short\">" + commParameter.getAudioCommParam().XCP_getVoltage()+ "</Voltage>"+"\r\n";
        content +=" \t<AudioSource type=\"int\">" + commParameter.getAudioCommParam().XCP_getAudioSource()+ "</AudioSource>"+"\r\n";
        content +=" \t<FrameLength type =\"short\">" + commParameter.getAudioCommParam().XCP_getFrameLength()+ "</FrameLength>"+"\r\n";
        content += " </phone>";
        content += "</audio>";
        content += "</params>";
        // The copy in the app's private files directory is written first. The SD-card file is
        // written only when that succeeds, and the result of that second write is what gets
        // logged.
        boolean isSucc = fileCfg.writeFile(context.getFilesDir() + "/adapter.xml",content, true);
        Log.i("landi_tag_andcomlib_TestLogger", "local addr:"+context.getFilesDir() + "/adapter.xml");
        if (isSucc){
            Log.i("landi_tag_andcomlib_TestLogger", "写入结果到xml文件："+fileCfg.writeFile(fileName, content, true));
        }else {
            Log.i("landi_tag_andcomlib_TestLogger", "create File error.fileName:"+fileName);
        }
        // The parameters are also stored under the "audio" tag at savePath, whether or not the
        // file writes above succeeded.
        CommParamLoader<AudioCommParam> loader = new CommParamLoader<AudioCommParam>("audio");
        loader.SaveToFileSystem(savePath, commParameter.getAudioCommParam());
    }


    /**
     * 将适配成功的配置写入txt文档
     * @param commParameter
     */
    private void writeConfigTxt(CommParameter commParameter){
        FileCfg fileCfg = new FileCfg();
        String fileName = CONFIG_NAME_TXT;
        fileCfg.rmFile(fileName);
        boolean isFile = fileCfg.mkFile(fileName);
        // Builds one line of key:value pairs, each followed by the " ^!^ " separator including the
        // last, e.g. "model:X1 ^!^ adapterResult:success ^!^ wave:..."; unlike the XML, it also
        // records both sample frequencies.
        String content="";
        if (ProductInfo.getBrand() != null && !ProductInfo.getBrand().equals("")){
            content += "Manufacturers:"+ProductInfo.getBrand() + " ^!^ ";
        }
        content += "model:"+ProductInfo.getModel() + " ^!^ ";
        content += "adapterResult:" + "success" + " ^!^ ";
        content += "wave:" + commParameter.getAudioCommParam().XCP_getWave()+ " ^!^ ";
        content += "sendBaud:" + commParameter.getAudioCommParam().XCP_getSendBaud()+ " ^!^ ";
        content += "sendVolume:" + commParameter.getAudioCommParam().XCP_getSendVolume()+ " ^!^ ";
        content += "recvBaud:" + commParameter.getAudioCommParam().XCP_getRecvBaud()+ " ^!^ ";
        content += "voltage:" + commParameter.getAudioCommParam().XCP_getVoltage()+ " ^!^ ";
        content += "audioSource:" + commParameter.getAudioCommParam().XCP_getAudioSource()+ " ^!^ ";
        content += "frameLength:" + commParameter.getAudioCommParam().XCP_getFrameLength()+ " ^!^ ";

        content += "playSampleFrequency:" + commParameter.getAudioCommParam().XCP_getPlaySampleFrequency()+ " ^!^ ";
        content += "recorderSampleFrequency:" + commParameter.getAudioCommParam().XCP_getRecordSampleFrequency()+ " ^!^ ";
        // Content is written only if mkFile reported success; otherwise only the failure is
        // logged.
        if (isFile){
            Log.i("landi_tag_andcomlib_TestLogger", "写入到txt文件："+fileCfg.writeFile(fileName, content, true));
        }else {
            Log.i("landi_tag_andcomlib_TestLogger", "create File error.fileName:"+fileName);
        }
    }
    /**
     * 适配失败将失败原因写入txt
     * @param error
     */
    private void writeErrorConfigTxt(String error){
        FileCfg fileCfg = new FileCfg();
        String fileName = CONFIG_NAME_TXT;
        // Removing the file first means a failure replaces any earlier success record for this
        // model.
        fileCfg.rmFile(fileName);
        boolean isFile = fileCfg.mkFile(fileName);
        String content="";
        if (ProductInfo.getBrand() != null && !ProductInfo.getBrand().equals("")){
            content += "Manufacturers:"+ProductInfo.getBrand() + " ^!^ ";
        }
        content += "model:"+ProductInfo.getModel() + " ^!^ ";
        // adapterResult carries the error text instead of success, and no parameter fields follow.
        content += "adapterResult:" + error+" ^!^ ";
        if (isFile){
            Log.i("landi_tag_andcomlib_TestLogger", "写入到txt文件："+fileCfg.writeFile(fileName, content, true));
        }else {
            Log.i("landi_tag_andcomlib_TestLogger", "create File error.fileName:"+fileName);
        }
    }

    /**
     * 上传适配结果文件到服务器
     */
    private synchronized void uploadData(){
        // synchronized covers only starting the thread; the upload itself runs outside the lock.
        new Thread(){    // 耗时操作开启新线程
            @Override
            public void run() {
                FileLoad ftp = new FileLoad(ip,port,user,password);
                // Uploads the whole per-model directory to /BackUploadAdapter/<model> on the
                // server; the returned code is only logged and is not passed to the subclass
                // hooks.
                int code = ftp.uploadPath(CONFIG_NAME_PATH, "/BackUploadAdapter/"+ProductInfo.getModel(), 20000);
                Log.e("upload result",""+code);

            }
        }.start();
    }

    /**
     * Hooks for the subclass: onSuccess and onError are called from onComplete, and showMessage
     * from onProgress, on whatever thread the library uses for its callbacks.
     */
    public abstract void onSuccess(final String par);
    public abstract void onError(int errorCode,final String par);
    public abstract void showMessage(final String par);
}
