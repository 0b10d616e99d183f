package com.dralero.mid.inf;

/** Stand-in for the Dralero mid-layer device interface MEM4428CardDevInf (the factory's return type; no member is called). */
public interface MEM4428CardDevInf {
}
