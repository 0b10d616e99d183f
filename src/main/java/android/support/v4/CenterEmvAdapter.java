package android.support.v4;

import java.util.List;

/**
 * The AID and RID parameters of the Dralero V8 terminal: its EMV service (as the app calls it)
 * offers no parameter download, so every step reports failure and the screen says so.
 */
public class CenterEmvAdapter implements KeyParamStore {

    @Override
    public void init() {
    }

    @Override
    public boolean loadAid(List<String> aids) {
        return false;
    }

    @Override
    public boolean clearAid() {
        return false;
    }

    @Override
    public boolean loadRid(List<String> rids) {
        return false;
    }

    @Override
    public boolean clearRid() {
        return false;
    }

    @Override
    public void close() {
    }
}
