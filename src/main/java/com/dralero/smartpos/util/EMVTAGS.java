/*
 * Builds EMV tag identifiers in a fixed four-byte, byte-reversed, zero-padded layout and groups
 * them into tag lists. combine produces each identifier. The public constants hold single tags,
 * and each getter concatenates a fixed sequence of combine results into one byte array, so every
 * tag fills one four-byte slot and the nth tag starts at offset 4*n. The getters call combine with
 * literal values rather than reading the constants, so editing a constant leaves every list
 * unchanged. The list getters swallow any exception and then return null instead of an array.
 */
package com.dralero.smartpos.util;

import java.io.ByteArrayOutputStream;

/**
 * EMV常用标签
 *
 * tag 以byte数组表示，应该占用4个字节空间。
 * 空的数组位由0填充，为便于区分对比输出，格式为反顺序
 *
 * 例：
 * 标签5F25写成对象如下：
 * 	 {0x25,0x5F,0x00,0x00},
 */

public class EMVTAGS {


    /**
     * Writes the arguments last to first, then pads with zero bytes up to four, so
     * combine(0x5F,0x24) yields {0x24,0x5F,0x00,0x00} and combine(0x9A) yields
     * {0x9A,0x00,0x00,0x00}. Only the low eight bits of each int are written. With more than four
     * arguments the padding loop does not run, and the result is longer than the four-byte slot
     * the lists rely on.
     */
    public static byte[] combine(int...i){
        ByteArrayOutputStream bf = new ByteArrayOutputStream(4);
        for(int j=0;j<i.length;j++){
            // Index i.length-j-1 walks from the last argument to the first; for (0x9F,0x26), j=0
            // writes 0x26 and j=1 writes 0x9F.
            bf.write(i[i.length-j-1]);
        }
        // Runs 4-i.length times: three zeros for a one-byte tag, two for a two-byte tag, and none
        // once four arguments are given.
        for(int j=0;j<4-i.length;j++){
            bf.write(0);
        }
        return bf.toByteArray();
    }


    //公共交易数据
    public static final byte[] EMVTAG_APP_PAN=combine(0x5A);				        // 5A付款账号PAN
    public static final byte[] EMVTAG_APP_PAN_SN=combine(0x5F,0x34);			// 5F34账号序列号
    public static final byte[] EMVTAG_APP_INVALID_DATE=combine(0x5F,0x24);	// 5F24失效日期
    public static final byte[] EMVTAG_TRACK2=combine(0x57);				        // 57二磁道等效数据
    public static final byte[] EMVTAG_AC=combine(0x9F,0x26);				// 9F26应用密文
    public static final byte[] EMVTAG_CID=combine(0x9F,0x27);				// 9F27密文信息数据
    public static final byte[] EMVTAG_IAD=combine(0x9F,0x10);				// 9F10发卡行应用数据
    public static final byte[] EMVTAG_RND_NUM=combine(0x9F,0x37);			// 9F37不可预知数
    public static final byte[] EMVTAG_ATC=combine(0x9F,0x36);				// 9F36应用交易计数器
    public static final byte[] EMVTAG_TVR=combine(0x95);						    // 95终端验证结果
    public static final byte[] EMVTAG_TXN_DATE=combine(0x9A);					// 9A交易日期
    public static final byte[] EMVTAG_TXN_TYPE=combine(0x9C);					// 9C交易类型
    public static final byte[] EMVTAG_AMOUNT=combine(0x9F,0x02);			// 9F02金额
    public static final byte[] EMVTAG_CURRENCY=combine(0x5F,0x2A);		    // 5F2A交易货币代码
    public static final byte[] EMVTAG_AIP=combine(0x82);					        // 82应用交互特征
    public static final byte[] EMVTAG_COUNTRY_CODE=combine(0x9F,0x1A);	    // 9F1A终端国家代码
    public static final byte[] EMVTAG_OTHER_AMOUNT=combine(0x9F,0x03);	    // 9F03其它金额
    public static final byte[] EMVTAG_TERM_CAP=combine(0x9F,0x33);	        // 9F33终端能力
    public static final byte[] EMVTAG_CVM=combine(0x9F,0x34);			    // 9F34 持卡人验证方法CVM结果
    public static final byte[] EMVTAG_TERM_TYPE=combine(0x9F,0x35);		// 9F35 终端类型
    public static final byte[] EMVTAG_IFD=combine(0x9F,0x1E);			    // 9F1E接口设备IFD 序列号
    public static final byte[] EMVTAG_DF=combine(0x84);			                // 84应用标识
    public static final byte[] EMVTAG_APP_VER=combine(0x9F,0x09);			// 9F09应用版本号(terminal)
    public static final byte[] EMVTAG_TXN_SN=combine(0x9F,0x41);			// 9F41交易序列号
    public static final byte[] EMVTAG_CARD_ID=combine(0x9F,0x63);			// 9F63卡产品标识信息（PUBI）
    public static final byte[] EMVTAG_AID=combine(0x4F);	                        // 4F 应用标识符(AID – IC 卡)

