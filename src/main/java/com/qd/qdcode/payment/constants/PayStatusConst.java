/*
 * Three string status values for payment processing: in progress, succeeded and failed.
 */
package com.qd.qdcode.payment.constants;

public class PayStatusConst {
    public static final String PROCESSING = "processing";
    public static final String PROCESS_SUCCESS = "processSuccess";
    public static final String PROCESS_FAIL = "processFail";
}
