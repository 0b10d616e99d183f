/*
 * Fills an IsoMessage with purchase request fields taken from static TransactionContext and
 * Field60Builder values, which must be populated before buildRequest runs. The common fields are
 * set first. Card data follows: track fields for magnetic stripe reads, or the sequence number,
 * track 2 and field 55 for IC reads.
 */
package android.support.v4;

import com.dralero.smartpos.util.HexUtil;

/**
 * 交易请求处理器
 */
public class TradeRequestProcessor extends BaseTransProcessor {


    @Override
    public IsoMessage buildRequest(IsoMessage isoMessage) throws Exception {
        String iCtype = TransactionContext.vectorType;
        //2 主账号
        isoMessage.setField(2, TransactionContext.mainAccount);
        //3 交易处理码
        isoMessage.setField(3, "000000");
        //4 交易金额
        String amount = StringUtils3.padLeftToBytes(TransactionContext.transMoney, 12);
        // A 12-character amount gives 12 BCD digits, which fill the 6 fixed bytes of field 4
        // exactly.
        isoMessage.setField(4, amount);
        //22 服务点输入方式码
        int operaType = TransactionContext.operaType;
        // For example, iCtype "01" with operation type 0 gives "051". The 3-digit code is odd, so
        // it is stored with flag 1.
        isoMessage.setField(22, TradeFieldUtil.mapProcessingCode(TransactionContext.vectorType, operaType));
        //  25 服务点条件码
        isoMessage.setField(25, "00");
        //  26 服务点pin获取码
        isoMessage.setField(26, "06");
        //  41 受卡机终端标识码
        isoMessage.setField(41, Field60Builder.getTerminalId());
        //  42 受卡方标识码
        isoMessage.setField(42, Field60Builder.getMerchantId());
        //  49 交易货币代码
        isoMessage.setField(49, "156");
        //  52 个人标识
        isoMessage.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
        //  53 安全控制信息
        isoMessage.setField(53, "260000000000000");
        //  60 自定义域
        isoMessage.setField(60, Field60Builder.buildField60());
        // An iCtype other than "00", "01" or "02" adds no card fields.
        if ("00".equals(iCtype)) {//磁条卡交易
            //field35 Track2数据
            isoMessage.setField(35, TransactionContext.track2);
            if (!StringUtils3.isBlank(TransactionContext.track3)) {//存在3磁道信息
                //field 36 Track3磁道数据
                isoMessage.setField(36, TransactionContext.track3);
            }
        } else if ("01".equals(iCtype)
                || "02".equals(iCtype)) { //IC卡交易
            //组装field 23
            isoMessage.setField(23, TradeFieldUtil.extractCardSeqNo(TransactionContext.icCardData));
            // Both IC helpers throw when their tag is missing, so buildRequest fails with the
            // message already partly filled.
            String tag35 = TradeFieldUtil.extractTrack2Data(TransactionContext.icCardData);
            isoMessage.setField(35, tag35);
            //field55 IC卡数据域
            String tag9f22 = TradeFieldUtil.extractTagField("0022", TransactionContext.icCardData);
            // Field 55 is type 1, so the packed TLV hex is decoded to bytes and sent behind a
            // 2-byte length prefix.
            isoMessage.setField(55, tag9f22);
        }


        return isoMessage;
    }

    @Override
    public String describeMessage(IsoMessage message) {
        HexUtil.bytesToHexString(message.toBytes());
        return null;
    }

}
