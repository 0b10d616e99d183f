package android.support.v4;

/** CardUtils.buildTlvData under the name agj uses: the track 2, track 3 and PIN data as mData. */
public class agd {
    public static String a(String track2, String track3, String icPwd) {
        return CardUtils.buildTlvData(track2, track3, icPwd);
    }
}
