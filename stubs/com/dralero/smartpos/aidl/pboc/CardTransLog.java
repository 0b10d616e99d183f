package com.dralero.smartpos.aidl.pboc;

/** Stand-in for the Dralero V8 AIDL card transaction log entry. */
public class CardTransLog {
}
