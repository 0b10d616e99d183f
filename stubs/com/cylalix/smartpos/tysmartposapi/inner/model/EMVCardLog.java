package com.cylalix.smartpos.tysmartposapi.inner.model;

/** Stand-in for the Cylalix TY SmartPOS SDK card transaction-log entry. */
public class EMVCardLog {
}
