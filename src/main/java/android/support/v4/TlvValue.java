package android.support.v4;

import java.util.List;

/**
 * TlvParser2 under the names V8CardReader uses: parseTlvs(hex) parses, find(tlvs, tag) finds one
 * element, whose value getValue() gives (null when absent).
 */
public class TlvValue extends TlvParser2 {
    private final TlvEntity entity;

    private TlvValue(TlvEntity entity) {
        this.entity = entity;
    }

    public static TlvValue find(List<TlvEntity> tlvs, String tag) {
        return new TlvValue(findTlv(tlvs, tag));
    }

    public byte[] getValue() {
        return entity == null ? null : entity.getValue();
    }
}
