package android.support.v4;

import com.landicorp.pbocengine.PBOCEngine;
import com.landicorp.pbocengine.PBOCFactory;

import java.util.List;

/**
 * The AID and RID (CA public key) parameters of the Landi A8's PBOC kernel: each downloaded record
 * (TLV hex) is added with updateAID/updateRID, operation 3 clears them.
 */
public class EmvPbocAdapter implements KeyParamStore {

    private PBOCEngine engine;

    @Override
    public void init() {
        engine = PBOCFactory.getDefault();
    }

    private PBOCEngine engine() {
        if (engine == null) {
            init();
        }
        return engine;
    }

    @Override
    public boolean loadAid(List<String> aids) {
        boolean ok = true;
        for (String aid : aids) {
            ok &= engine().updateAID(1, aid);
        }
        return ok;
    }

    @Override
    public boolean clearAid() {
        return engine().updateAID(3, null);
    }

    @Override
    public boolean loadRid(List<String> rids) {
        boolean ok = true;
        for (String rid : rids) {
            ok &= engine().updateRID(1, rid);
        }
        return ok;
    }

    @Override
    public boolean clearRid() {
        return engine().updateRID(3, null);
    }

    @Override
    public void close() {
        engine = null;
    }
}
