package com.landicorp.pbocengine.parameter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Landi PBOC engine parameter store: the loaded AID and CA public key (RID) entries. */
public class PBOCParameterManager {
    private static final PBOCParameterManager INSTANCE = new PBOCParameterManager();
    private final List<String> aids = new ArrayList<>();
    private final List<String> rids = new ArrayList<>();

    public static PBOCParameterManager me() {
        return INSTANCE;
    }

    public boolean addAID(String aid) {
        return aid != null && aids.add(aid.toUpperCase());
    }

    public boolean removeAID(String aid) {
        return aid != null && aids.remove(aid.toUpperCase());
    }

    public boolean clearAID() {
        aids.clear();
        return true;
    }

    public boolean addRID(String rid) {
        return rid != null && rids.add(rid.toUpperCase());
    }

    public boolean removeRID(int index, String rid) {
        return rid != null && rids.remove(rid.toUpperCase());
    }

    public boolean clearRID() {
        rids.clear();
        return true;
    }

    /** Whether the card application is accepted: any loaded AID entry naming it, or none loaded. */
    public boolean accepts(String cardAid) {
        if (aids.isEmpty()) return true;
        for (String a : aids) {
            if (a.contains(cardAid.toUpperCase())) return true;
        }
        return false;
    }
}
