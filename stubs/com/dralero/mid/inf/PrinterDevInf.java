package com.dralero.mid.inf;

/** Stand-in for the Dralero mid-layer device interface PrinterDevInf (the factory's return type; no member is called). */
public interface PrinterDevInf {
}
