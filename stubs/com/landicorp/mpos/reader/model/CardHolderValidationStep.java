// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.CardHolderValidationStep.
package com.landicorp.mpos.reader.model;

public enum CardHolderValidationStep { COMPLETE }
