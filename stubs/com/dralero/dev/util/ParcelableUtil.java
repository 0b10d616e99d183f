package com.dralero.dev.util;

import android.os.Parcel;

/** Stand-in for the Dralero SDK's ParcelableUtil: a byte array (or null) in a Parcel, for the pin-pad command parcelables. */
public class ParcelableUtil {
    public static void writeByteArray(Parcel dest, byte[] data) {
        dest.writeByteArray(data);
    }

    public static byte[] readByteArray(Parcel src) {
        return src.createByteArray();
    }
}
