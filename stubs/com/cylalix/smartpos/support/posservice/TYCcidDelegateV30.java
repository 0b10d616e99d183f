package com.cylalix.smartpos.support.posservice;

import com.cylalix.smartpos.service.v30.CcidListener;

/** Stand-in for the Cylalix TY SDK's CCID delegate handed to the P30/S30 POS service. */
public abstract class TYCcidDelegateV30 extends CcidListener.Stub {
}
