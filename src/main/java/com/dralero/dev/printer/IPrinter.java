/*
 * Defines a Binder interface for a printer service, with the stub and proxy pair that carries its
 * calls between processes. A client turns the service's IBinder into an IPrinter with
 * Stub.asInterface. When the binder lives in another process, the client gets a Proxy. The Proxy
 * writes the interface token and arguments into a Parcel, calls transact with a numeric code, then
 * reads back an exception marker and any int result. On the service side, Stub.onTransact matches
 * the code, checks the token, reads the arguments in the same order and calls the service's own
 * implementation. Listeners travel as binders and are rebuilt with
 * IPrinterStateChangedListener.Stub.asInterface.
 */
package com.dralero.dev.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 打印机设备
 */
public interface IPrinter extends IInterface {
      /**
       * Service implementations extend this class; the Binder it extends receives incoming
       * transactions and hands them to onTransact.
       */
      public static abstract class Stub extends Binder
        implements IPrinter {

        private static final String DESCRIPTOR = "com.dralero.dev.printer.IPrinter";
        /**
         * These values mirror the literal codes in onTransact and in each Proxy transact call.
         * Changing one means changing all three places, or client and service fall out of step.
         */
        static final int TRANSACTION_getPrintState = 2;
        static final int TRANSACTION_print = 1;
        static final int TRANSACTION_printBMP = 3;
        static final int TRANSACTION_printBMPFast = 4;
        static final int TRANSACTION_printBMPFastForCpp = 6;
        static final int TRANSACTION_printBmpForCmbcOnly = 7;
        static final int TRANSACTION_printBmpSync = 8;
        static final int TRANSACTION_setWaitingTimeout = 5;

    /**
    * Construct the stub at attach it to the interface.
	 */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // same-process callers of asInterface get this object instead of a Proxy.
            attachInterface(this, "com.dralero.dev.printer.IPrinter");
        }

    /**
    * Cast an IBinder object into an com.dralero.dev.printer.IPrinter interface,
    * generating a proxy if needed.
	 */
    public static IPrinter asInterface(IBinder iBinder)
	{
	    if (iBinder == null)
		return null;
	    // A matching local interface means the binder lives in this process, so it is cast and
	    // used directly with no parceling. Otherwise calls go through a new Proxy that wraps the
	    // remote binder.
	    IInterface iInterface = iBinder.queryLocalInterface("com.dralero.dev.printer.IPrinter");
	    if ((iInterface != null) && ((iInterface instanceof IPrinter)))
		return (IPrinter)iInterface;
	    return new Proxy(iBinder);
	}

	public IBinder asBinder() {
        return this;
    }

        /**
         * Each case reads arguments in exactly the order the matching Proxy method writes them;
         * one mismatch misreads every later field. enforceInterface rejects a Parcel whose token
         * is not this descriptor. writeNoException goes into the reply before any result int,
         * because the Proxy calls readException before readInt. Unknown codes fall through to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
            case 1:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                // A null binder in the Parcel yields a null listener here, since asInterface
                // returns null for null.
                print(data.createByteArray(), IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                int state = getPrintState();
                reply.writeNoException();
                reply.writeInt(state);
                return true;
            case 3:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                // The leading int is a presence flag. A value of 0 means the client sent no
                // bitmap, so null is passed on; otherwise the bitmap follows in the Parcel. The
                // timeout is read only after the bitmap, matching the Proxy's write order.
                Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                printBMP(bitmap, data.readInt(), IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                printBMPFast(bitmap, data.readInt(), IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                setWaitingTimeout(data.readInt());
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                printBMPFastForCpp(data.createByteArray(), data.readInt(), IPrinterStateChangedListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                int cmbcResult = printBmpForCmbcOnly(data.createByteArray());
                reply.writeNoException();
                reply.writeInt(cmbcResult);
                return true;
            case 8:
                data.enforceInterface("com.dralero.dev.printer.IPrinter");
                int syncResult = printBmpSync(data.createByteArray(), data.readInt());
                reply.writeNoException();
                reply.writeInt(syncResult);
                return true;
            // This is Binder's interface-descriptor query code; the reply carries the descriptor
            // string so a caller can check which interface the binder implements.
            case 1598968902:
                reply.writeString("com.dralero.dev.printer.IPrinter");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
	  }

    /**
     * Client-side implementation used when the service binder is in another process; each method
     * marshals its arguments and blocks on transact.
     */
    static class Proxy
      implements IPrinter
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

      public String getInterfaceDescriptor()
      {
        return "com.dralero.dev.printer.IPrinter";
      }

      /**
       * Every Proxy method follows one pattern: obtain two Parcels, write the token and arguments,
       * then transact with flags 0 so the call waits for the service to return. readException
       * rethrows any exception the service reported, and both Parcels are recycled in finally even
       * when transact throws. A null listener is sent as a null binder.
       */
      public void print(byte[] printData, IPrinterStateChangedListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          data.writeByteArray(printData);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getPrintState()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // The state int is read only after readException, which throws instead if the service
          // reported an exception.
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void printBMP(Bitmap image, int timeout, IPrinterStateChangedListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          // Writes 1 followed by the bitmap, or only 0 for null; onTransact case 3 checks this
          // flag before unflattening a Bitmap.
          if (image != null)
          {
            data.writeInt(1);
            image.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(timeout);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void printBMPFast(Bitmap image, int timeout, IPrinterStateChangedListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          if (image != null)
          {
            data.writeInt(1);
            image.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(timeout);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          // Same wire layout as printBMP; only the transaction code differs, so the service tells
          // the two calls apart by code 4 versus 3.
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

      public void setWaitingTimeout(int timeout)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          data.writeInt(timeout);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void printBMPFastForCpp(byte[] printData, int timeout, IPrinterStateChangedListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          // The byte array goes first and the timeout second; onTransact case 6 reads
          // createByteArray and then readInt in that order.
          data.writeByteArray(printData);
          data.writeInt(timeout);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int printBmpForCmbcOnly(byte[] printData)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          data.writeByteArray(printData);
          // Code 7 carries no listener; the service's int answer comes back in the reply after the
          // exception marker.
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int printBmpSync(byte[] printData, int timeout)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.dralero.dev.printer.IPrinter");
          data.writeByteArray(printData);
          data.writeInt(timeout);
          // The service's int result is read from the reply; no listener is passed for code 8.
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

    /**
     * Each method declares RemoteException because, through a Proxy, the call crosses a process
     * boundary that can fail.
     */
    public void printBMPFastForCpp(byte[] printData, int timeout,
                                   IPrinterStateChangedListener listener) throws RemoteException;

    public int printBmpForCmbcOnly(byte[] printData) throws RemoteException;

    public int printBmpSync(byte[] printData, int timeout) throws RemoteException;

    public int getPrintState() throws RemoteException;

    /**
     * print and printBMPFastForCpp send raw bytes, while printBMP and printBMPFast send a Bitmap
     * flattened into the Parcel. All four accept a listener that may be null.
     */
    public void print(byte[] printData, IPrinterStateChangedListener listener) throws RemoteException;

    public void printBMP(Bitmap image, int timeout, IPrinterStateChangedListener listener) throws RemoteException;

	public void printBMPFast(Bitmap image, int timeout, IPrinterStateChangedListener listener) throws RemoteException;

	public void setWaitingTimeout(int timeout) throws RemoteException;

}
