// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.swiper.SwipResult: the tracks read from a swipe.
package com.newland.mtype.module.common.swiper;

public class SwipResult {
    /** The card account: its number and the 12 digits that go into a PIN block. */
    public static class Account {
        private final String acctNo;

        public Account(String acctNo) {
            this.acctNo = acctNo;
        }

        public String getAcctNo() {
            return acctNo;
        }

        public String getAcctHashId() {
            return acctNo.substring(acctNo.length() - 13, acctNo.length() - 1);
        }
    }

    private final SwipResultType rsltType;
    private final byte[] secondTrackData, thirdTrackData;
    private final Account account;

    public SwipResult(SwipResultType rsltType, byte[] secondTrackData, byte[] thirdTrackData, Account account) {
        this.rsltType = rsltType;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.account = account;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public Account getAccount() {
        return account;
    }
}
