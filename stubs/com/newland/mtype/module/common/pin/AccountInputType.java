// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.AccountInputType: USE_ACCOUNT takes the PAN, USE_ACCT_HASH its 12-digit PIN-block field.
package com.newland.mtype.module.common.pin;

public enum AccountInputType { USE_ACCT_HASH, USE_ACCOUNT }
