/*
 * Declares a Binder interface of nine memory-card operations, plus the two classes that carry
 * these calls between processes. A client turns an IBinder into this interface with
 * Stub.asInterface, which returns the local object when caller and service share a process and a
 * Proxy otherwise. Each Proxy method writes the interface token and its arguments into a Parcel,
 * sends them under a fixed numeric code, then reads back an exception marker and the result. On
 * the service side, Stub.onTransact reads the same fields in the same order, calls the concrete
 * method and writes the reply, so codes and field order must match on both sides.
 */
package com.dralero.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method may throw RemoteException when the call crosses processes; a service provides the
 * operations by extending Stub.
 */
public abstract interface AidlVerticalMem1608
        extends IInterface
{
  public abstract boolean close()
          throws RemoteException;

  public abstract boolean open()
          throws RemoteException;

  /**
   * area and offset travel as single bytes and length as an int; the returned array can be null,
   * because a null array written by the service is read back as null.
   */
  public abstract byte[] read(byte area, byte offset, int length)
          throws RemoteException;

  public abstract byte[] readAccessAuthority()
          throws RemoteException;

  public abstract byte[] readPswErrorCounter(byte index, byte type)
          throws RemoteException;

  public abstract boolean reset()
          throws RemoteException;

  public abstract byte status()
          throws RemoteException;

  public abstract boolean verifyPsw(byte index, byte type, byte[] password)
          throws RemoteException;

  public abstract boolean write(byte area, byte offset, byte[] bytes)
          throws RemoteException;

  /**
   * Service-side base: subclasses supply the nine operations, and the Binder layer calls
   * onTransact once for each incoming call.
   */
  public static abstract class Stub
          extends Binder
          implements AidlVerticalMem1608
  {
    /**
     * Token both sides write or check; the methods below repeat the same literal rather than this
     * field, so changing it means changing every occurrence.
     */
    private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608";
    /**
     * Proxy passes these numbers to transact and onTransact matches them in its switch, both as
     * bare literals; for example, read is 3 in Proxy.read and in case 3. The numbering is not
     * alphabetical: readAccessAuthority is 9 and write is 5.
     */
    static final int TRANSACTION_close = 1;
    static final int TRANSACTION_open = 2;
    static final int TRANSACTION_read = 3;
    static final int TRANSACTION_readAccessAuthority = 9;
    static final int TRANSACTION_readPswErrorCounter = 4;
    static final int TRANSACTION_reset = 6;
    static final int TRANSACTION_status = 7;
    static final int TRANSACTION_verifyPsw = 8;
    static final int TRANSACTION_write = 5;

    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // finds it when the caller is in the same process.
      attachInterface(this, "com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
    }

    public static AidlVerticalMem1608 asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
      // Same process: the implementation is returned directly, so calls run without any Parcel
      // marshalling.
      if ((localInterface != null) && ((localInterface instanceof AidlVerticalMem1608))) {
        return (AidlVerticalMem1608)localInterface;
      }
      // Otherwise the binder is wrapped, and every interface call becomes a transact on it.
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
      boolean success;
      switch (code) {
        default:
          // Codes this switch does not handle go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        // interface descriptor query
        case 1598968902:
          // Replies with the descriptor alone; this case skips both enforceInterface and
          // writeNoException.
          reply.writeString("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          return true;
        case 1:
          // enforceInterface reads the token Proxy wrote first and throws SecurityException if it
          // differs, so every case checks it before reading arguments.
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          success = close();
          // writeNoException must come before the result because Proxy calls readException before
          // reading it; true is sent as int 1 and false as 0.
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 2:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          success = open();
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 3:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          // Java evaluates arguments left to right, so these reads take area, offset and length in
          // the order Proxy.read wrote them.
          byte[] bytes = read(data.readByte(), data.readByte(), data.readInt());
          reply.writeNoException();
          reply.writeByteArray(bytes);
          break;
        case 4:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          bytes = readPswErrorCounter(data.readByte(), data.readByte());
          reply.writeNoException();
          reply.writeByteArray(bytes);
          break;
        case 5:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          // createByteArray reads the length prefix and bytes that writeByteArray produced on the
          // proxy side.
          success = write(data.readByte(), data.readByte(), data.createByteArray());
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 6:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          success = reset();
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 7:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          // The status byte is passed through unchanged, without conversion to a boolean.
          byte state = status();
          reply.writeNoException();
          reply.writeByte(state);
          break;
        case 8:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          success = verifyPsw(data.readByte(), data.readByte(), data.createByteArray());
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 9:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          bytes = readAccessAuthority();
          reply.writeNoException();
          reply.writeByteArray(bytes);
          break;
      }
      // Each handled code ends here and reports the transaction as consumed.
      return true;
    }

    /**
     * Client-side implementation around the remote binder; each method obtains two pooled Parcels
     * and recycles them in finally, even when transact or readException throws.
     */
    static class Proxy
            implements AidlVerticalMem1608
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public boolean close()
              throws RemoteException
      {
        boolean success = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          // Flag 0 makes this a blocking two-way call, so reply is filled in when transact
          // returns.
          this.mRemote.transact(1, data, reply, 0);
          // Rethrows any exception the service wrote into the reply, before the result is read.
          reply.readException();
          int value = reply.readInt();
          // Any nonzero int counts as true; the Stub only ever sends 1 or 0.
          if (value != 0) {
            return success;
          }
          success = false;
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608";
      }

      public boolean open()
              throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            return true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public byte[] read(byte area, byte offset, int length)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          data.writeByte(area);
          data.writeByte(offset);
          data.writeInt(length);
          // Arguments must stay in this order, area, offset, length, to match the reads in case 3.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          byte[] bytes = reply.createByteArray();
          return bytes;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public byte[] readAccessAuthority()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          byte[] bytes = reply.createByteArray();
          return bytes;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public byte[] readPswErrorCounter(byte index, byte type)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          data.writeByte(index);
          data.writeByte(type);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          byte[] bytes = reply.createByteArray();
          return bytes;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean reset()
              throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            return true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public byte status()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          // Read as a byte to match writeByte in case 7.
          byte state = reply.readByte();
          return state;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean verifyPsw(byte index, byte type, byte[] password)
              throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          data.writeByte(index);
          data.writeByte(type);
          // The byte array goes last, after index and type, matching the order case 8 reads them.
          data.writeByteArray(password);
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            return true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean write(byte area, byte offset, byte[] bytes)
              throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem1608");
          data.writeByte(area);
          data.writeByte(offset);
          data.writeByteArray(bytes);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            return true;
          }
          return success;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
