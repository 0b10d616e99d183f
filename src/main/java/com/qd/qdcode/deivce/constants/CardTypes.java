/*
 * String codes for magnetic, contact IC and contactless cards; compare them with equals.
 */
package com.qd.qdcode.deivce.constants;

//卡类型
public class CardTypes {
    public static final String CARD_TYPE_MAGNETIC = "00";//磁条卡
    public static final String CARD_TYPE_IC = "01";//ic接触卡
    public static final String CARD_TYPE_NFC = "02";//非接卡
}
