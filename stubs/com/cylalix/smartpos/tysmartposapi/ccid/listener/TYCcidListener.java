package com.cylalix.smartpos.tysmartposapi.ccid.listener;

/** Stand-in for the Cylalix TY SmartPOS SDK CCID (USB smart-card) command listener. */
public interface TYCcidListener {
    byte[] onCcidReceived(byte ccidCmd, byte usingSlot, byte[] requester);
}
