package com.dralero.mid.inf;

/** Stand-in for the Dralero mid-layer device interface MEMAT24C02CardDevInf (the factory's return type; no member is called). */
public interface MEMAT24C02CardDevInf {
}
