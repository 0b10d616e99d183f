/*
 * Builds a signing command for the PIN pad: a one-byte type followed by optional hash, signature
 * and message bytes. It is Parcelable so that these parts can be carried across Binder.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;

public class PINSignCmd implements Parcelable {
    private byte type;
    private byte[] hash;
    private byte[] sign;
    private byte[] msg;

    /**
     * These are the candidate values for type; getCmd writes whichever one is set as the first
     * byte.
     */
    public static byte TYPE_M3_BOOT = 0x11;
    public static byte TYPE_M3_APP = 0x12;
    public static byte TYPE_A10_BOOT = 0x21;
    public static byte TYPE_A10_SYS = 0x22;
    public static byte TYPE_A10_APP = 0x23;

    public static final Parcelable.Creator<PINSignCmd> CREATOR = new Parcelable.Creator<PINSignCmd>() {
        public PINSignCmd createFromParcel(Parcel in) {
            return new PINSignCmd(in);
        }

        public PINSignCmd[] newArray(int size) {
            return new PINSignCmd[size];
        }
    };

    public void setType(byte type) {
        this.type = type;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public void setSign(byte[] sign) {
        this.sign = sign;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    /**
     * Null parts are skipped. For example, type 0x12 with a 2-byte hash, no sign and a 3-byte msg
     * gives 6 bytes: 0x12, then the hash, then the msg. Only the low 8 bits of type are written.
     */
    public byte[] getCmd() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(type);
        if (hash != null) {
            bos.write(hash, 0, hash.length);
        }
        if (sign != null) {
            bos.write(sign, 0, sign.length);
        }
        if (msg != null) {
            bos.write(msg, 0, msg.length);
        }
        return bos.toByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written as a single byte before the arrays, and the Parcel constructor reads the
        // same four items in this order.
        dest.writeByte(type);
        ParcelableUtil.writeByteArray(dest, hash);
        ParcelableUtil.writeByteArray(dest, sign);
        ParcelableUtil.writeByteArray(dest, msg);
    }

    private PINSignCmd(Parcel in) {
        type = in.readByte();
        hash = ParcelableUtil.readByteArray(in);
        sign = ParcelableUtil.readByteArray(in);
        msg = ParcelableUtil.readByteArray(in);
    }

    public PINSignCmd() {
    }
}