    //PBOC特有交易数据
    public static final byte[] EMVTAG_SCRIPT_RESULT=combine(0xDF,0x31);	// DF31脚本执行结果
    //PBOC传输数据
    public static final byte[] EMVTAG_ARC=combine(0x8A);			                // 8A授权响应码
    public static final byte[] EMVTAG_ISS_COUNTRY_CODE=combine(0x5F,0x28);	// 5F28发卡行国家代码
    public static final byte[] EMVTAG_EC_AUTH_CODE=combine(0x9F,0x74);     // 9F74 电子现金发卡行授权代码
    public static final byte[] EMVTAG_EC_BALANCE=combine(0x9F,0x79); 	    // 9F79 电子现金余额
    public static final byte[] EMVTAG_TSI=combine(0x9B);			                // 9B TSI（Transaction Status Information)

    //卡片静态数据
    public static final byte[] EMVTAG_APP_LABEL=combine(0x50);                  // 50 应用标签(卡片数据)
    public static final byte[] EMVTAG_APP_NAME=combine(0x9F,0x12);        // 9F12 应用首选名称(卡片数据)
    public static final byte[] EMVTAG_CONTACT_NAME=combine(0x9F,0x4E);  // 9F4E 商户名称
    public static final byte[] EMVTAG_LIMIT_BALANCE=combine(0x9F,0x7B);   // 9F7B 电子现金余额上限
    public static final byte[] EMVTAG_UP_LIMIT_BALANCE=combine(0x9F,0x77);// 9F77 电子现金重置阈值
    public static final byte[] EMVTAG_CAPK=combine(0x8F);                       //8F 认证中心公钥索引
    public static final byte[] EMVTAG_SINGLE_TRANSACTION_LIMIT=combine(0x9F,0x78);// 9F78 电子现金单笔交易限额

