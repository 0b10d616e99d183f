package devicesim;

/**
 * Stand-in support shared by the smart-POS device stand-ins (Landi A8, Dralero V8, Cylalix TY):
 * the card a run "inserts" into a simulated terminal. Each family's settings class holds one.
 */
public class SimCard {
    public static final int MAG = 1;
    public static final int IC = 2;
    public static final int RF = 3;

    /** How the card is presented: swiped (MAG), inserted (IC) or tapped (RF). */
    public int kind = IC;
    public String pan;
    /** YYMM. */
    public String expiry;
    public String serviceCode;
    public String track1 = "";
    /** Track 2 with '=' as the separator. */
    public String track2;
    public String track3 = "";
    public String cardSeq = "01";
    public String holderName = "TEST/CARDHOLDER";
    public String aid = "A000000333010101";
    public String appLabel = "PBOC DEBIT";
    /** Electronic-cash balance in cents. */
    public long ecBalance = 10000;
    /** The card's application cryptogram key (16 bytes hex). */
    public String acKey = "0123456789ABCDEFFEDCBA9876543210";
    public int atc = 1;

    public SimCard(int kind, String pan, String expiry, String serviceCode) {
        this.kind = kind;
        this.pan = pan;
        this.expiry = expiry;
        this.serviceCode = serviceCode;
        this.track2 = pan + "=" + expiry + serviceCode + "0000000000";
        this.track3 = "99" + pan + "=1561560000000000000003000000114000" + expiry + "=000000000000";
    }

    /** A magnetic-stripe card (service code 101). */
    public static SimCard magnetic(String pan, String expiry) {
        return new SimCard(MAG, pan, expiry, "101");
    }

    /** A chip card (service code 201), inserted or, with kind RF, tapped. */
    public static SimCard chip(int kind, String pan, String expiry) {
        return new SimCard(kind, pan, expiry, "201");
    }

    public String maskedPan() {
        return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }
}
