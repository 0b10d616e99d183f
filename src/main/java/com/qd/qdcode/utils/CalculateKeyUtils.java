/*
 * Splits downloaded key data into a map of PIN, MAC and track keys with their check values, under
 * the keys pinKey, pinKcv, macKey, macKcv, trackKey and trackKcv. The two-argument getLoadKey
 * resolves the channel name through DeviceChannelType. It then either cuts the string at fixed
 * offsets or hands it to the one-argument getLoadKey, which walks a chain of two-digit length
 * prefixes. The result shape differs by path: fixed-offset channels can return a map without track
 * entries, while the prefix parser returns null unless all six fields are found.
 */
package com.qd.qdcode.utils;

import android.text.TextUtils;

import com.qd.qdcode.enumbean.DeviceChannelType;

import java.util.HashMap;

public class CalculateKeyUtils {

    /**
     * Reads six fields in order, each preceded by a two-digit decimal character count; null, empty
     * or one-character data returns null.
     */
    public static HashMap<String, String> getLoadKey(String keyData) {
        HashMap<String, String> keyMap = new HashMap<>();
        String pinKey = null;
        String pinKcv = null;
        String macKey = null;
        String macKcv = null;
        String trackKey = null;
        String trackKcv = null;
        if (!TextUtils.isEmpty(keyData) && keyData.length() >= 2) {
            //第一步 截PIN KEY
            int defaultPos = 2;
            // pinLength and the later ...Length variables hold end offsets, not lengths; e.g.
            // "04ABCD..." gives end 6 and pinKey "ABCD".
            int pinLength = Integer.parseInt(keyData.substring(0, 2)) + 2;
            pinKey = keyData.substring(defaultPos, pinLength);

            //第二步 截PIN KCV
            int nextPinPos = pinLength + 2;
            keyMap.put("pinKey", pinKey);
            // Each check only makes sure the next two-digit prefix exists. A length prefix that
            // runs past the end makes substring throw StringIndexOutOfBoundsException, and a
            // non-digit prefix throws NumberFormatException.
            if (keyData.length() >= nextPinPos) {
                int pinKcvLength = Integer.parseInt(keyData.substring(pinLength, nextPinPos)) + nextPinPos;
                pinKcv = keyData.substring(nextPinPos, pinKcvLength);

                //第三步 截MAC KEY
                int nextMackeyStartPos = pinKcvLength + 2;
                keyMap.put("pinKcv", pinKcv);
                if (keyData.length() >= nextMackeyStartPos) {
                    int macKeyLength = Integer.parseInt(keyData.substring(pinKcvLength, nextMackeyStartPos)) + nextMackeyStartPos;
                    macKey = keyData.substring(nextMackeyStartPos, macKeyLength);

                    //第四步  截MAC KCV
                    int macKcvStartPos = macKeyLength + 2;
                    keyMap.put("macKey", macKey);
                    if (keyData.length() >= macKcvStartPos) {
                        int macKcvLength = Integer.parseInt(keyData.substring(macKeyLength, macKcvStartPos)) + macKcvStartPos;
                        macKcv = keyData.substring(macKcvStartPos, macKcvLength);

                        //第5 步  截track key
                        int trackKeyStartPos = macKcvLength + 2;
                        keyMap.put("macKcv", macKcv);
                        if (keyData.length() >= trackKeyStartPos) {
                            int trackKeyLength = Integer.parseInt(keyData.substring(macKcvLength, trackKeyStartPos)) + trackKeyStartPos;
                            trackKey = keyData.substring(trackKeyStartPos, trackKeyLength);

                            //第6步 截track Kcv
                            int trackKcvStartPos = trackKeyLength + 2;
                            keyMap.put("trackKey", trackKey);
                            if (keyData.length() >= trackKcvStartPos) {
                                int trackKcvLength = Integer.parseInt(keyData.substring(trackKeyLength, trackKcvStartPos)) + trackKcvStartPos;
                                trackKcv = keyData.substring(trackKcvStartPos, trackKcvLength);
                                keyMap.put("trackKcv", trackKcv);
                                // The map is returned only when all six fields were read.
                                return keyMap;
                            }
                        }
                    }
                }
            }
        }
        // Any missing field gives null, discarding the partial entries already put into keyMap.
        return null;
    }


    /**
     * Chooses the layout from the channel name; null or empty keyData gives an empty map for the
     * fixed-offset channels.
     */
    public static HashMap<String, String> getLoadKey(String channelName, String keyData) {

        HashMap<String, String> keyMap = new HashMap<>();
        DeviceChannelType channelType = DeviceChannelType.fromChannelName(channelName);
        // An unknown channel name gives an empty map, not null.
        if (channelType == null) {
            return keyMap;
        }
        switch (channelType) {
            case CHANEL_TYPE_POSP:
            case CHANEL_TYPE_GLOBE_BILL:
                if (!TextUtils.isEmpty(keyData)) {
                    // Fixed layout: a 32-character key, then an 8-character check value, twice,
                    // covering offsets 0 to 80; shorter data throws
                    // StringIndexOutOfBoundsException.
                    keyMap.put("pinKey", keyData.substring(0, 32));
                    keyMap.put("pinKcv", keyData.substring(32, 40));
                    keyMap.put("macKey", keyData.substring(40, 72));
                    keyMap.put("macKcv", keyData.substring(72, 80));
                    // The track pair is read only when the data is exactly 120 characters; any
                    // other length stores empty strings, so both track entries are still present
                    // for these channels.
                    if (keyData.length() == 120) {
                        keyMap.put("trackKey", keyData.substring(80, 112));
                        keyMap.put("trackKcv", keyData.substring(112, 120));
                    } else {
                        keyMap.put("trackKey", "");
                        keyMap.put("trackKcv", "");
                    }
                }
                break;
            case CHANEL_TYPE_CUPA:
                if (!TextUtils.isEmpty(keyData)) {
                    // CUPA reads the same first 80 characters but puts no track entries.
                    keyMap.put("pinKey", keyData.substring(0, 32));
                    keyMap.put("pinKcv", keyData.substring(32, 40));
                    keyMap.put("macKey", keyData.substring(40, 72));
                    keyMap.put("macKcv", keyData.substring(72, 80));
                }
                break;
            case CHANEL_TYPE_QUANQUDAO:
                // Delegates to the length-prefixed parser, which may return null instead of a map.
                keyMap = getLoadKey(keyData);
                break;
        }

        return keyMap;
    }
}
