/*
 * Defines the two-byte class and instruction pairs for the private commands sent to the card
 * reader and security chip, and for the messages it sends back. Callers read a pair with getCls
 * and getIns when building a frame. matchEvent goes the other way: it compares the first two or
 * four bytes of a received frame with the response constants, whose class byte is 0xFC, and turns
 * a match into an integer event type. Byte pairs are not unique across constants, so a pair alone
 * cannot be turned back into one constant.
 */
package com.cylalix.smartpos.tysmartposapi.ccid.port;

import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.Arrays;

public enum PrivateCmd {
    /**
     * CCID Private Mesage
     */
    // 拉起安全芯片,获取固件版本
    CmdGetDevInfo((byte) 0xFE, (byte) 0x01),
    // 打开安全通道
    CmdOpenXfrChannel((byte) 0xF0, (byte) 0XB1),
    // 关闭安全通道
    CmdCloseXfrChannel((byte) 0XF0, (byte) 0XB2),
    // 开始设备检测
    CmdSearchCard((byte) 0xFB, (byte) 0x00),
    // 停止设备检测
    CmdStopSearchCard((byte) 0xFB, (byte) 0x01),
    // 打开磁卡模块
    CmdMscOpen((byte) 0xFB, (byte) 0x13),
    // 关闭磁卡模块
    CmdMscClose((byte) 0xFB, (byte) 0x14),
    // 获取磁道错误信息
    CmdMscGetTrackError((byte) 0xFB, (byte) 0x15),
    // 获取磁道数据长度
    CmdMscGetTrackDataLenth((byte) 0xFB, (byte) 0x16),
    // 获取磁道信息
    CmdMscGetTrackData((byte) 0xFB, (byte) 0x17),
    // 检查卡片是否有效
    CmdIsCardExists((byte) 0xFB, (byte) 0x22),
    // 初始化ic卡
    CmdInitIcReader((byte) 0xFB, (byte) 0x24),
    // 查询ic卡数量
    CmdQueryMaxNumber((byte) 0xFB, (byte) 0x25),
    // 打开ic卡
    CmdIcOpen((byte) 0xFB, (byte) 0x26),
    // 关闭ic卡
    CmdIcClose((byte) 0xFB, (byte) 0x27),
    // IC卡上电
    CmdIcPowerOn((byte) 0xFB, (byte) 0x28),
    // IC卡下电
    CmdIcPowerOff((byte) 0xFB, (byte) 0x29),
    // 设置工作等待时间
    CmdIcSet((byte) 0xFB, (byte) 0x2A),
    // IC卡数据传输
    CmdIcTransmit((byte) 0xFB, (byte) 0x2B),
    // 执行APDU指令
    CmdExchangeAPDUCmd((byte) 0xFB, (byte) 0x34),
    // NFC停止
    CmdNfcHalt((byte) 0xFB, (byte) 0x35),
    // NFC激活卡片
    CmdNfcActive((byte) 0xFB, (byte) 0x36),
    // 打开nfc
    CmdNfcOpen((byte) 0xFB, (byte) 0x37),
    // 关闭nfc
    CmdNfcClose((byte) 0xFB, (byte) 0x38),
    // 读取nfc卡号
    CmdNfcSearch((byte) 0xFB, (byte) 0x39),
    // 停止读取nfc
    CmdNfcStopSearch((byte) 0xFB, (byte) 0x3A),
    // NFC连接卡片
    CmdNfcAttach((byte) 0xFB, (byte) 0x3B),
    // NFC断开连接卡片
    CmdNfcDeAttach((byte) 0xFB, (byte) 0x3C),
    // NFC数据传输
    CmdNfcSendCmd((byte) 0xFB, (byte) 0x3D),
    // 打开/关闭密码键盘模块
    CmdInitPinPad((byte) 0xFB, (byte) 0x40),
    // 计算密码密钥校验值
    CmdCalcMac((byte) 0xFB, (byte) 0x48),
    CmdPinPadGetRandom((byte) 0xFB, (byte) 0x4D),
    // 密码键盘显示字符
    CmdppDispText((byte) 0xFB, (byte) 0x53),

