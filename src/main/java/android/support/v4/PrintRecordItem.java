/*
 * Describes one row of a print list, marked by itemType as a header, a content item or a footer,
 * and carrying the counts, amount, times and identifiers for that row. Each field is a plain value
 * behind a getter and setter pair, with no logic tying one field to another. The object is
 * Serializable, and with no declared serialVersionUID the runtime derives one from the class, so
 * edits to its members change the serialized id.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 打印实体类
 */
public class PrintRecordItem implements Serializable {

    /**
     * The three row kinds are the int codes 0, 1 and 2, and itemType holds nothing but this
     * number, so a new kind needs its own distinct code.
     */
    public static final int	TYPE_HEADER = 0;//标题
	public static final int	TYPE_ITEM = 1;//内容项
	public static final int TYPE_FOOTER = 2;//结尾
    
    /**
     * 条目类型：标题、内容项或结尾
     */
    int itemType = TYPE_ITEM;

    /**
     * 当前归属条目（用于标识标题是归属于哪一条member的）
     */
    String group;
    
    /**
     * 用户标识
     */
	String userID;
	/**
	 * 标题交易总笔数
	 */
	int transCounter = 0;
	
	/**
     * 打印人员
	 */
	String printUser;
	
	/**
	 * 交易总金额
	 */
	long transAmount = 0;
	
	 /**
	 * 交易开始时间
	 */
	long transStartDat;

    /**
	 * 打印流水Id
	 */
	String printId;
	
	/**
	 * 商户标识
	 */
	String merchantID;
	
	/**
	 * 打印创建时间
	 */
	long datPrint;

    /**
     * 交易结束时间
     */
    long transEndDat;

    public int getItemType() {
        return itemType;
    }

    /**
     * Stores the value as given, with no check against TYPE_HEADER, TYPE_ITEM or TYPE_FOOTER; a
     * new object starts as TYPE_ITEM.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getTransCounter() {
        return transCounter;
    }

    /**
     * The count starts at 0 and is stored as given; nothing here ties it to transAmount or
     * recomputes it.
     */
    public void setTransCounter(int transCounter) {
        this.transCounter = transCounter;
    }

    public String getPrintUser() {
        return printUser;
    }

    public void setPrintUser(String printUser) {
        this.printUser = printUser;
    }

    public long getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(long transAmount) {
        this.transAmount = transAmount;
    }

    public long getTransStartDat() {
        return transStartDat;
    }

    /**
     * transStartDat, transEndDat and datPrint have no initializer and read 0 until set, so a
     * stored 0 cannot be told apart from a time that was never set.
     */
    public void setTransStartDat(long transStartDat) {
        this.transStartDat = transStartDat;
    }

    public String getPrintId() {
        return printId;
    }

    public void setPrintId(String printId) {
        this.printId = printId;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public long getDatPrint() {
        return datPrint;
    }

    public void setDatPrint(long datPrint) {
        this.datPrint = datPrint;
    }

    public long getTransEndDat() {
        return transEndDat;
    }

    public void setTransEndDat(long transEndDat) {
        this.transEndDat = transEndDat;
    }
}
