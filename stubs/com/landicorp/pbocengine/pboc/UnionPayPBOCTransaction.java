package com.landicorp.pbocengine.pboc;

/** Stand-in for the Landi PBOC engine's UnionPay (PBOC/qPBOC) transaction. */
public class UnionPayPBOCTransaction extends PBOCTransaction {
}
