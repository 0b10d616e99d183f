/*
 * Holds an int result code and two byte arrays and carries them through a Parcel. writeToParcel
 * and CREATOR must keep the same order: code, then field55, then Field39, with each array sent as
 * an int length followed by its bytes. Reading goes through the setters, so each unparceled value
 * is also logged.
 */
package com.cylalix.smartpos.tysmartposapi.inner.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.nio.ByteBuffer;

public class OnlineResult implements Parcelable {

	private int resultCode;
	private byte[] field55;
	private byte[] Field39;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		Log.d("OnlineResult", "resultCode:" + resultCode);
		this.resultCode = resultCode;
	}

	public byte[] getField55() {
		return field55;
	}

	public void setField55(byte[] field55) {
		// The array is stored by reference, so later changes the caller makes to it show through
		// here.
		Log.d("OnlineResult", "field55:" + GPMethods.bytesToHexString(field55));
		this.field55 = field55;
	}

	public byte[] getField39() {
		return Field39;
	}

	public void setField39(byte[] field39) {
		Log.d("OnlineResult", "field39:" + GPMethods.bytesToHexString(field39));
		Field39 = field39;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.resultCode);
		writeByteArray(dest, this.field55);
		writeByteArray(dest, this.Field39);
	}

	/**
	 * A null array is written as length 0, so it reads back as an empty array rather than null;
	 * for example {0x9F, 0x26} is written as 2 and then its two bytes.
	 */
	private void writeByteArray(Parcel dest, byte[] bt) {
		if (bt == null) {
			dest.writeInt(0);
		} else {
			int len = bt.length;
			dest.writeInt(len);
			for (byte b : bt) {
				dest.writeByte(b);
			}
		}
	}

	private static byte[] readByteArray(Parcel source) {
		int len = source.readInt();
		// Rejects a negative length, or one larger than the bytes left in the parcel, before any
		// buffer is allocated.
		if (len < 0 || len > source.dataAvail()) {
			throw new BadParcelableException("Invalid byte array length: " + len);
		}
		ByteBuffer buffer = ByteBuffer.allocate(len);
		for (int i = 0; i < len; i++) {
			buffer.put(source.readByte());
		}
		return buffer.array();
	}

	public static final Parcelable.Creator<OnlineResult> CREATOR = new Parcelable.Creator<OnlineResult>() {
		@Override
		public OnlineResult createFromParcel(Parcel source) {
			OnlineResult result = new OnlineResult();
			result.setResultCode(source.readInt());
			result.setField55(readByteArray(source));
			result.setField39(readByteArray(source));
			return result;
		}

		@Override
		public OnlineResult[] newArray(int size) {
			return new OnlineResult[size];
		}
	};
}
