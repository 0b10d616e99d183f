package android.support.v4;

/**
 * 描述：常量定义
 */
public interface Constants {
    interface DeviceKind {
        int KIND_117 = 117;
        int KIND_108 = 108;
        int KIND_100 = 100;
        int KIND_116 = 116;
        int KIND_1 = 1;
        int KIND_0 = 0;
        int KIND_2 = 2;

        /**
         * These reuse the values of KIND_0, KIND_1 and KIND_2, so a value alone cannot tell the
         * two sets apart.
         */
        int KIND_J0 = 0;
        int KIND_K1 = 1;
        int KIND_L2 = 2;
        int KIND_M3 = 3;
        int KIND_N4 = 4;

        String IPP = "IPP";
        String COM_EPP = "COM_EPP";
    }

    interface Flag {

        int FLAG_ON = 1;
        int FLAG_OFF = 0;
    }

    interface UsbType {
        String USBD = "USBD";
    }

    interface ProductModel {

        String INNER_MODEL = "inner";
        String EXTERNAL_MODEL = "external";

        String PRO = "PRO";
        String S50 = "S50";
        String S70 = "S70";
        String CPU = "CPU";
    }

    interface Source {
        String INNER_SOURCE = "inner";
        String EXTERNAL_SOURCE = "external";
    }

    /**
     * Only 0 and 1 occur here and the value does not follow the digit in the name; FLAG_2 is 1 and
     * FLAG_3 is 0.
     */
    interface CardType{
        int FLAG_0 = 0;
        int FLAG_1 = 1;
        int FLAG_2 = 1;
        int FLAG_3 = 0;
        int FLAG_4 = 0;
        int FLAG_5 = 1;
    }

    interface ErrorCode {

        /**
         * Each CODE_n equals n.
         */
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
        int CODE_7 = 7;
        int CODE_8 = 8;
        int CODE_9 = 9;
        int CODE_10 = 10;
        int CODE_11 = 11;
        int CODE_12 = 12;
        int CODE_13 = 13;
        int CODE_14 = 14;
        int CODE_15 = 15;
        int CODE_16 = 16;
        int CODE_17 = 17;
        int CODE_18 = 18;
        int CODE_19 = 19;
    }
}
