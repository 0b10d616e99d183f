/*
 * Two camera choices with int values; getCamera2Id maps FONT to id "1" and every other value to
 * "0".
 */
package com.dalvavex.sdk;

public enum CameraType {
    FONT(0),
    BACKGROUND(1);
    // Attributes
    public final int value;

    public String getCamera2Id() {
        if (value == FONT.value) {
            return "1";
        } else {
            return "0";
        }
    }

    CameraType(int value) {
        this.value = value;
    }
}
