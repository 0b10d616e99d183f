package com.dralero.mid.inf;

/** Stand-in for the Dralero mid-layer device interface MEM1608CardDevInf (the factory's return type; no member is called). */
public interface MEM1608CardDevInf {
}
