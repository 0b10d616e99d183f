package android.support.v4;

import java.util.List;

/**
 * TlvParser2 under the names agj uses: a(hex) parses, a(tlvs, tag) finds one element, whose value
 * c() gives (null when absent).
 */
public class aip extends TlvParser2 {
    private final TlvEntity entity;

    private aip(TlvEntity entity) {
        this.entity = entity;
    }

    public static List<TlvEntity> a(String hex) {
        return parseTlvs(hex);
    }

    public static aip a(List<TlvEntity> tlvs, String tag) {
        return new aip(findTlv(tlvs, tag));
    }

    public byte[] c() {
        return entity == null ? null : entity.getValue();
    }
}
