package com.cylalix.smartpos.tysmartposapi.modules.cardreader;

/** Stand-in for the Cylalix TY SmartPOS SDK card-read listener. */
public interface CardReaderListener {
    void onReadCardType(CardInfo cardInfo);

    void onReadCard(CardInfo cardInfo);
}
