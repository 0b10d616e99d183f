/*
 * Holds a PIN-input result code and optional PIN data bytes, and carries them through a Parcel as
 * the code, a length, and then the bytes.
 */
package com.cylalix.smartpos.tysmartposapi.inner.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PINResult implements Parcelable {
	private int resultCode;
	private byte[] pindata;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public byte[] getPindata() {
		return pindata;
	}

	public void setPindata(byte[] pindata) {
		this.pindata = pindata;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		// Null is sent as length 0, the same as an empty array.
		if (pindata != null) {
			dest.writeInt(pindata.length);
			for (byte oneByte : pindata) {
				dest.writeByte(oneByte);
			}
		} else {
			dest.writeInt(0);
		}

	}

	public static final Parcelable.Creator<PINResult> CREATOR = new Parcelable.Creator<PINResult>() {
		public PINResult createFromParcel(Parcel source) {
			PINResult result = new PINResult();
			result.setResultCode(source.readInt());
			int len = source.readInt();
			// Any length of 0 or below yields null pindata, so both an empty array and null read
			// back as null. Only a positive length beyond the remaining bytes throws.
			if (len > 0) {
				if (len > source.dataAvail()) {
					throw new BadParcelableException("Invalid byte array length: " + len);
				}
				ByteBuffer buffer = ByteBuffer.allocate(len);
				for (int i = 0; i < len; i++) {
					buffer.put(source.readByte());
				}
				result.setPindata(buffer.array());
			} else {
				result.setPindata(null);
			}
			return result;
		}

		public PINResult[] newArray(int size) {
			return new PINResult[size];
		}
	};

	@Override
	public String toString() {
		// Arrays.toString prints the bytes in decimal, or "null" when no data is set.
		return "PINResult [resultCode=" + resultCode + ", pindata=" + Arrays.toString(pindata) + "]";
	}
}
