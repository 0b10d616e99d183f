package com.dralero.mid.imp.socketimp;

import com.dralero.mid.inf.HsmDevInf;

/** Stand-in for the Dralero version-1 HsmDevImp (not present on the simulated V8 terminal). */
public class HsmDevImp implements HsmDevInf {
}
