package com.dralero.mid.inf;

/** Stand-in for the Dralero mid-layer device interface SerialPort7Inf (the factory's return type; no member is called). */
public interface SerialPort7Inf {
}
