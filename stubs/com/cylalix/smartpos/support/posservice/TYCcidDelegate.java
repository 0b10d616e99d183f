package com.cylalix.smartpos.support.posservice;

/** Stand-in for the Cylalix TY SDK's CCID delegate handed to the P20L POS service. */
public abstract class TYCcidDelegate {
    public abstract byte[] onCcidReceived(byte ccidCmd, byte usingSlot, byte[] requester);
}
