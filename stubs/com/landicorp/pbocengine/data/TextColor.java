package com.landicorp.pbocengine.data;

/** Stand-in for the Landi PBOC engine log colours. */
public enum TextColor {
    BLACK, RED, GREEN, YELLOW, BLUE
}