    CmdSetSupportPinLen((byte) 0xFB, (byte) 0x55),
    CmdPinPadOpen((byte) 0xFB, (byte) 0x56),
    CmdPinPadClose((byte) 0xFB, (byte) 0x57),
    CmdPinPadSelectKey((byte) 0xFB, (byte) 0x58),
    CmdPinPadEncryptData((byte) 0xFB, (byte) 0x59),
    CmdPinPadUpdateUserKey((byte) 0xFB, (byte) 0x5A),
    CmdPinPadUpdateMasterKey((byte) 0xFB, (byte) 0x5B),
    CmdPinPadCalcPinBlock((byte) 0xFB, (byte) 0x5C),
    CmdGetSN((byte) 0xFB, (byte) 0x5D),
    /**
     * Uses class byte 0xF0 rather than 0xFB, so its instruction 0x58 stays distinct from
     * CmdPinPadSelectKey (0xFB, 0x58).
     */
    CmdPinPadSelectKeyGroup((byte) 0xF0, (byte) 0x58),
    // 终端参数管理
    CmdEmvTerParamManage((byte) 0xFB, (byte) 0x60),
    // AID参数管理
    CmdEmvAidParamManage((byte) 0xFB, (byte) 0x61),
    // CAPK参数管理
    CmdEmvCapkParamManage((byte) 0xFB, (byte) 0x62),
    // CAPK参数黑名单
    CmdEmvCapkBlackManage((byte) 0xFB, (byte) 0x63),
    // PAN参数黑名单
    CmdEmvPanBlackManage((byte) 0xFB, (byte) 0x64),
    // 获取EMV随机数
    CmdEmvGetRandom((byte) 0xFB, (byte) 0x65),
    // EMV SHA1Hash运算
    CmdEmvGetSha1Hash((byte) 0xFB, (byte) 0x66),
    // EMV SM3Hash运算
    CmdEmvGetSm3Hash((byte) 0xFB, (byte) 0x67),
    // EMV 签名解密
    CmdEmvGetRsaDecrypt((byte) 0xFB, (byte) 0x68),
    // EMV 签名解密 sm2
    CmdEmvGetSm2VerifySign((byte) 0xFB, (byte) 0x69),
    /*硬件加密模块*/
    CmdHSMIsTampered((byte) 0xFB, (byte) 0x90),
    CmdHSMGenerateRandom((byte) 0xFB, (byte) 0x91),
    CmdHSMGenerateKeyPair((byte) 0xFB, (byte) 0x92),
    CmdHSMInjectPublicKeyCertificate((byte) 0xFB, (byte) 0x93),
    CmdHSMInjectRootCertificate((byte) 0xFB, (byte) 0x94),
    CmdHSMGetCertificate((byte) 0xFB, (byte) 0x95),
    CmdHSMDeleteCertificate((byte) 0xFB, (byte) 0x96),
    CmdHSMQueryCertificates((byte) 0xFB, (byte) 0x97),
    CmdHSMDeleteKeyPair((byte) 0xFB, (byte) 0x98),
    CmdHSMGenerateCSR((byte) 0xFB, (byte) 0x99),
    CmdHSMEncrypt((byte) 0xFB, (byte) 0x9A),
    CmdHSMDecrypt((byte) 0xFB, (byte) 0x9B),
    CmdHSMGetFreeSpace((byte) 0xFB, (byte) 0x9C),
    CmdHSMGetAlgorithms((byte) 0xFB, (byte) 0x9D),

