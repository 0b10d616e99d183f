/*
 * Builds the binary PDU of an outgoing multimedia message for MMS.sendMMS. Parts are added first
 * with addPart, and each one points at a file URI and gets a content type from the file's
 * extension. getMMSBytes then wraps the collected body, the subject and the recipient in a new
 * send request and composes the bytes. Because each call builds its request from the current body,
 * parts added after a call appear only in later compositions.
 */
package com.landicorp.mms;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;
import com.landicorp.poslog.Log;

class MMSInfo {

    private static final String TAG = "landi_tag_mms";
    private Context context;
    private PduBody pduBody;
    private String receiveNum, theme;
    /**
     * Starts at 1 and increases with each addPart, so the parts are named 附件1, 附件2 and so on.
     */
    private int partCount = 1;

    public MMSInfo(Context context, String receiveNum, String theme) {
        this.context = context;
        this.receiveNum = receiveNum;
        this.theme = theme;
        pduBody = new PduBody();
    }

    /**
     * 添加节点
     */
    public void addPart(String filePath) {
        // Only the URI parsed from filePath is stored in the part; this method reads no file data.
        PduPart partImage = new PduPart();
        // 设置字符编码
        partImage.setCharset(CharacterSets.UTF_8);
        // 设置节点名字
        partImage.setName(("附件" + partCount++).getBytes());
        // 设置节点类型
        setContentType(partImage, filePath);
        // 设置节点内容URI
        partImage.setDataUri(Uri.parse(filePath));
        // 将节点添加到Body中
        pduBody.addPart(partImage);
    }

    // 根据URI判断不同的类型
    private void setContentType(PduPart pduPart, String uri) {
        // Matching is exact and case-sensitive, so a path ending in .JPG, or a path with no
        // extension, falls to the image/jpeg default at the end.
        String type = getTypeFromUri(uri);
        Log.i(TAG, "type:" + type);
        if (type.equals(".gif")) {
            Log.i(TAG, "setContentType: image/gif");
            pduPart.setContentType("image/gif".getBytes());
        } else if (type.equals(".jpg") || type.equals(".jpeg")) {
            Log.i(TAG, "setContentType: image/jpeg");
            pduPart.setContentType("image/jpeg".getBytes());
        } else if (type.equals(".bmp")) {
            Log.i(TAG, "setContentType: image/bmp");
            pduPart.setContentType("image/bmp".getBytes());
        } else if (type.equals(".wav")) {
            Log.i(TAG, "setContentType: audio/x-wav");
            pduPart.setContentType("audio/x-wav".getBytes());
        } else if (type.equals(".wma")) {
            Log.i(TAG, "setContentType: audio/x-ms-wma");
            pduPart.setContentType("audio/x-ms-wma".getBytes());
        } else if (type.equals(".mp3")) {
            Log.i(TAG, "setContentType: audio/x-mpeg");
            pduPart.setContentType("audio/x-mpeg".getBytes());
        } else if (type.equals(".wmv")) {
            Log.i(TAG, "setContentType: video/x-ms-wmv");
            pduPart.setContentType("video/x-ms-wmv".getBytes());
        } else if (type.equals(".3gp")) {
            Log.i(TAG, "setContentType: video/3gpp");
            pduPart.setContentType("video/3gpp".getBytes());
        } else if (type.equals(".avi")) {
            Log.i(TAG, "setContentType: video/x-msvideo");
            pduPart.setContentType("video/x-msvideo".getBytes());
        } else {
            Log.i(TAG, "no suite type;setContentType: image/jpeg");
            pduPart.setContentType("image/jpeg".getBytes());
        }
    }

    // 获取URI的扩展名，没有扩展名时返回空串
    private String getTypeFromUri(String uri) {
        // Returns the text from the last dot to the end, dot included. "/sdcard/a.gif" gives
        // ".gif", but "/data.v2/file" gives ".v2/file", because the dot is searched for in the
        // whole path.
        int lastPoint = uri.lastIndexOf(".");
        if (lastPoint < 0) {
            return "";
        }
        return uri.substring(lastPoint, uri.length());
    }

    // 彩信内容
    public byte[] getMMSBytes() {
        PduComposer composer = new PduComposer(context, initSendReq());
        return composer.make();
    }

    // 彩信请求内容初始化
    private SendReq initSendReq() {
        SendReq req = new SendReq();
        // 设置彩信主题
        EncodedStringValue[] subject = EncodedStringValue.extract(theme);
        if (subject != null && subject.length > 0) {
            req.setSubject(subject[0]);
        }
        // 设置收件人
        EncodedStringValue[] sub = EncodedStringValue.extract(receiveNum);
        // Likewise, only the first extracted recipient is added, so each message has at most one
        // recipient.
        if (sub != null && sub.length > 0) {
            req.addTo(sub[0]);
        }
        req.setBody(pduBody);
        return req;
    }


}
