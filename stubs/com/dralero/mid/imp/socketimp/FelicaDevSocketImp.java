package com.dralero.mid.imp.socketimp;

import com.dralero.mid.inf.FelicaDevInf;

/** Stand-in for the Dralero version-1 FelicaDevSocketImp (not present on the simulated V8 terminal). */
public class FelicaDevSocketImp implements FelicaDevInf {
}
