/*
 * Defines the contract for a payment terminal: lifecycle (init, bind, unbind, destroy), card
 * reading and cancellation, key and IC parameter loading, device info queries, custom file
 * storage, MAC calculation and printing. Most actions report through the listener interfaces in
 * this package, while queries such as getDeviceKSN, getVersion and calMac return their value
 * directly.
 */
package com.qd.qdcode.deivce;

import android.content.Context;

import com.qd.qdcode.entity.OrderInfo;
import com.qd.qdcode.payment.cardChannel.pos8583.Pos8583;
import com.qd.qdcode.print.listener.PrintListener;

import java.util.List;

//终端设备接口
public interface IDeviceBlock {
    void init(Context context);
    boolean isSmartDevice();
    void bindDeviceService();
    /**
     * Connects to a device by address; the outcome arrives through OnBTDeviceConnectListener
     * rather than a return value.
     */
    void bindDeviceService(String address, OnBTDeviceConnectListener listener);
    void unbindDeviceService(Context context);
    String getDeviceType();
    String getDeviceKSN();
    String getDeviceKSNCipher(String keyIndex);
    boolean isConnected();
    void scan(OnScanListener listener);
    void cancelReadCard();
    void stopPBOC(OnCancelReadCardListener listener);
    void readCard(final OrderInfo orderInfo, boolean isICOrFallback, OnReadCardListener listener);
    void saveCustomFile(String name, String data);
    void deleteCustomFile(String name);
    String loadCustomFile(String name);
    /**
     * Takes key and check-value pairs for the PIN, MAC and data keys and reports the result
     * through OnSignInListener.
     */
    void loadKey(String masterKey, String pinKey, String pinCheck, String macKey, String macCheck, String dataKey, String dataCheck, OnSignInListener listener);
    void updateRID(List<String> ridList, OnUpdateICParamsListener listener);
    void updateAID(List<String> aidList, OnUpdateICParamsListener listener);
    void loadMainKey(String mainKey, OnMainKeyLoadListener listener);
    void getSN(OnDeviceInfoListener listener);
    void getPN(OnDeviceInfoListener listener);
    void getDeviceInfo(String key, OnDeviceInfoListener listener);
    void getPANPlain(OnReadCardListener listener);
    void getPANCipher(OnReadCardListener listener);
    String getVersion();
    void destroy();
    String calMac(Pos8583 pos8583,String track2Pan);

    void print(String data, String accountName, int printCopy, PrintListener printListener);


}
