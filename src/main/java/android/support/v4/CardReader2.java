/*
 * Declares the card-reader contract that CardUtils drives. Its calls answer in three ways: status
 * strings (waitForCard, sendApdu), maps of named values (waitForInput, startPboc), or a
 * ResultCallback2 for each verification step. After a successful waitForCard, card data is read
 * back through separate getters.
 */
package android.support.v4;

import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface CardReader2 {

    String openDevice(DeviceInfo deviceInfo);

    String connectDevice(DeviceInfo deviceInfo);

    String disconnect();

    boolean isConnected();

    /**
     * CardUtils reads the returned status this way: "00" means a card was found, and so does "01"
     * for the combined magnetic-or-IC wait. Any other four-character string is an error code.
     * CardUtils calls contentEquals on the value, so null must not be returned.
     */
    String waitForCard(BasicReaderListeners.WaitCardType cardType, String str, String title,
                       int timeout);

    String getCardNo();

    String getTrack2();

    String getTrack3();

    String getCardSerial();

    String getExpireDate();

    Map<String, String> getResultMap();

    HashMap<String, String> startPboc(StartPBOCParam parameter);

    void calculateMac(byte[] macDatas, BasicReaderListeners.CalcMacListener listener);

    HashMap<String, String> waitForInput(String title, int timeout);

    String sendApdu(String apdu);

    String encryptData(byte[] plainText);

    void verifyStepOne(String type, String data, ResultCallback2 tsCallback);

    void verifyStepTwo(String type, String data, ResultCallback2 tsCallback);

    void verifyStepThree(String type, String data, ResultCallback2 tsCallback);

    String inputPin(InputPinParameter parameter);

    HashMap<String, String> inputPinWithTrack(InputPinParameter parameter);

    String getErrorMessage();

    void cancelTrade();

    String printLines(int sizeType, ArrayList<MPosPrintLine> pszLines, int iGap);
}
