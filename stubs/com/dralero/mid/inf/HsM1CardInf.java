package com.dralero.mid.inf;

/** Stand-in for the Dralero mid-layer device interface HsM1CardInf (the factory's return type; no member is called). */
public interface HsM1CardInf {
}
