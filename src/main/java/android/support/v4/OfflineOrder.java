/*
 * Holds one row of the OrderOffline table as a plain mutable bean with one getter and setter per
 * column. OfflineOrderDao fills it from cursor rows and copies it back into ContentValues. Amounts
 * and times are kept as strings, so nothing here parses or validates them.
 */
package android.support.v4;

/**
     * 类名称：OfflineOrder<br>
     * 类描述：离线订单表OrderOffline中的一条记录
     */

    public class OfflineOrder {

        /**
         * Primary key assigned by SQLite on insert. The insert paths in OfflineOrderDao never
         * write it, so it only holds a real value on objects returned by the query methods.
         */
        private int id;
        private String thirdOrderId;
        private String walletId;
        private String transMoney;
        private String feeMoney;
        private String tradeType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getThirdOrderId() {
            return thirdOrderId;
        }

        public void setThirdOrderId(String thirdOrderId) {
            this.thirdOrderId = thirdOrderId;
        }

        public String getWalletId() {
            return walletId;
        }

        public void setWalletId(String walletId) {
            this.walletId = walletId;
        }

        public String getTransMoney() {
            return transMoney;
        }

        public void setTransMoney(String transMoney) {
            this.transMoney = transMoney;
        }

        public String getFeeMoney() {
            return feeMoney;
        }

        public void setFeeMoney(String feeMoney) {
            this.feeMoney = feeMoney;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        /**
         * Declared after the accessors but mapped like the other fields. Both may be null in the
         * table.
         */
        private String transTime;
        private String channelType;
    }
