package com.cylalix.smartpos.emv.inter;

import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;

/** Stand-in for the Cylalix EMV kernel's terminal callback interface (what EmvTerminalImpl implements). */
public interface EmvTerminalInter {
    void setListener(EMVTransListener mEmvTransListener);

    int emvKernelConfig(byte[] paypassKernelParam);

    int emvGetTerminalCapk(byte[] pucRid, int ucCapkIndex, byte[] pucCapkBuf, byte[] pucChkCapkBuf);

    int emvGetTerminalAID(int uiAidIndex, byte[] pucTermAidBuf);

    int emvGetProgramId(byte[] pucDRL, byte[] pProgramIdBuf);

    int emvCertRevolutionCheck(byte[] capk, int ulCapkLen, byte[] revocationsCert);

    int emvExceptionFileCheck(byte[] pucExceptionFile, int ulExceptionFileNum);

    int emvDispMsg(byte[] pucUird, int ucOpsStatus);

    int emvAppConfirm(int ucAppNum, byte[] pucAppData, byte[] unSelApp);

    int emvCardNoConfirm(byte[] pucCardNo);

    int emvLicenseConfirm(int ucLicenseType, byte[] pszLicense);

    int emvInputPIN(int isOnlinePin, byte[] pucPinBlockBuf, int ucPinKeyIndex);

    int emvCardTransmit(int ucChannelType, byte[] pucSend, byte[] pucRecv);

    int emvAlgHashSha1(byte[] pHashData, byte[] pucHashResult);

    int emvAlgHashSm3(byte[] pHashData, byte[] pucHashResult);

    int emvAlgRsaPuk(byte[] pucDes, byte[] pucSrc, byte[] pucE, byte[] pucN);

    int emvAlgSm2VerifySign(byte[] pucPuk, byte[] pHashData, byte[] pucSign);

    int emvAlgGetRandom(byte[] pucRandom);

    int emvSaveFailLog(byte[] pucTraceNoBuf);

    int emvDeleteFailLog(byte[] pucTraceNoBuf);

    int emvSaveTornLog(byte[] pucRecord);

    int emvReadTornLogByIndex(int uiIndex, byte[] pucRecord);

    int emvDeleteTornLogByIndex(int uiIndex);

    int emvDeleteAllTornLog();

    int emvGetTornLogSum();

    int emvSetDelayMs(int uiDelayMs);

    int emvGetSysTimer();

    int emvSendPack(int ucCmd, byte[] pucData);

    int emvRecvPack(byte[] pucRecvData, byte[] pucRecvTag);

    int emvAlgDes(byte[] pucVector, byte[] pucKey, byte[] pucData, int ucMode);

    int emvAlgAes(byte[] pucVector, byte[] pucKey, byte[] pucData, int ucMode);
}