    // 切换屏幕控制权到k21模块
    CmdSwitchScreenControlToK21((byte) 0XF0, (byte) 0XAA),
    // 释放k21屏幕控制权
    CmdReleaseK21ScreenControl((byte) 0XF0, (byte) 0XAD),
    // 获取签名次数
    CmdGetSignNum((byte) 0XF0, (byte) 0XAB),
    /**黄的卡操作指令*/
    // 秘钥认证
    CmdVerifyKey((byte) 0xFB, (byte) 0xA0),
    // 读取块
    CmdReadBlock((byte) 0xFB, (byte) 0xA1),
    // 写入块
    CmdWriteBlock((byte) 0xFB, (byte) 0xA2),
    // 写金额
    CmdWriteValue((byte) 0xFB, (byte) 0xA3),
    // 读金额
    CmdReadValue((byte) 0xFB, (byte) 0xA4),
    // 金额增加
    CmdIncreaseValue((byte) 0xFB, (byte) 0xA5),
    // 金额减法
    CmdDecreaseValue((byte) 0xFB, (byte) 0xA6),
    // ultralight 读卡
    CmdUltralightRead((byte) 0xFB, (byte) 0xA7),
    // ultralight 写卡
    CmdUltralightWrite((byte) 0xFB, (byte) 0xA8),
    /**
     * CCID Response Mesage
     */
    // 检测开始结果
    SearchCardRes((byte) 0xfc, (byte) 0x00),
    // nfc开始查找结果
    NFCSearchResult((byte) 0xfc, (byte) 0x04),
    // 磁条开始查找结果
    MagSearchResult((byte) 0xfc, (byte) 0x02),
    // IC卡开始查找结果
    IcSearchResult((byte) 0xfc, (byte) 0x03),
    // prima_V3_Torn 异常
    TamperTrigger((byte) 0XFC, (byte) 0XA0),
    // 自检开机
    FirmwareSelfCheck((byte) 0XFC, (byte) 0XB0),
    // 固件升级
    FirmwareUpdate((byte) 0XFC, (byte) 0XC0),
    // 数据清除
    ClearAll((byte) 0XFC, (byte) 0XFF),
    // 座充磁条加密
    SendEncrytedTrackData((byte) 0XFC, (byte) 0X05),
    //安全芯片启动通知
    SecurityChipStartedNotification((byte) 0XFC, (byte) 0XA1),
    //日志信息备份
    DebugInfoBackup((byte) 0XFC, (byte) 0XA2),
    /**
     * These three use class byte 0xFB like the commands, not 0xFC like the responses above, so
     * matchEvent never reports them as events; EncrytedTrackData has the same pair (0xFB, 0xC2) as
     * CommonSubCmdEncrytedTrackAndIcData.
     */
    ReadWriteSn((byte) 0xFB, (byte) 0xC0),
    SetRandomNum((byte) 0xFB, (byte) 0xC1),
    EncrytedTrackData((byte) 0xFB, (byte) 0xC2),
    /**
     * Common Private Mesage
     */
    CommonSubCmdMscData((byte) 0xF0, (byte) 0X00),
    /**
     * This constant and the next two share the pair (0xF0, 0x00) with CommonSubCmdMscData above
     * and ChoiceSubApplication below, so these constants can only be told apart by name, not by
     * bytes.
     */
    CommonSubCmdGetPinBlock((byte) 0xF0, (byte) 0X00),
    CommonSubCmdClcMac((byte) 0xF0, (byte) 0X00),
    CommonSubCmdUpdateMasterKey((byte) 0xF0, (byte) 0X00),
    // CAC发送核查交易、多块读写
    CommonSubCmdBatchAndFlowNum((byte) 0XF0, (byte) 0XA4),
    // CAC 缓存相关操作如:获取多块磁道数据、获取终端参数
    CommonSubCmdCustomCacheStorage((byte) 0xF0, (byte) 0XEC),
    // CAC 下发商户号、终端号
    CommonSubCmdDownloadMerAndTerNum((byte) 0XF0, (byte) 0XF8),
    // CAC 获取秘钥
    CommonSubCmdUpdateTransferKey((byte) 0XF0, (byte) 0XED),
    // CAC 更新工作密钥
    CommonSubCmdUpdateWorkingKey((byte) 0XF0, (byte) 0XA5),
    // CAC 数据加密解密
    CommonSubCmdDataEncryptionDecryption((byte) 0XF0, (byte) 0XAB),
    // CAC 获取CAC协议配置参数
    CommonSubCmdGetCmdConfigParam((byte) 0XF0, (byte) 0X8A),
    // 多块获取加密磁道和IC数据
    CommonSubCmdEncrytedTrackAndIcData((byte) 0XFB, (byte) 0XC2),
    // 打开或关闭密码键盘的磁条或IC口
    CommonSubCmdOpenCloseCardPipe((byte) 0XFB, (byte) 0X5D),
    // 移动底座：9-12加密命令
    CommonSubCmdEncryptData((byte) 0xF0, (byte) 0xBB),
    CommonSubCmdEncryptDataCbc((byte) 0xF0, (byte) 0xBC),
    /**
     * Same pair (0xF0, 0xED) as CommonSubCmdUpdateTransferKey above.
     */
    CommonSubCmdUpdateTransKey((byte) 0XF0, (byte) 0XED),
    CommonSubCmdDukptUpdate((byte) 0XF0, (byte) 0X5E),
    // 应用密钥系统子指令
    ChoiceSubApplication((byte) 0xF0, (byte) 0X00),
    /**
     * EMV Private Mesage
     */
    EmvGetSha1Hash((byte) 0xF0, (byte) 0xE2),
    EmvGetRsaDecrypt((byte) 0xF0, (byte) 0xE4),
    EMVIcCardPassThrough((byte) 0xF0, (byte) 0xE6),
    EMVNfcPassThrough((byte) 0xF0, (byte) 0xE7),
    PSAMPassThrough((byte) 0XF0, (byte) 0XE8),
    GetEmvRandom((byte) 0xF0, (byte) 0XE1),
    //获取KSN指令
    GetKSN((byte) 0XFE, (byte) 0X01),
    // 同时获取KSN和加密后的IC卡信息
    GetEncryptedKSN((byte) 0xFB, (byte) 0x5E),

