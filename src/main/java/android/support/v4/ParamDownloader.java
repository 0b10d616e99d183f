/*
 * Runs a three-stage exchange with the host to fetch RID public keys (type "4") or AID parameters
 * (type "5"). First comes a status upload, which may repeat until the host has sent its whole
 * record list. Then one download request is sent per record not already held, and finally an end
 * notice. Each stage writes its request values into static TradeData fields, builds the message
 * and sends it through sendRequest, which delivers the unpacked ISO 8583 response on the UI thread
 * via TradeData.cupa8583rsp. Stages chain only through response callbacks: start, sendStatus
 * (possibly repeated), downloadParam for index 0 up to the last pending index, sendEnd, then
 * DownloadCallback2.onDownloaded.
 */
package android.support.v4;

import android.util.Base64;

import com.android.http.RequestManager;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

/**AID、RID参数下载
 * 状态上送->参数下载->下载结束通知
 * 
 */
public class ParamDownloader {
    
    /**已有记录*/
    public List<Map<String, String>> existingRecords;
    /**新接收到的记录（报文解析数据）*/
    public List<Map<String, String>> ridRecords = new ArrayList<Map<String,String>>();
    /**下载成功的数据*/
    List<String> ridList = new ArrayList<String>();
    /**待下载的记录*/
    public List<Map<String, String>> pendingRecords = new ArrayList<Map<String,String>>();
    /**
     * 下载回调接口
     * 
     */
    public interface DownloadCallback2 {
        /**
         * 下载完成
         *
         * @param type 参数类型
         * @param ridId 下载成功的数据
         */
        public void onDownloaded(String type, List<String> ridId);
    }
    /**
     * Receives the type and the collected raw record strings once the end notice succeeds;
     * setCallback must be called before start, because if this is null that call throws and the
     * exception is only printed.
     */
    DownloadCallback2 callback;
    
    /**
     * Used for dialogs and toasts, and through runOnUiThread as the thread on which every response
     * callback runs.
     */
    BaseActivity2 activity;
    
    /**参数类型，4-RID，5-AID*/
    String busiType;

    /**
     * existingRecords is kept by reference, so mergeRecords and mergeRecord edit the caller's list
     * in place; once a type-4 merge runs on a non-empty list, every held map is expected to carry
     * a "delete" entry.
     */
    public ParamDownloader(BaseActivity2 activity, List<Map<String, String>> existingRecords) {
        this.existingRecords = existingRecords;
        this.activity = activity;
    }

    public void setCallback(DownloadCallback2 callback) {
        this.callback = callback;
    }
    
    /**清空记录数据*/
    private void clearLists() {
        // Reset at each start so records from an earlier run do not leak into this run's parsing,
        // pending list or result; existingRecords is left untouched.
        ridRecords.clear();
        pendingRecords.clear();
        ridList.clear();
    }
    
    /**
     * 开始下载（发状态上送指令）
     * @param type 类型
     */
    public void start(String type) {
        // busiType must be set before sendStatus, which picks the field 60 suffix from it; the
        // first status sent is the hex encoding of "100".
        this.busiType = type;
        clearLists();
        sendStatus(StringUtil2.encodeHexString("100"));
    }
    
    /**
     * 上送POS状态
     * @param status
     */
    private void sendStatus(String status) {
        // The request values are static TradeData fields, so they are set before the message is
        // built further down and are overwritten by the next stage.
        TradeData.operaType = 9701;
        TradeData.customDomin62 = status;
        RequestManager.RequestListener listener = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String url, String result, int statusCode) {

            }

            @Override
            public void onError(String url, String error, int statusCode) {
                activity.showToast("POS状态上送失败，重新开始");
                //失败，重新起一次流程
                start(busiType);
            }

