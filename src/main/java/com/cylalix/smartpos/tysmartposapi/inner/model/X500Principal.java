/*
 * Wraps one byte array and carries it through a Parcel as an int length followed by the bytes.
 */
package com.cylalix.smartpos.tysmartposapi.inner.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class X500Principal implements Parcelable {
	private byte[] buffer;

	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * Stores the caller's array by reference.
	 */
	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// buffer must be set before parceling, because its length is read directly.
		dest.writeInt(buffer.length);
		for (byte bt : buffer) {
			dest.writeByte(bt);
		}
	}

	public static final Parcelable.Creator<X500Principal> CREATOR = new Parcelable.Creator<X500Principal>() {
		public X500Principal createFromParcel(Parcel source) {
			int len = source.readInt();
			// A negative length, or one beyond the remaining bytes, is rejected. Length 0 yields
			// an empty array, never null.
			if (len < 0 || len > source.dataAvail()) {
				throw new BadParcelableException("Invalid byte array length: " + len);
			}
			ByteBuffer buffer = ByteBuffer.allocate(len);
			for (int i = 0; i < len; i++) {
				buffer.put(source.readByte());
			}
			X500Principal x500Principal = new X500Principal();
			x500Principal.setBuffer(buffer.array());
			return x500Principal;
		}

		public X500Principal[] newArray(int size) {
			return new X500Principal[size];
		}
	};
}