    GetMerAndTerNum((byte) 0XF0, (byte) 0XB0),
    // 复位CPU卡
    CmdCardReset((byte) 0xF0, (byte) 0XC2),
    //获取随机数
    CmdGetRandom((byte) 0XFE, (byte) 0X84),
    //防拆状态
    TamperStatus((byte) 0xf0, (byte) 0x07)
    ;

    /**
     * Class byte of the pair; matchEvent compares it with data[0].
     */
    private final byte cls;
    /**
     * Instruction byte of the pair; matchEvent compares it with data[1].
     */
    private final byte ins;

    PrivateCmd(byte cls, byte ins) {
        this.cls = cls;
        this.ins = ins;
    }

    public byte getCls() {
        return cls;
    }

    public byte getIns() {
        return ins;
    }

    // 返回的事件类型
    //NO_EVENT 0
    //DEVICE_EVENT 1
    //MAG_EVENT 2
    //ICC_EVENT 3
    //NFC_EVENT 5
    //E_CHECK_EVENT 6
    //FIRMWARE_UPDATE 7
    //CLEARALL_EVENT 8
    //CHIP_INITED_EVENT 11
    //RECEIVE_ADU_INFO 21
    public static int matchEvent(byte data[]) {

        // Frame layout assumed here: class, instruction, P1, P2 in the first four bytes. The data
        // array must hold at least 3 bytes, because data[2] is read directly and throws
        // ArrayIndexOutOfBoundsException on a shorter array.
        TYLog.i("PrivateCmd", "matchEvent input data:" + GPMethods.bytesToHexString(data));
        int type = 0;
        // Built before data[2] is read, so a 3-byte frame gets a zero fourth byte here; for
        // example, {FC, 02, 00} becomes FC 02 00 00 and matches the magnetic search result
        // exactly.
        byte[] clsInsP1P2 = getClsInsP1P2FromData(data);
        byte[] clsIns = getClsInsFromData(data);
        byte p1 = data[2];
        // Response constants are packed into arrays so that Arrays.equals can compare them with
        // the head of the frame; the four-byte forms also require P1 and P2 to be zero.
        byte[] magSearchResultP1P2 = new byte[]{MagSearchResult.getCls(), MagSearchResult.getIns(), (byte) 0x00, (byte) 0x00};
        byte[] magSearchResultClsIns = new byte[]{MagSearchResult.getCls(), MagSearchResult.getIns()};
        byte[] icSearchResultClsIns = new byte[]{IcSearchResult.getCls(), IcSearchResult.getIns()};
        byte[] nfcSearchResultClsIns = new byte[]{NFCSearchResult.getCls(), NFCSearchResult.getIns()};
        byte[] tamperTriggerClsIns = new byte[]{TamperTrigger.getCls(), TamperTrigger.getIns()};
        byte[] firmwareSelfCheckClsIns = new byte[]{FirmwareSelfCheck.getCls(), FirmwareSelfCheck.getIns()};
        byte[] firmWareUpdateClsIns = new byte[]{FirmwareUpdate.getCls(), FirmwareUpdate.getIns()};
        byte[] clearAllClsIns = new byte[]{ClearAll.getCls(), ClearAll.getIns()};
        byte[] sendEncrytedTrackDataClsIns = new byte[]{PrivateCmd.SendEncrytedTrackData.getCls(), PrivateCmd.SendEncrytedTrackData.getIns()};
        byte[] chipInitedEventClsIns = new byte[]{PrivateCmd.SecurityChipStartedNotification.getCls(), PrivateCmd.SecurityChipStartedNotification.getIns(), (byte) 0x00, (byte) 0x00};
        byte[] debugInfoBackupEventClsIns = new byte[]{PrivateCmd.DebugInfoBackup.getCls(), PrivateCmd.DebugInfoBackup.getIns(), (byte) 0x00, (byte) 0x00};

        // The checks run in order and the first match wins, so the exact four-byte forms come
        // before the looser two-byte forms. SendEncrytedTrackData (0xFC, 0x05) also maps to the
        // magnetic event type 2.
        if (Arrays.equals(clsInsP1P2, magSearchResultP1P2) ||
                Arrays.equals(clsIns, sendEncrytedTrackDataClsIns)) {
            type = 2;
        } else if (Arrays.equals(clsInsP1P2, chipInitedEventClsIns)) {
            // An (0xFC, 0xA1) frame whose P1 or P2 is nonzero has no two-byte fallback below and
            // returns 0.
            type = 11;
        } else if (Arrays.equals(clsInsP1P2, debugInfoBackupEventClsIns)) {
            // Same rule for (0xFC, 0xA2): only P1 = P2 = 0 gives 21; any other P1/P2 falls through
            // to 0.
            type = 21;
        } else if (Arrays.equals(clsIns, magSearchResultClsIns)) {
            // Catches (0xFC, 0x02) with nonzero P1/P2, such as FC 02 01 00, which gets the same
            // type 2 as the exact match above.
            type = 2;
        } else if (Arrays.equals(clsIns, nfcSearchResultClsIns)) {
            // Example: FC 04 01 00 misses all four-byte checks, then its first two bytes match
            // NFCSearchResult and give 5.
            type = 5;
        } else if (Arrays.equals(clsIns, icSearchResultClsIns)) {
            type = 3;
        } else if (Arrays.equals(clsIns, tamperTriggerClsIns)) {
            type = 1;
        } else if (Arrays.equals(clsIns, firmwareSelfCheckClsIns)) {
            type = 6;
        } else if (Arrays.equals(clsIns, firmWareUpdateClsIns)) {
            type = 7;
        } else if (Arrays.equals(clsIns, clearAllClsIns)) {
            type = 8;
        }
        // Stays 0 when nothing matches, which includes every frame whose class byte is 0xFB or
        // 0xF0.
        return type;
    }

    /**
     * Arrays.copyOfRange pads with zero bytes when data has fewer than 4 bytes.
     */
    private static byte[] getClsInsP1P2FromData(byte[] data) {
        return Arrays.copyOfRange(data, 0, 4);
    }

    private static byte[] getClsInsFromData(byte[] data) {
        return Arrays.copyOfRange(data, 0, 2);
    }
}