            @Override
            public void onRequest() {

            }
        };
        TradeCallback callback = new TradeCallback() {

            @Override
            public void success(int action, IntfTradeMsg mMessage, IntfBusiMsg mBusiMessage) {
                // The response is read from the shared static that sendRequest fills just before
                // calling success, not from the method arguments.
                Iso8583Fields cupa8583rsp = TradeData.cupa8583rsp;
                try {
                    String busiData = cupa8583rsp.getField(62);
                    // The first two hex characters of field 62 decode to the reply code. Replies
                    // "1" and "3" are handled identically here: merge, then download. Reply "2"
                    // reports how many records have been received and asks again.
                    String replyCode = StringUtil2.decodeHexString(busiData.substring(0, 2));//截取首字节值
                    if ("0".equals(replyCode)) {
                        // 没有公钥记录
                        activity.dismissDialog();
                        activity.showToast("POS中心没有公钥信息");
                    } else {
                        // The rest of field 62 is the record list as concatenated TLV entries,
                        // each beginning with tag 9F06.
                        String data = busiData.substring(2);//去掉状态值
                        if ("1".equals(replyCode)) {
                            parseRecords(data);//解析新接收的记录
                            mergeRecords();//合并到已有记录
                            // With nothing pending, the end notice is sent at once.
                            if (pendingRecords.size()>0) {
                                downloadParam(0);//启动下载流程
                            } else {
                                sendEnd("00");
                            }
                        } else if ("2".equals(replyCode)) {
                            // ridRecords is not cleared between rounds, so records from every
                            // reply-2 round accumulate until a final "1" or "3" reply.
                            parseRecords(data);//解析新接收的记录
                            // The count is appended after "1" to form the status: 3 records give
                            // "10"+"3" = "103", and 12 give "1"+"12" = "112". The result is
                            // hex-encoded like the first status.
                            int size = ridRecords.size();
                            String status;
                            if (size < 10) {
                                status = StringUtil2.encodeHexString("10" + size);
                            } else {
                                status = StringUtil2.encodeHexString("1" + size);
                            }
                            // Sending again reuses this method, so the next reply arrives in a
                            // fresh callback with the same branching.
                            sendStatus(status);//上送已接收的记录数
                        }else if ("3".equals(replyCode)) {
                            parseRecords(data);//解析新接收的记录
                            mergeRecords();//合并到已有记录
                            // Same handling as reply "1", including the immediate "00" end notice
                            // when nothing is pending.
                            if (pendingRecords.size()>0) {
                                downloadParam(0);//启动下载流程
                            } else {
                                sendEnd("00");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading or parsing the reply, such as a missing field 62,
                    // stops the flow with a toast; no end notice is sent.
                    e.printStackTrace();
                    activity.dismissDialog();
                    activity.showToast("pos状态上送失败：" + e);
                }
            }

            @Override
            public void failed(String code, String msg) {
                // A host or transport error (an error code other than "000000") also stops the
                // flow, with no retry.
                activity.dismissDialog();
                activity.showToast("pos状态上送失败：" + msg);
            }

            @Override
            public void cancel() {
            }
        };
        //设置参数（8583中的60域）
        if(busiType.equals("4")){
            // Field 60 is "00", then Field60Builder.buildShort(), then a three-digit suffix chosen
            // by stage and type; for a type other than "4" or "5" it keeps its previous value.
            TradeData.customDomin60 = "00"+Field60Builder.buildShort()+"372";
        }
        if(busiType.equals("5")){
            TradeData.customDomin60 = "00"+Field60Builder.buildShort()+"382";
        }
        //设置报文数据
        MessageRequestUtil.getInstance(PaymentApplication.getAppContext()).buildPosStatusUploadData();
        //连接服务器发送数据
        activity.showDialog("POS状态上送中...");
        // Returns at once; the reply is handled later on the UI thread by the callback above.
        sendRequest(activity, callback);
        
    }

    /**将解析后的内容放入列表*/
    private void parseRecords(String records) {
        // Splitting removes the tag from each piece, so element 0 (any text before the first tag)
        // is skipped and the tag is put back before parsing. For example, "9F06AA..9F06BB.."
        // splits into "", "AA..", "BB.." and yields two records. Data without 9F06 adds nothing.
        String[] recordArray = records.split("9F06");
        for (int i = 0, len= recordArray.length-1; i < len; i++) {//去首
            Map<String, String> parseTlvValues = TlvParser.parseTlvValues("9F06" + recordArray[i+1]);
            ridRecords.add(parseTlvValues);
        }
    }

    /**合并下载数据到已有记录，确定待下载的记录*/
    private void mergeRecords() {
        // Type 4 matches records on both 9F06 and 9F22; type 5 below matches on 9F06 alone.
        if (busiType.equals("4")) {
            pendingRecords.clear();//清空待处理
            // With nothing held, every received record is pending; TerminalKeyManager empties the
            // list before each run, so its downloads take this path.
            if (existingRecords.size() == 0) {//如果都没有
                pendingRecords.addAll(ridRecords);//待处理全加入
            } else {
                for (Map<String, String> record : ridRecords) {//检查新接收的记录
                    String id = record.get("9F06");
                    String keyIndex = record.get("9F22");
                    boolean toggle = false;
                    for (Map<String, String> existingRecord : existingRecords) {
                        // A held match only gets DF05 copied from the new record and is flagged
                        // "0" to survive the purge below; it is not downloaded again.
                        if (id.equals(existingRecord.get("9F06")) && keyIndex.equals(existingRecord.get("9F22"))) {//已有：更新有效期并标记保留
                            existingRecord.put("DF05", record.get("DF05"));
                            existingRecord.put("delete", "0");
                            toggle = true;
                        }
                    }
                    if (!toggle) {//没有匹配的已有记录
                        pendingRecords.add(record);
                    }
                }
                
                // 移除delete为1的记录
                Iterator<Map<String, String>> iterator = existingRecords.iterator();
                // Held records still flagged "1" were not in the host's list and are dropped.
                // Example: held A and B, host sends B and C; B is flagged "0", C becomes pending,
                // A is removed.
                while (iterator.hasNext()) {
                    if (iterator.next().get("delete").equals("1")) {
                        iterator.remove();
                    }
                }
                // 剩余记录重新标记为1
                for(Map<String, String> record : existingRecords){
                    // Survivors go back to "1", so the next merge again removes whatever the host
                    // no longer lists.
                    record.put("delete", "1");
                }
            }
        }

        if (busiType.equals("5")) {
            pendingRecords.clear();//清空待处理数据
            // For type 5 every received record is pending even when a held record has the same
            // 9F06; matching here only decides which held records survive.
            pendingRecords.addAll(ridRecords);
            if (existingRecords.size() > 0) {
                for (Map<String, String> record : ridRecords) {
                    String id = record.get("9F06");
                    for (Map<String, String> existingRecord : existingRecords) {
                        if (id.equals(existingRecord.get("9F06"))) {//存在同名
                            existingRecord.put("delete", "0");
                        }
                    }
                }
                
                // 移除delete为1的记录
                Iterator<Map<String, String>> iterator = existingRecords.iterator();
                // Unlike type 4, survivors here keep their "0" flag.
                while (iterator.hasNext()) {
                    if (iterator.next().get("delete").equals("1")) {
                        iterator.remove();
                    }
                }
            }
        }
    }
    
    /**
     * 下载待下载记录中指定位置的参数，成功后继续下载下一条，全部完成后发送结束通知<br>
     * 
     * @param index 要下载的记录位置
     */
    private void downloadParam(final int index) {
        // Called with 0 first, then from the success callback with each next index, so
        // pendingRecords must not change while the chain runs.
        TradeData.operaType = 9702;
        // 8583请求报文回调
        RequestManager.RequestListener listener = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String url, String result, int statusCode) {
                Map<String, Object> parser = MessageRequestUtil.getInstance(PaymentApplication.getAppContext()).parseResponse(result);
                if (parser != null) {
                    String busiData = (String) parser.get("customDomin62");//报文值
                    if (busiData.charAt(0) == '1') {
                        Map<String, String> record = TlvParser.parseTlvValues(busiData.substring(1));//解析
                        // 将新下装的数据合并到已有的
                        mergeRecord(record);
                        if ((index + 1) < pendingRecords.size()) {
                            // 还有要下载的参数
                            downloadParam(index + 1);
                        } else {
                            // 所有参数下装成功，发送结束通知
                            sendEnd("00");
                        }
                    }
                }

            }

            @Override
            public void onError(String url, String error, int statusCode) {
                ToastUtil.show("POS参数传递失败，重新开始");
                sendEnd("01");
            }

            @Override
            public void onRequest() {

            }
        };
        // 8583响应报文回调
        TradeCallback callback = new TradeCallback() {

            @Override
            public void success(int action, IntfTradeMsg mMessage, IntfBusiMsg mBusiMessage) {
                Iso8583Fields cupa8583rsp = TradeData.cupa8583rsp;
                try {
                    String busiData = cupa8583rsp.getField(62);
                    // The reply code layout matches the status stage; only "1" stores data and
                    // moves on.
                    String replyCode = StringUtil2.decodeHexString(busiData.substring(0, 2));
                    if ("0".equals(replyCode)) {// 没有公钥
                        activity.dismissDialog();
                        activity.showToast("POS中心没有该公钥");
                    }

                    String data = busiData.substring(2);
                    if ("1".equals(replyCode)) {
                        // 记录下载成功的数据
                        addRid(data);
                        Map<String, String> record = TlvParser.parseTlvValues(data);//解析TLV
                        // 将新下装的数据合并到已有的
                        mergeRecord(record);
                        // Requests go strictly one at a time, since the next index is sent only
                        // after this reply; n pending records mean n round trips before the end
                        // notice.
                        if ((index + 1) < pendingRecords.size()) {
                            // 还有要下载的参数
                            downloadParam(index + 1);
                        } else {
                            // 所有参数下装成功，发送结束通知
                            sendEnd("00");
                        }
                    }
                } catch (Exception e) {
                    // A parse failure ends the run with end-notice status "01" instead of "00".
                    e.printStackTrace();
                    activity.showToast("POS参数传递失败：" + e);
                    sendEnd("01");
                }
            }

            @Override
            public void failed(String code, String msg) {
                activity.dismissDialog();
                activity.showToast("POS参数传递失败：" + msg);
            }

            @Override
            public void cancel() {
            }
        };

        if(busiType.equals("4")){
            TradeData.customDomin60 = "00"+Field60Builder.buildShort()+"370";
        }
        if(busiType.equals("5")){
            TradeData.customDomin60 = "00"+Field60Builder.buildShort()+"380";
        }
        
        // Field 62 carries only the key of the pending record as TLV: the tag, a two-digit byte
        // count (hex characters halved) and the hex value. A 10-character value "A1B2C3D4E5" gives
        // "9F0605A1B2C3D4E5".
        StringBuilder busiData = new StringBuilder(64);
        Map<String, String> record = pendingRecords.get(index);
        // Type 4 sends 9F06 and 9F22, the same pair mergeRecords keys held records on; type 5
        // sends 9F06 only.
        if (busiType.equals("4")){
            String rid = record.get("9F06");
            busiData.append("9F06");
            busiData.append(CommonUtils.padWithZeros(rid.length() / 2+"", 2));
            busiData.append(rid);

            String index2 = record.get("9F22");
            busiData.append("9F22");
            busiData.append(CommonUtils.padWithZeros(index2.length() / 2+"", 2));
            busiData.append(index2);
        }
        if (busiType.equals("5")){
            String aid = record.get("9F06");
            busiData.append("9F06");
            busiData.append(CommonUtils.padWithZeros(aid.length() / 2+"", 2));
            busiData.append(aid);
        }
        
        //报文数据
        TradeData.customDomin62 = busiData.toString();
        //设置报文数据
        MessageRequestUtil.getInstance(PaymentApplication.getAppContext()).buildPosParamUploadData();
        //连接服务器发送数据
        activity.showDialog("POS参数传递中...");
        sendRequest(activity, callback);
        
    }

    /**
     * 记录下载成功的数据
     * 
     * @param ridId 下载成功的数据<br>
     */
    public void addRid(String ridId) {
        // Appends in download order; this is the list onDownloaded receives, and start clears it.
        ridList.add(ridId);
    }

    /**
     * 将下载成功的参数加入已有集合<br>
     * @param record
     */
    private void mergeRecord(Map<String, String> record) {
        // Each newly downloaded record is flagged "1", so a later type-4 merge drops it unless the
        // host lists it again.
        record.put("delete", "1");
        if (busiType.equals("4")){
            // Type 4 appends without a duplicate check, relying on mergeRecords having kept held
            // matches out of pendingRecords.
            existingRecords.add(record);
        }
        if (busiType.equals("5")){
            String referenceId = record.get("9F06");
            boolean toggle = false;
            for (Map<String, String> existingRecord : existingRecords) {
                if (existingRecord.get("9F06").equals(referenceId)) {
                    // Type 5 overwrites the first held record with the same 9F06 using every field
                    // of the new one, including delete "1"; without a match the record is
                    // appended.
                    existingRecord.putAll(record);//把map全加进去
                    toggle = true;
                    break;
                }
            }
            if (!toggle) {//没匹配
                existingRecords.add(record);
            }
        }
    }

    /**
     * 参数下装结束通知<br>
     * 
     * @param status 响应码
     */
    private void sendEnd(final String status) {
        // respCode carries the outcome: "00" after all records, "01" after a failed download.
        TradeData.operaType = 9703;
        TradeData.respCode = status;
        // 8583请求报文回调
        RequestManager.RequestListener listener = new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String url, String result, int statusCode) {
                
            }

            @Override
            public void onError(String url, String error, int statusCode) {
                ToastUtil.show("POS参数下载结束通知失败");
            }

            @Override
            public void onRequest() {

            }
        };
        // 8583响应报文回调
        TradeCallback callback = new TradeCallback() {

            @Override
            public void success(int action, IntfTradeMsg mMessage, IntfBusiMsg mBusiMessage) {
                Iso8583Fields cupa8583rsp = TradeData.cupa8583rsp;
                try {
                    // Hands over the downloader's own ridList, which a later start on this
                    // instance clears.
                    ParamDownloader.this.callback.onDownloaded(busiType,ridList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String code, String msg) {
                activity.dismissDialog();
                activity.showToast("POS参数下载结束通知失败：" + msg);
            }

            @Override
            public void cancel() {
            }
        };
        
        if(busiType.equals("4")){
            TradeData.customDomin60 = "00"+Field60Builder.buildShort()+"371";
        }
        if(busiType.equals("5")){
            TradeData.customDomin60 = "00"+Field60Builder.buildShort()+"381";
        }

        // 设置报文数据
        MessageRequestUtil.getInstance(PaymentApplication.getAppContext()).buildPosParamDownloadEndData();
        // 连接服务器发送数据
        activity.showDialog("POS参数下载结束通知中...");
        sendRequest(activity, callback);
    }
    
    /**
     * mpos交易请求
     * @param activity 回调activity
     * @param callback 回调接口
     */
    public  void sendRequest(final BaseActivity2 activity, final TradeCallback callback){
        // The blocking trade request runs off the UI thread, and its outcome is posted back with
        // runOnUiThread, so every TradeCallback runs on the UI thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Sends the shared TradeMessageManager.tradeMsg rather than a message passed in.
                final IntfTradeMsg msg = TradeMessageManager.tradeService.request(TradeMessageManager.tradeMsg);
                //回调到主线程
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only error code "000000" counts as success; anything else goes to failed
                        // with the code and description.
                        if("000000".equals(msg.getError().getCode())){
                            String pos8583 = msg.getParams().getString("pos8583");
                            Iso8583Fields fields = null;
                            try {
                                fields = new Iso8583Fields();
                                // The response arrives as unwrapped Base64 under the "pos8583" key
                                // and is unpacked into ISO 8583 fields.
                                fields.unpack(Base64.decode(pos8583, Base64.NO_WRAP));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Set before success runs because callbacks read the response from
                            // this static; after an exception it holds whatever unpack left, or
                            // null, and the callback's own try block reports the failure.
                            TradeData.cupa8583rsp = fields;
                            callback.success(0, msg, null);
                        }else{
                            callback.failed(msg.getError().getCode(), msg.getError().getDesc());
                        }
                    }
                });
            }
        };
        ThreadPoolHelp.Builder.single().builder().execute(runnable);
    }
}
