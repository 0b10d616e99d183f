package com.landicorp.pbocengine;

import com.landicorp.pbocengine.pboc.PBOCEngineImpl;

/** Stand-in for the Landi PBOC engine factory: hands out the one PBOCEngineImpl. */
public class PBOCFactory {
    private static PBOCEngine engine;

    public static synchronized PBOCEngine getDefault() {
        if (engine == null) {
            engine = new PBOCEngineImpl();
        }
        return engine;
    }
}
