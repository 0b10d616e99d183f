package android.support.v4;

/** ReceiptEntity under its short name: a basic-information line of a receipt (yi.basicInfo). */
public class xj extends ReceiptEntity {
}
