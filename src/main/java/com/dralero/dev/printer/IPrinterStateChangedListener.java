/*
 * Defines the callback interface the printer service uses to report back to a client, with the
 * Binder stub and proxy that carry those calls. The client implements Stub and passes it as the
 * listener in an IPrinter call, and the service rebuilds it with asInterface. When the service
 * calls a method, a Proxy sends the matching code, and onTransact in the client process runs the
 * client's implementation.
 */
package com.dralero.dev.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 打印机状态监听器
 */
public interface IPrinterStateChangedListener extends IInterface {

	 public static abstract class Stub extends Binder
	    implements IPrinterStateChangedListener
	  {
	    private static final String DESCRIPTOR = "com.dralero.dev.printer.IPrinterStateChangedListener";
	    static final int TRANSACTION_onPrintError = 2;
	    static final int TRANSACTION_onPrintFinished = 1;

	    /**
	     * Construct the stub at attach it to the interface.
	     */
	    public Stub()
	    {
	      attachInterface(this, "com.dralero.dev.printer.IPrinterStateChangedListener");
	    }

	    /**
	     * Cast an IBinder object into an com.dralero.dev.printer.IPrinterStateChangedListener interface,
	     * generating a proxy if needed.
	     */
	    public static IPrinterStateChangedListener asInterface(IBinder binder)
	    {
	      // A null binder maps to null, so a listener the client left out stays null on the
	      // service side.
	      if (binder == null)
	        return null;
	      IInterface localInterface = binder.queryLocalInterface("com.dralero.dev.printer.IPrinterStateChangedListener");
	      if ((localInterface != null) && ((localInterface instanceof IPrinterStateChangedListener)))
	        return (IPrinterStateChangedListener)localInterface;
	      return new Proxy(binder);
	    }

	    public IBinder asBinder()
	    {
	      return this;
	    }

	    /**
	     * Case 2 reads errorCode before msg, the same order in which the onPrintError Proxy writes
	     * them. Code 1598968902 answers the Binder descriptor query; other codes go to Binder's
	     * default handling.
	     */
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	      throws RemoteException
	    {
	      switch (code)
	      {
	      case 1:
	        data.enforceInterface("com.dralero.dev.printer.IPrinterStateChangedListener");
	        onPrintFinished();
	        reply.writeNoException();
	        return true;
	      case 2:
	        data.enforceInterface("com.dralero.dev.printer.IPrinterStateChangedListener");
	        int errorCode = data.readInt();
	        String msg = data.readString();
	        onPrintError(errorCode, msg);
	        reply.writeNoException();
	        return true;
	      case 1598968902:
	        reply.writeString("com.dralero.dev.printer.IPrinterStateChangedListener");
	        return true;
	      default:
	        return super.onTransact(code, data, reply, flags);
	      }
	    }

	    static class Proxy
	      implements IPrinterStateChangedListener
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
	        return "com.dralero.dev.printer.IPrinterStateChangedListener";
	      }

	      /**
	       * Flags 0 make this a two-way call: the caller waits until the client's callback
	       * returns, and readException rethrows any exception it reported. Both Parcels are
	       * recycled in finally.
	       */
	      public void onPrintError(int errorCode, String msg)
	        throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.dralero.dev.printer.IPrinterStateChangedListener");
	          data.writeInt(errorCode);
	          data.writeString(msg);
	          this.mRemote.transact(2, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      public void onPrintFinished()
	        throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.dralero.dev.printer.IPrinterStateChangedListener");
	          // Code 1 carries only the interface token, because onPrintFinished takes no
	          // arguments.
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
	    }
	  }

	/**
	 * 打印完成事件
	 */
	public void onPrintFinished() throws RemoteException;

	/**
	 * Reports a failure with a numeric code and a message, which cross the process boundary as an
	 * int and a string.
	 */
	public void onPrintError(int errorCode, String msg) throws RemoteException;
}
