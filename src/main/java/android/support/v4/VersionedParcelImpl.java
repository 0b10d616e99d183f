/*
 * Reads and writes versioned fields inside an Android Parcel between a start and an end offset.
 * Each field is written as a header of total size and id. setOutputField writes a zero size
 * placeholder and the id, and closeField, which the next setOutputField also calls, backpatches
 * the size. readField scans headers forward from the shared position cursor, so fields are found
 * only at or after the last match. Values are passed straight to the Parcel, with byte arrays and
 * booleans given their own int encoding.
 */
package android.support.v4;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public class VersionedParcelImpl extends VersionedParcel {
    private static final boolean DEBUG = false;
    private static final String TAG = "VersionedParcelParcel";
    /**
     * Exclusive end offset of this parcel's region; findField stops scanning here.
     */
    private final int end;
    /**
     * Read cursor for field lookups. It starts at start and moves past each field whose header
     * findField reads, never backwards.
     */
    private int position;
    private final Parcel parcel;
    private final String prefix;
    /**
     * Maps each written field id to the offset of its header, which closeField uses to backpatch
     * the size.
     */
    private final SparseIntArray offsets;
    private final int start;
    /**
     * Id of the field being written. It is -1 until setOutputField is first called, so closeField
     * does nothing before then.
     */
    private int currentField;

    VersionedParcelImpl(Parcel p, int start, int end, String prefix) {
        offsets = new SparseIntArray();
        currentField = -1;
        position = 0;
        parcel = p;
        this.start = start;
        this.end = end;
        position = this.start;
        this.prefix = prefix;
    }

    public VersionedParcelImpl(Parcel p) {
        // Covers the parcel from its current data position up to its data size.
        this(p, p.dataPosition(), p.dataSize(), "");
    }

    // Each field is stored as its total size followed by its id; returns the position after the header or -1.
    private int findField(int fieldId) {
        while (position < end) {
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            int id = parcel.readInt();
            // The size counts the 8-byte header too, so adding it lands on the next header.
            position += size;
            if (id == fieldId) {
                // The cursor has already moved past this field, so a second lookup of the same id
                // searches beyond it.
                return parcel.dataPosition();
            }
        }
        return -1;
    }

    @Override
    public boolean readField(int fieldId) {
        int found = findField(fieldId);
        if (found != -1) {
            parcel.setDataPosition(found);
            return true;
        }
        return false;
    }

    @Override
    public void setOutputField(int fieldId) {
        closeField();
        currentField = fieldId;
        offsets.put(fieldId, parcel.dataPosition());
        // Size placeholder, filled in by closeField()
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public void closeField() {
        if (currentField >= 0) {
            int count = offsets.get(currentField);
            int position = parcel.dataPosition();
            parcel.setDataPosition(count);
            // Example: a header written at 100, followed by the header and one int, brings the
            // position to 112, so size 12 is stored.
            parcel.writeInt(position - count);
            // Restores the write position so later writes continue after the field.
            parcel.setDataPosition(position);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        // The child reads from the current data position up to the cursor when findField has
        // advanced it, which is the end of the matched field. Otherwise it reads up to the outer
        // end. Its prefix gains two spaces.
        return new VersionedParcelImpl(parcel, parcel.dataPosition(), position == start ? end : position,
                prefix + "  ");
    }

    @Override
    public void writeByteArray(byte[] b) {
        // The leading length, -1 for null, lets readByteArray size its buffer and turn -1 back
        // into null.
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            // Only len bytes starting at offset are written, and len is the length recorded.
            parcel.writeInt(len);
            parcel.writeByteArray(b, offset, len);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void writeLong(long i) {
        parcel.writeLong(i);
    }

    @Override
    public void writeFloat(float i) {
        parcel.writeFloat(i);
    }

    @Override
    public void writeDouble(double i) {
        parcel.writeDouble(i);
    }

    @Override
    public void writeString(String i) {
        parcel.writeString(i);
    }

    @Override
    public void writeStrongBinder(IBinder i) {
        parcel.writeStrongBinder(i);
    }

    @Override
    public void writeParcelable(Parcelable i) {
        parcel.writeParcelable(i, 0);
    }

    @Override
    public void writeBoolean(boolean i) {
        // Booleans travel as ints, 1 for true and 0 for false. readBoolean treats any nonzero
        // value as true.
        parcel.writeInt(i ? 1 : 0);
    }

    @Override
    public void writeStrongInterface(IInterface i) {
        parcel.writeStrongInterface(i);
    }

    @Override
    public void writeBundle(Bundle i) {
        parcel.writeBundle(i);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public long readLong() {
        return parcel.readLong();
    }

    @Override
    public float readFloat() {
        return parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return parcel.readDouble();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public IBinder readStrongBinder() {
        return parcel.readStrongBinder();
    }

    @Override
    public byte[] readByteArray() {
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Uses this class's class loader to create the stored object; readBundle does the same.
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public Bundle readBundle() {
        return parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }
}
