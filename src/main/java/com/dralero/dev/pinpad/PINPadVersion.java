/*
 * Holds version text for two firmware stages, boot and app, each with a hardware version, a
 * software version and a build time. The values are kept as raw byte arrays and returned as
 * strings through HexUtil.charBytesToString. It is Parcelable so it can cross a Binder call:
 * writeToParcel and the private Parcel constructor move the six arrays through ParcelableUtil in
 * the same fixed order.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.HexUtil;
import com.dralero.dev.util.ParcelableUtil;

public class PINPadVersion implements Parcelable {
    /**
     * The default buffers are 16 bytes for versions and 32 bytes for build times, but a setter or
     * a parcel can replace them with arrays of any length.
     */
    private byte[] bootHardVer = new byte[16];
    private byte[] bootSoftVer = new byte[16];
    private byte[] bootBuildTime = new byte[32];
    private byte[] appHardVer = new byte[16];
    private byte[] appSoftVer = new byte[16];
    private byte[] appBuildTime = new byte[32];

    public static final Parcelable.Creator<PINPadVersion> CREATOR = new Parcelable.Creator<PINPadVersion>() {
        public PINPadVersion createFromParcel(Parcel in) {
            return new PINPadVersion(in);
        }

        public PINPadVersion[] newArray(int size) {
            return new PINPadVersion[size];
        }
    };

    public PINPadVersion() {
    }

    /**
     * Setters keep the caller's array reference, so later changes to that array show through the
     * getters.
     */
    public void setBootHardVer(byte[] bootHardVer) {
        this.bootHardVer = bootHardVer;
    }

    public void setBootSoftVer(byte[] bootSoftVer) {
        this.bootSoftVer = bootSoftVer;
    }

    public void setBootBuildTime(byte[] bootBuildTime) {
        this.bootBuildTime = bootBuildTime;
    }

    public void setAppHardVer(byte[] appHardVer) {
        this.appHardVer = appHardVer;
    }

    public void setAppSoftVer(byte[] appSoftVer) {
        this.appSoftVer = appSoftVer;
    }

    public void setAppBuildTime(byte[] appBuildTime) {
        this.appBuildTime = appBuildTime;
    }

    /**
     * Each getter converts the bytes again on every call and caches no string.
     */
    public String getBootHardVer() {
        return HexUtil.charBytesToString(bootHardVer);
    }

    public String getBootSoftVer() {
        return HexUtil.charBytesToString(bootSoftVer);
    }

    public String getBootBuildTime() {
        return HexUtil.charBytesToString(bootBuildTime);
    }

    public String getAppHardVer() {
        return HexUtil.charBytesToString(appHardVer);
    }

    public String getAppSoftVer() {
        return HexUtil.charBytesToString(appSoftVer);
    }

    public String getAppBuildTime() {
        return HexUtil.charBytesToString(appBuildTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these six writes is the wire format, and the Parcel constructor must read
        // the arrays back in exactly this order.
        ParcelableUtil.writeByteArray(dest, bootHardVer);
        ParcelableUtil.writeByteArray(dest, bootSoftVer);
        ParcelableUtil.writeByteArray(dest, bootBuildTime);
        ParcelableUtil.writeByteArray(dest, appHardVer);
        ParcelableUtil.writeByteArray(dest, appSoftVer);
        ParcelableUtil.writeByteArray(dest, appBuildTime);
    }

    /**
     * Reached only through CREATOR; each field takes whatever array ParcelableUtil reads, which
     * replaces the default buffer.
     */
    private PINPadVersion(Parcel in) {
        bootHardVer = ParcelableUtil.readByteArray(in);
        bootSoftVer = ParcelableUtil.readByteArray(in);
        bootBuildTime = ParcelableUtil.readByteArray(in);
        appHardVer = ParcelableUtil.readByteArray(in);
        appSoftVer = ParcelableUtil.readByteArray(in);
        appBuildTime = ParcelableUtil.readByteArray(in);
    }

}
