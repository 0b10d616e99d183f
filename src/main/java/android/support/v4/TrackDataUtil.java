package android.support.v4;

/** The reader's mData from the track data (CardUtils.buildTlvData), as the P20 screen builds it. */
public class TrackDataUtil {

    public static String buildTrackData(String track2, String track3, String icPwd) {
        return CardUtils.buildTlvData(track2, track3, icPwd);
    }
}
