package com.qd.pay;

public final class Manifest {
  public static final class permission {
    /**
     * The name is prefixed with the application ID, com.garnenex.mer.mss.
     */
    public static final String JPUSH_MESSAGE = "com.garnenex.mer.mss.permission.JPUSH_MESSAGE";
  }
}
