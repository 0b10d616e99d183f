/*
 * Terminal model codes as strings, the same type getDeviceType returns; compare them with equals.
 */
package com.qd.qdcode.deivce.constants;

//终端类型
public class DeviceTypes {
    public static final String EQUI_LANDI_M35 = "1007";//联迪M35
    public static final String EQUI_LANDI_M36 = "1008";//联迪M36
    public static final String EQUI_LANDI_A8 = "1011";//联迪a8
    public static final String EQUI_P30 = "1106";//P30
}
