/*
 * Declares a Binder interface of nine memory-card operations addressed by int offsets, together
 * with the classes that move these calls between processes. Stub.asInterface gives a caller either
 * the in-process implementation or a Proxy around a remote binder. Proxy methods pack the
 * interface token and arguments into a Parcel and transact under a numeric code, and
 * Stub.onTransact unpacks them in the same order, calls the implementation and writes an exception
 * marker followed by any result. open and close return nothing, so their replies hold only the
 * exception marker; the other seven methods return a boolean, a byte or a byte array.
 */
package com.dralero.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Any method can throw RemoteException across processes; a service implements these operations by
 * extending Stub.
 */
public abstract interface AidlVerticalMem2Card
        extends IInterface
{
  public abstract boolean changePassword(byte[] password)
          throws RemoteException;

  /**
   * Returns nothing, but the call is still synchronous, and the proxy waits for the reply so that
   * service exceptions reach the caller.
   */
  public abstract void close()
          throws RemoteException;

  public abstract boolean eraseData(int offset, int length)
          throws RemoteException;

  public abstract void open()
          throws RemoteException;

  /**
   * offset and length are sent as full ints, in that order; the result may come back null if the
   * service returns null.
   */
  public abstract byte[] read(int offset, int length)
          throws RemoteException;

  public abstract boolean reset()
          throws RemoteException;

  public abstract byte status()
          throws RemoteException;

  public abstract boolean verifyPassword(byte[] password)
          throws RemoteException;

  /**
   * The offset is sent before the data array, and both Proxy.write and case 9 rely on that order.
   */
  public abstract boolean write(int offset, byte[] bytes)
          throws RemoteException;

  /**
   * Service-side base that the Binder layer drives through onTransact, once per incoming
   * transaction.
   */
  public static abstract class Stub
          extends Binder
          implements AidlVerticalMem2Card
  {
    private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card";
    /**
     * Proxy and onTransact both use bare literals rather than these constants, so the codes must
     * be kept identical by hand; for example, write is 9 on both sides.
     */
    static final int TRANSACTION_changePassword = 1;
    static final int TRANSACTION_close = 2;
    static final int TRANSACTION_eraseData = 3;
    static final int TRANSACTION_open = 4;
    static final int TRANSACTION_read = 5;
    static final int TRANSACTION_reset = 6;
    static final int TRANSACTION_status = 7;
    static final int TRANSACTION_verifyPassword = 8;
    static final int TRANSACTION_write = 9;

    public Stub()
    {
      // Makes queryLocalInterface in asInterface return this object for callers in the same
      // process.
      attachInterface(this, "com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
    }

    public static AidlVerticalMem2Card asInterface(IBinder binder)
    {
      // A null binder gives a null interface rather than a Proxy.
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
      // Same-process case: calls go straight to the implementation, with no Parcel in between.
      if ((localInterface != null) && ((localInterface instanceof AidlVerticalMem2Card))) {
        return (AidlVerticalMem2Card)localInterface;
      }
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
          // Codes not listed here are passed to Binder's own transaction handling.
          return super.onTransact(code, data, reply, flags);
        // interface descriptor query
        case 1598968902:
          // Answers with the descriptor string only, with no token check and no exception marker.
          reply.writeString("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          return true;
        case 1:
          // Throws SecurityException if the token at the start of data is not this descriptor,
          // before any argument is read.
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          success = changePassword(data.createByteArray());
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 2:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          close();
          // Only the exception marker is written; Proxy.close reads nothing more.
          reply.writeNoException();
          break;
        case 3:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          // The first readInt is offset and the second is length, because arguments are evaluated
          // left to right in the order Proxy.eraseData wrote them.
          success = eraseData(data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 4:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          open();
          reply.writeNoException();
          break;
        case 5:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          // Same order as eraseData: offset, then length.
          byte[] bytes = read(data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeByteArray(bytes);
          break;
        case 6:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          success = reset();
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 7:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          byte state = status();
          reply.writeNoException();
          // The raw status byte is returned to the client without interpretation.
          reply.writeByte(state);
          break;
        case 8:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          success = verifyPassword(data.createByteArray());
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
        case 9:
          data.enforceInterface("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          // Reads the int offset first and then the length-prefixed array, matching Proxy.write.
          success = write(data.readInt(), data.createByteArray());
          reply.writeNoException();
          reply.writeInt(success ? 1 : 0);
          break;
      }
      // Every handled code reaches this point and reports the transaction as handled.
      return true;
    }

    /**
     * Client-side implementation; each call obtains pooled Parcels and returns them in finally
     * whether or not the remote call throws.
     */
    static class Proxy
            implements AidlVerticalMem2Card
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

      public boolean changePassword(byte[] password)
              throws RemoteException
      {
        boolean success = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          data.writeByteArray(password);
          // Flag 0 requests a synchronous two-way call, so the reply is ready when transact
          // returns.
          this.mRemote.transact(1, data, reply, 0);
          // Rethrows an exception raised by the service before the result int is read.
          reply.readException();
          int value = reply.readInt();
          // A nonzero value means true; the Stub writes 1 for true, so this returns true, and 0
          // for false.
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

      public void close()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          this.mRemote.transact(2, data, reply, 0);
          // Without a return value this is the only read, and it still surfaces failures from the
          // service.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean eraseData(int offset, int length)
              throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          data.writeInt(offset);
          data.writeInt(length);
          // offset and length have already been written in the order case 3 reads them.
          this.mRemote.transact(3, data, reply, 0);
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

      public String getInterfaceDescriptor()
      {
        return "com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card";
      }

      public void open()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public byte[] read(int offset, int length)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          data.writeInt(offset);
          data.writeInt(length);
          this.mRemote.transact(5, data, reply, 0);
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
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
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
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          // Matches the single writeByte in case 7.
          byte state = reply.readByte();
          return state;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean verifyPassword(byte[] password)
              throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          // A null password array arrives at the service as null.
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

      public boolean write(int offset, byte[] bytes)
              throws RemoteException
      {
        boolean success = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.smartpos.aidl.memcard.AidlVerticalMem2Card");
          data.writeInt(offset);
          data.writeByteArray(bytes);
          // Code 9 must correspond to case 9 in onTransact, or the service would dispatch this
          // call to another method.
          this.mRemote.transact(9, data, reply, 0);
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