    /**
     * 读卡后获取到的卡信息
     * */
    public static byte[] getReadCardInfoTag() throws Exception{
        // Concatenates the slots for 5A, 57, 5F34 and 5F24 in that order, giving 16 bytes. Unlike
        // the F55 getters, it lets the IOException declared by OutputStream.write(byte[]) reach
        // the caller.
        ByteArrayOutputStream bf = new ByteArrayOutputStream();
        bf.write(combine(0x5A));
        bf.write(combine(0x57));
        bf.write(combine(0x5F,0x34));
        bf.write(combine(0x5F,0x24));
        return bf.toByteArray();
    }
    /**
     * +*************************+
     * 55域模式
     * ***************************
     * 以下为模式一数据元列表
     * 1、 9F26 应用密文
     * 2、 9F27 密文信息数据
     * 3、 9F10 发卡行应用数据
     * 4、 9F37 不可预知数
     * 5、 9F36 应用交易计数器
     * 6、 95 终端验证结果
     * 7、 9A 交易日期
     * 8、 9C 交易类型
     * 9、 9F02 授权金额
     * 10、 5F2A 交易货币代码
     * 11、 82 应用交互特征
     * 12、 9F1A 终端国家代码
     * 13、 9F03 其它金额
     * 14、 9F33 终端能力
     * 15、 9F34 持卡人验证结果
     * 16、 9F35 终端类型
     * 17、 9F1E 接口设备序列号 
     * 18、 84 专用文件名称 
     * 19、 9F09 应用版本号
     * 20、 9F41 交易序列计数器 
     * 21、 9F63 卡产品标识信息
     * 22 、DF32
     * 23 、DF33
     * 24 、DF34
     * 
     * */
    public static byte[] getF55UseModeOneTags(){
        // b stays null if any write throws, so the caller gets null rather than a partial list.
        byte[] b=null;
        try {
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // Writes 24 tags (96 bytes): the 21 tags of mode three in the same order, followed by
            // DF32, DF33 and DF34.
            bf.write(combine(0x9F,0x26));
            bf.write(combine(0x9F,0x27));
            bf.write(combine(0x9F,0x10));
            bf.write(combine(0x9F,0x37));
            bf.write(combine(0x9F,0x36));
            bf.write(combine(0x95));
            bf.write(combine(0x9A));
            bf.write(combine(0x9C));
            bf.write(combine(0x9F,0x02));
            bf.write(combine(0x5F,0x2A));
            bf.write(combine(0x82));
            bf.write(combine(0x9F,0x1A));
            bf.write(combine(0x9F,0x03));
            bf.write(combine(0x9F,0x33));
            bf.write(combine(0x9F,0x34));
            bf.write(combine(0x9F,0x35));
            bf.write(combine(0x9F,0x1E));
            bf.write(combine(0x84));
            bf.write(combine(0x9F,0x09));
            bf.write(combine(0x9F,0x41));
            bf.write(combine(0x9F,0x63));
            bf.write(combine(0xDF,0x32));
            bf.write(combine(0xDF,0x33));
            bf.write(combine(0xDF,0x34));
            b = bf.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }
    /**
     * 以下为模式二数据元列表 
     * 1、 95 终端验证结果
     * 2、 9F1E 接口设备序列号
     * 3、 9F10 发卡行应用数据
     * 4、 9F36 应用交易计数器
     * 5、 DF31 脚本执行结果
     * 6、 DF32
     * 7、 DF33
     * 8、 DF34
     */
    public static byte[] getF55UseModeTwoTags(){
        // Same null-on-failure rule as the other list getters.
        byte[] b=null;
        try {
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // Writes 8 tags (32 bytes): the five slots of mode five, followed by DF32, DF33 and
            // DF34.
            bf.write(combine(0x95));
            bf.write(combine(0x9F,0x1E));
            bf.write(combine(0x9F,0x10));
            bf.write(combine(0x9F,0x36));
            bf.write(combine(0xDF,0x31));
            bf.write(combine(0xDF,0x32));
            bf.write(combine(0xDF,0x33));
            bf.write(combine(0xDF,0x34));
            b = bf.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * 以下为模式三数据元列表
     * **************************** 
     * 1、 9F26 应用密文 
     * 2、 9F27 密文信息数据
     * 3、 9F10 发卡行应用数据 
     * 4、 9F37 不可预知数 
     * 5、 9F36 应用交易计数器
     * 6、 95 终端验证结果 
     * 7、 9A 交易日期 
     * 8、 9C 交易类型 
     * 9、 9F02 授权金额
     * 10、 5F2A 交易货币代码 
     * 11、 82 应用交互特征
     * 12、 9F1A 终端国家代码
     * 13、 9F03 其它金额 
     * 14、 9F33 终端能力 
     * 15、 9F34 持卡人验证结果
     * 16、 9F35 终端类型 
     * 17、 9F1E 接口设备序列号
     * 18、 84 专用文件名称 
     * 19、 9F09 应用版本号
     * 20、 9F41 交易序列计数器
     * 21、 9F63 卡产品标识信息 
     * 
     * */
    public static byte[] getF55UseModeThreeTags(){
        byte[] b=null;
        try {
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // Writes 21 tags (84 bytes), identical to the first 84 bytes of mode one, without its
            // trailing DF32, DF33 and DF34.
            bf.write(combine(0x9F,0x26));
            bf.write(combine(0x9F,0x27));
            bf.write(combine(0x9F,0x10));
            bf.write(combine(0x9F,0x37));
            bf.write(combine(0x9F,0x36));
            bf.write(combine(0x95));
            bf.write(combine(0x9A));
            bf.write(combine(0x9C));
            bf.write(combine(0x9F,0x02));
            bf.write(combine(0x5F,0x2A));
            bf.write(combine(0x82));
            bf.write(combine(0x9F,0x1A));
            bf.write(combine(0x9F,0x03));
            bf.write(combine(0x9F,0x33));
            bf.write(combine(0x9F,0x34));
            bf.write(combine(0x9F,0x35));
            bf.write(combine(0x9F,0x1E));
            bf.write(combine(0x84));
            bf.write(combine(0x9F,0x09));
            bf.write(combine(0x9F,0x41));
            bf.write(combine(0x9F,0x63));
            b = bf.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }
    /**
     *以下为模式四数据元列表
     * 1、 9F33 终端能力
     * 2、 95 终端验证结果
     * 3、 9F37 不可预知数
     * 4、 9F1E 设备序列号
     * 5、 9F10 发卡行应用数据
     * 6、 9F26 应用密文
     * 7、 9F36 应用交易计数器
     * 8、 82 应用交互特征
     * 9、 DF31 脚本执行结果
     * 10、 9F1A 终端国家代码
     * 11、 9A 交易日期
     * */
    public static byte[] getF55UseModeFourTags(){
        byte[] b=null;
        try {
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // Writes 11 tags (44 bytes) in an order of its own; all except DF31 also appear in
            // mode one.
            bf.write(combine(0x9F,0x33));
            bf.write(combine(0x95));
            bf.write(combine(0x9F,0x37));
            bf.write(combine(0x9F,0x1E));
            bf.write(combine(0x9F,0x10));
            bf.write(combine(0x9F,0x26));
            bf.write(combine(0x9F,0x36));
            bf.write(combine(0x82));
            bf.write(combine(0xDF,0x31));
            bf.write(combine(0x9F,0x1A));
            bf.write(combine(0x9A));
            b = bf.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }
    /**
     * 以下为模式五数据元列表
     * 1、 95 终端验证结果
     * 2、 9F1E 设备序列号
     * 3、 9F10 发卡行应用数据
     * 4、 9F36 应用交易计数器
     * 5、 DF31 脚本执行结果
     * */
    public static byte[] getF55UseModeFiveTags(){
        byte[] b=null;
        try {
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // Writes 5 tags (20 bytes) matching the first five slots of mode two, so the two
            // arrays share their first 20 bytes.
            bf.write(combine(0x95));
            bf.write(combine(0x9F,0x1E));
            bf.write(combine(0x9F,0x10));
            bf.write(combine(0x9F,0x36));
            bf.write(combine(0xDF,0x31));
            b = bf.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }
    /**
     * 以下为模式六数据元列表
     * 1、 9F1A 终端国家代码
     * 2、 9F03 其它金额
     * 3、 9F33 终端能力
     * 4、 9F34 CVM结果
     * 5、 9F35 终端类型
     * 6、 9F1E 接口设备序列号
     * 7、 84 专用文件名
     * 8、 9F09 应用版本号
     * 9、 9F41 交易序列计数器
     * 10、 9F63 卡产品标识信息
     * 11、 91 发卡行认证数据
     * 12、 71 发卡行脚本1
     * 13、 72 发卡行脚本2
     * 14、 9F26 应用密文
     * 15、 9F27 密文信息数据
     * 16、 9F10 发卡行应用数据
     * 17、 9F37 不可预知数
     * 18、 9F36 应用交易计数器
     * 19、 95 终端验证结果
     * 20、 9A 交易日期
     * 21、 9C 交易类型
     * 22、 9F02 授权金额
     * 23、 5F2A 交易货币代码
     * 24、 82 应用交互特征
     *
     * */
    public static byte[] getF55UseModeSixTags(){
        byte[] b=null;
        try {
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // Writes 24 tags (96 bytes): mode three's tags 12 to 21 (9F1A to 9F63), then 91, 71
            // and 72, then mode three's tags 1 to 11 (9F26 to 82).
            bf.write(combine(0x9F,0x1A));
            bf.write(combine(0x9F,0x03));
            bf.write(combine(0x9F,0x33));
            bf.write(combine(0x9F,0x34));
            bf.write(combine(0x9F,0x35));
            bf.write(combine(0x9F,0x1E));
            bf.write(combine(0x84));
            bf.write(combine(0x9F,0x09));
            bf.write(combine(0x9F,0x41));
            bf.write(combine(0x9F,0x63));
            // 91, 71 and 72 are single-byte tags, so each slot holds the tag followed by three
            // zero bytes.
            bf.write(combine(0x91));
            bf.write(combine(0x71));
            bf.write(combine(0x72));
            bf.write(combine(0x9F,0x26));
            bf.write(combine(0x9F,0x27));
            bf.write(combine(0x9F,0x10));
            bf.write(combine(0x9F,0x37));
            bf.write(combine(0x9F,0x36));
            bf.write(combine(0x95));
            bf.write(combine(0x9A));
            bf.write(combine(0x9C));
            bf.write(combine(0x9F,0x02));
            bf.write(combine(0x5F,0x2A));
            bf.write(combine(0x82));
            b = bf.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }
    /**
     * 获取F55Taglist
     *
     * */
    public static byte[] getF55Taglist(){
        byte[] b=null;
        try {
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // Writes 42 tags (168 bytes). The first 24 slots match mode one byte for byte, and 18
            // more tags follow.
            bf.write(combine(0x9F,0x26));
            bf.write(combine(0x9F,0x27));
            bf.write(combine(0x9F,0x10));
            bf.write(combine(0x9F,0x37));
            bf.write(combine(0x9F,0x36));
            bf.write(combine(0x95));
            bf.write(combine(0x9A));
            bf.write(combine(0x9C));
            bf.write(combine(0x9F,0x02));
            bf.write(combine(0x5F,0x2A));
            bf.write(combine(0x82));
            bf.write(combine(0x9F,0x1A));
            bf.write(combine(0x9F,0x03));
            bf.write(combine(0x9F,0x33));
            bf.write(combine(0x9F,0x34));
            bf.write(combine(0x9F,0x35));
            bf.write(combine(0x9F,0x1E));
            bf.write(combine(0x84));
            bf.write(combine(0x9F,0x09));
            bf.write(combine(0x9F,0x41));
            bf.write(combine(0x9F,0x63));
            bf.write(combine(0xDF,0x32));
            bf.write(combine(0xDF,0x33));
            bf.write(combine(0xDF,0x34));
            // 4F starts at byte 96, since 24 four-byte slots precede it.
            bf.write(combine(0x4F));
            bf.write(combine(0xDF,0x31));
            bf.write(combine(0x8A));
            bf.write(combine(0x5F,0x28));
            bf.write(combine(0x9F,0x74));
            bf.write(combine(0x9B));
            bf.write(combine(0x50));

            // 9F12 is the 32nd tag and starts at byte 124.
            bf.write(combine(0x9F,0x12));
            bf.write(combine(0x9F,0x4E));
            bf.write(combine(0x9F,0x7B));
            bf.write(combine(0x9F,0x77));
            bf.write(combine(0x8F));
            bf.write(combine(0x5A));
            bf.write(combine(0x5F,0x34));
            bf.write(combine(0x57));
            // 91, 71 and 72 end the list at offsets 156, 160 and 164, which gives the array length
            // of 168.
            bf.write(combine(0x91));
            bf.write(combine(0x71));
            bf.write(combine(0x72));

            b = bf.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }
    
}
