package com.dralero.mid.inf;

/** Stand-in for the Dralero mid-layer system device interface (only the storage-log read is called). */
public interface SystemDevInf {
    byte[] readStorageLog(byte[] logNumber) throws Exception;
}
