package com.cylalix.smartpos.tysmartposapi.modules.cardreader;

import com.cylalix.smartpos.tysmartposapi.OperationResult;

/** Stand-in for the Cylalix TY SmartPOS SDK card-reader module interface (the members CardReaderDeviceImpl implements). */
public interface CardReaderDevice {
    void setReadCardConfig(boolean allowMsr, boolean allowIc, boolean allowContactlessIc);

    CardInfo readCard(String autoResponseInfo, String emvResult, byte supportICandMSR, byte timeout, CardReaderListener cardReaderListener, Object... args);

    boolean cancelReadCard();

    int startSearchCard(boolean msrisAllowed, boolean iscAllowed, boolean rfAllowed, int timeout);

    int stopSearchCard();

    CardInfo getMagCardData(Object... args);

    OperationResult powerOn();

    int powerOff();

    int halt();

    int active();

    int isCardExists();

    int isRfCardExists();

    OperationResult transmitIC(byte[] command);

    OperationResult transmitRF(byte[] command);

    int openPSAMCard(int slot);

    int closePSAMCard(int slot);

    OperationResult transmitPSAM(int slot, byte[] command);

    int verifyKeyA(int block, byte[] key);

    int verifyKeyB(int block, byte[] key);

    OperationResult readBlock(int sector, int block);

    int writeBlock(int sector, int block, byte[] data);

    int writeValue(int sector, int block, byte[] data);

    OperationResult readValue(int sector, int block);

    int increaseValue(int sector, int block, int value);

    int decreaseValue(int sector, int block, int value);

    OperationResult readMifareUltralightCard(int blockNum);

    int writeMifareUltralightCard(int blockNum, byte[] block);
}
