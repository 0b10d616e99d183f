/*
 * Wraps the payment device's key, PIN and certificate operations. Most methods pass straight
 * through to DeviceApi, while certificates, the private key and generated key pairs are stored as
 * named system files through TerminalApi. Certificates are kept as text under fileName plus .crt.
 * RSA pairs made by generateKeyPair are written by saveKeyPair to keyName.pub and keyName.priv and
 * read back by loadKeyPair inside decrypt, so a pair must be generated under a name before decrypt
 * can use that name. getSignNum turns the device's raw reply bytes into a GetSignResponseEntity
 * that tells the caller whether to poll again.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.util.Base64;
import android.util.Log;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PinPadHelper {

    private final String TAG = this.getClass().getSimpleName();
    private final DeviceApi mDeviceApi;
    private final TerminalApi mTerminalApi;

    public PinPadHelper(DeviceApi deviceApi, TerminalApi terminalApi) {
        mDeviceApi = deviceApi;
        mTerminalApi = terminalApi;
    }

    public CommandResponseData selectKeyGroup(int keyPolicy) {
        return mDeviceApi.selectKeyGroup(keyPolicy);
    }

    public CommandResponseData updateMainKey(String zmk, String keyCheckValue) {
        return mDeviceApi.updateMainKey(zmk, keyCheckValue);
    }

    /**
     * Appends the check value to the key and sends the result to the slot chosen by keyType: 0
     * goes to updateMAK, 1 to updateTDK and 2 to updatePIK. Any other type sends nothing, skips
     * the log line and returns null. For example, keyType 2 with key "AB" and checkValue "CD"
     * sends "ABCD" to updatePIK.
     */
    public CommandResponseData updateWorkKey(int keyType, String key, String checkValue) {

        CommandResponseData val = null;

        String keyValue = key + checkValue;
        if(keyType == 2) val = mDeviceApi.updatePIK(keyValue);
        if(keyType == 0) val = mDeviceApi.updateMAK(keyValue);
        if(keyType == 1) val = mDeviceApi.updateTDK(keyValue);
        if (val != null){
            Log.d(TAG, "update work key response code:" + GPMethods.Int2HexStr(val.getStatusCode(), 4));
        }
        return val;
    }

    public CommandResponseData getRandom() {
        return mDeviceApi.getRandom();
    }

    public CommandResponseData encryptData(int index, byte[] in, int len, byte[]... data) {
        return mDeviceApi.encryptData(index, in, len, data);
    }

    public CommandResponseData updateTransKey(String tdk) {
        return mDeviceApi.updateTransKey(tdk);
    }

    public CommandResponseData setEnAlgorithm(int algorithm) {
        return mDeviceApi.setEnAlgorithm(algorithm);
    }

    public int setPinBlockFormat(int format) {
        return mDeviceApi.setPinBlockFormat(format);
    }

    public CommandResponseData dukptUpdateKSN(int groupIndex, String... ksn) {
        return mDeviceApi.dukptUpdateKSN(groupIndex, ksn);
    }

    public CommandResponseData dukptUpdateIPEK(int groupIndex, String ipek) {
        return mDeviceApi.dukptUpdateIPEK(groupIndex, ipek);
    }

    public CommandResponseData dukptUpdateBDK(int groupIndex, String bdk) {
        return mDeviceApi.dukptUpdateBDK(groupIndex, bdk);
    }

    public CommandResponseData calculateMac(String macData, int type, String type2) {
        // A null type2 is swapped for an empty array so calcMac gets no extra arguments. Passing
        // the null String as a vararg would instead give calcMac a one-element array holding null.
        if (type2 == null) {
            return mDeviceApi.calcMac(macData, type, new String[0]);
        }
        return mDeviceApi.calcMac(macData, type, type2);

    }

    public CommandResponseData getEncryptedUnionDefinedTerminalSN(byte[] HostPublicKey,byte[] KeyCheckSVL) {
        return mDeviceApi.getEncryptedUnionDefinedTerminalSN(HostPublicKey,KeyCheckSVL);
    }

    /**
     * Generates an RSA pair of the given bit length and saves it under keyName. A length other
     * than 2048 or a type other than 1 is only logged, and generation still goes ahead. Any
     * exception, such as initialize rejecting the length, is printed and not thrown to the caller.
     */
    public void generateKeyPair(String keyName, int type, int length) {
        if (length != 2048) {
            TYLog.w(TAG, "Unsupport keySize=" + length);
        }
        if (type != 1) {
            TYLog.e(TAG, "Unsupport algorithm=" + type);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(length);
            KeyPair keyPair = generator.generateKeyPair();
            saveKeyPair(keyName, keyPair);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the certificate bytes into text with the platform default charset and saves them as
     * fileName.crt. The return value is the result of saveSystemFile.
     */
    public boolean injectPublicKeyCertificate(String fileName, String modulus, byte[] data, int location) {
        fileName = fileName + ".crt";
        String loadSystemFile = new String(data);
        return mTerminalApi.saveSystemFile(fileName, loadSystemFile);
    }

    /**
     * Every call writes the key text to the same fixed file name, client2048.pem.
     */
    public boolean injectPrivateKey(byte[] data, int usage) {
        String key = new String(data);
        return mTerminalApi.saveSystemFile("client2048.pem", key);
    }

    public boolean injectRootCertificate(int tag, String fileName, byte[] data, int type) {
        fileName = fileName + ".crt";
        String loadSystemFile = new String(data);
        return mTerminalApi.saveSystemFile(fileName, loadSystemFile);
    }

    /**
     * Reads fileName.crt back as text and returns its bytes in the default charset, which reverses
     * what the inject methods store. If loadSystemFile returns null, getBytes throws
     * NullPointerException.
     */
    public byte[] getCertificate(int tag, String fileName, int type) {
        fileName = fileName + ".crt";
        String loadSystemFile = mTerminalApi.loadSystemFile(fileName);
        return loadSystemFile.getBytes();
    }

    public boolean deleteCertificate(int tag, String fileName) {
        fileName = fileName + ".crt";
        return mTerminalApi.deleteSystemFile(fileName);
    }

    public String[] queryCertificates(int tag) {
        return mTerminalApi.querySystemFile("pem");
    }

    /**
     * Deletes keyName.pub and then keyName.priv. The boolean results of deleteSystemFile are not
     * checked, so true only means that neither call threw.
     */
    public boolean deleteKeyPair(String keyName) {

        boolean rs = false;
        try {
            String pubKeyFile = keyName + ".pub";
            String priKeyFile = keyName + ".priv";
            mTerminalApi.deleteSystemFile(pubKeyFile);
            mTerminalApi.deleteSystemFile(priKeyFile);
            rs = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    public byte[] generateCSR(String keyName, X500Principal x500Principal) {
        return new byte[]{};
    }

    /**
     * Builds one hex string in this order: the character count of data via Int2HexStr width 2,
     * data converted by str2HexStr, the modulus byte count via Int2HexStr width 4, then the
     * modulus bytes as hex. str2bytes turns that string into the bytes sent to the device under
     * encModulus. For example, data "AB" with a 256-byte modulus encodes a length of 2, then the
     * data, then a length of 256 and 512 hex digits of modulus.
     */
    public byte[] encrypt(int encModulus, String data, byte[] modulus) {
        String encrypt = "";

        String dataLen = GPMethods.Int2HexStr(data.length(), 2);
        String enc =  GPMethods.Int2HexStr(modulus.length, 4);
        encrypt += dataLen;
        encrypt += GPMethods.str2HexStr(data);
        encrypt += enc;
        encrypt += GPMethods.bytesToHexString(modulus);

        return mDeviceApi.encrypt(encModulus, GPMethods.str2bytes(encrypt));
    }

    /**
     * The modulus argument is used as the key name given to loadKeyPair. The private key from that
     * saved pair decrypts data with RSA and PKCS#1 v1.5 padding. The method returns null when the
     * pair cannot be loaded or decryption throws.
     */
    public byte[] decrypt(int decModulus, String modulus,byte[] data) {
        byte[] decrypt = null;
        KeyPair keyPair = loadKeyPair(modulus);
        if (keyPair != null) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            decrypt = rsa.doFinal(data);
            TYLog.d(TAG, "decrypt: " + GPMethods.bytesToHexString(decrypt));
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        return decrypt;
    }
    /**
     * Joins the command strings as given, then appends appendDisplay, dispTimeout and lightOption,
     * each cut to one byte and written as hex. For example, 1, 30 and 0 append the bytes 0x01,
     * 0x1E and 0x00. A value of 300 keeps only its low byte, 0x2C.
     */
    public boolean switchScreenControlToK21(String[] oprCmd,int appendDisplay,int dispTimeout ,int lightOption){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < oprCmd.length;i++) {
            sb.append(oprCmd[i]);
        }
        sb.append(GPMethods.bytesToHexString(new byte[]{(byte)appendDisplay}));
        sb.append(GPMethods.bytesToHexString(new byte[]{(byte)dispTimeout}));
        sb.append(GPMethods.bytesToHexString(new byte[]{(byte)lightOption }));
        return  mDeviceApi.switchScreenControlToK21(GPMethods.str2bytes(sb.toString()));
    }
    /**
     * A null encKeyAlg selects the getEncPinblock overload that takes no algorithm argument.
     */
    public CommandResponseData getEncPinblock(String pan,int encPinMode,byte displayEn,String encKeyAlg, String perfectPIN ) {
      return  encKeyAlg ==null?mDeviceApi.getEncPinblock(pan,encPinMode,displayEn,  perfectPIN):
      mDeviceApi.getEncPinblock(pan,encPinMode,displayEn, encKeyAlg, perfectPIN);

    }
    /**
     * An empty reply returns a blank entity, and so does a null reply, which also gets no count. A
     * 4-byte reply supplies the button ID from byte 1 and the status word from bytes 2 and 3. A
     * 2-byte reply is a bare status word.
     */
    public GetSignResponseEntity getSignNum() {
        GetSignResponseEntity getSignResponseEntity = new GetSignResponseEntity();

        byte[] bytes = mDeviceApi.getSignNum();

        if (bytes != null) {
            if (bytes.length == 0){
                return getSignResponseEntity;
            }
            String hexString = GPMethods.bytesToHexString(bytes);

            Log.e("TAG","command response: "+ hexString );

            if (bytes.length == 4){
                getSignResponseEntity.setButtonID(bytes[1]);

                //取SW
                String res = hexString.substring(4,8);

                // resCode holds the last four hex digits. For example, the reply 03 01 89 00 gives
                // the hex "03018900", a count of 3, button 1 and resCode "8900".
                getSignResponseEntity.setResCode(res);

                // Statuses 9000, 6985, 8004 and 8005 end the exchange with needLoop left unset.
                // Any other status, including unrecognised ones, sets needLoop to 1 so the caller
                // polls again.
                if (hexString.startsWith("9000",4)){

                    Log.d(TAG, "输入完成");
                }
                else if (hexString.startsWith("6985",4)){

                    Log.d(TAG, "使用条件不满足，还未打开键盘");
                }
                else if (hexString.startsWith("8004",4)){

                    Log.d(TAG, "输入超时");
                }
                else if (hexString.startsWith("8005",4)){

                    Log.d(TAG, "取消");
                }
                else {
                    //输入中
                    getSignResponseEntity.setNeedLoop(1);

                    if (hexString.startsWith("8900",4)){

                        Log.d(TAG, "输入中");
                    }
                    else if (hexString.startsWith("8902",4)){

                        Log.d(TAG, "输入超过最大长度");
                    }
                    else if (hexString.startsWith("8903",4)){

                        Log.d(TAG, "输入不足最小长度");
                    }

                }
            }
            else if (bytes.length == 2){
                //只返回了状态

                getSignResponseEntity.setResCode(hexString);


                Log.d(TAG, "设备只返回了状态码");

                // No 2-byte reply sets needLoop, whatever its status.
                if (hexString.equals("6985")){

                    Log.d(TAG, "使用条件不满足，还未打开键盘");
                }
                if (hexString.equals("8004")){

                    Log.d(TAG, "输入超时");
                }
                if (hexString.equals("8005")){

                    Log.d(TAG, "取消");
                }
            }
            else {
                Log.d(TAG, "未知的指令回复");
            }


            // Runs for every non-empty reply, including 2-byte and unknown-length ones. In a
            // 2-byte reply, the first status byte therefore also becomes the sign count.
            getSignResponseEntity.setSignCount(bytes[0]);
        }



        return getSignResponseEntity;
    }
    public boolean releaseK21ScreenControl(){
        return mDeviceApi.releaseK21ScreenControl();
    };

    /**
     * Stores the public key in X.509 form and the private key in PKCS#8 form, each as Base64
     * without line breaks, which is the format loadKeyPair decodes. The results of saveSystemFile
     * are not checked.
     */
    private void saveKeyPair(String keyName, KeyPair keyPair) {
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
        mTerminalApi.saveSystemFile(keyName + ".pub", Base64.encodeToString(x509EncodedKeySpec.getEncoded(), Base64.NO_WRAP));

        PKCS8EncodedKeySpec pkcS8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        mTerminalApi.saveSystemFile(keyName + ".priv", Base64.encodeToString(pkcS8EncodedKeySpec.getEncoded(), Base64.NO_WRAP));

    }

    /**
     * Reverses saveKeyPair. A missing file, bad Base64 or a malformed key is caught and gives
     * null, which decrypt treats as having no key.
     */
    private KeyPair loadKeyPair(String keyName) {
        KeyPair keyPair = null;
        try {
            String pubKeyFile = keyName + ".pub";
            String loadSystemFile = mTerminalApi.loadSystemFile(pubKeyFile);
            byte[] pubKey = Base64.decode(loadSystemFile, Base64.NO_WRAP);

            String priKeyFile = keyName + ".priv";
            String privateKey1 = mTerminalApi.loadSystemFile(priKeyFile);
            byte[] privKey = Base64.decode(privateKey1, Base64.NO_WRAP);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(pubKey));
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privKey));
            keyPair = new KeyPair(publicKey, privateKey);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyPair;
    }

}
