/*
 * Defines a Binder interface of eleven device-control calls and the stub and proxy pair that
 * carries them between processes. A client turns an IBinder into this interface with
 * Stub.asInterface. In another process that yields a Proxy, which writes the interface token and
 * the arguments into a Parcel, sends them under a numeric transaction code and unpacks the reply.
 * On the service side Stub.onTransact matches the same code, checks the token, reads the arguments
 * in the order the proxy wrote them, calls the abstract method a service subclass implements, and
 * writes the result back. Booleans travel as ints, 1 for true and 0 for false.
 */
package com.landicorp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AndComLibAidl extends IInterface
{
  public boolean cancelPairingUserInput(java.lang.String address)
    throws RemoteException;
  
  public void reboot()
    throws RemoteException;
  
  public boolean salientInstallApk(java.lang.String apkPath)
    throws RemoteException;
  
  public void setAirPhone(boolean enabled)
    throws RemoteException;
  
  public void setApn(java.lang.String apn)
    throws RemoteException;
  
  public boolean setEthEnable(boolean enabled)
    throws RemoteException;
  
  public void setGpsOpen(boolean open)
    throws RemoteException;
  
  public boolean setPppoeEnable(boolean enabled)
    throws RemoteException;
  
  /**
   * Both ints are sent and read in this order, mode first, so proxy and stub must keep the same
   * order.
   */
  public void setScanMode(int mode, int duration)
    throws RemoteException;
  
  public void startLogcat()
    throws RemoteException;
  
  public void stopLogcat()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements AndComLibAidl
  {
    /**
     * Token every request must carry and the answer to INTERFACE_TRANSACTION; the literal repeated
     * in the methods below must stay equal to it.
     */
    private static final String DESCRIPTOR = "com.landicorp.aidl.AndComLibAidl";
    /**
     * Each transaction code must equal the literal the Proxy passes to transact for the same
     * method, for example 6 for cancelPairingUserInput, or a call reaches the wrong method or
     * falls to the default case.
     */
    static final int TRANSACTION_cancelPairingUserInput = 6;
    static final int TRANSACTION_reboot = 1;
    static final int TRANSACTION_salientInstallApk = 8;
    static final int TRANSACTION_setAirPhone = 9;
    static final int TRANSACTION_setApn = 7;
    static final int TRANSACTION_setEthEnable = 3;
    static final int TRANSACTION_setGpsOpen = 2;
    static final int TRANSACTION_setPppoeEnable = 4;
    static final int TRANSACTION_setScanMode = 5;
    static final int TRANSACTION_startLogcat = 10;
    static final int TRANSACTION_stopLogcat = 11;
    
    /**
     * Registers this object as the local implementation for the descriptor, so queryLocalInterface
     * in the same process returns it directly.
     */
    public Stub()
    {
      attachInterface(this, "com.landicorp.aidl.AndComLibAidl");
    }
    
    /**
     * Returns null for a null binder, and the object itself when the binder lives in this process
     * and implements the interface. Otherwise it returns a Proxy that forwards every call through
     * transact.
     */
    public static AndComLibAidl asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.landicorp.aidl.AndComLibAidl");
      if ((localInterface != null) && ((localInterface instanceof AndComLibAidl))) {
        return (AndComLibAidl)localInterface;
      }
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Runs in the service process, returns true for each code it handles and passes any other code
     * to Binder.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_reboot:
        // enforceInterface throws SecurityException if the request's token is not this descriptor,
        // before any argument is read.
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        reboot();
        // Marks success so the proxy's readException returns normally; a void call writes nothing
        // after it.
        reply.writeNoException();
        return true;
      case TRANSACTION_setGpsOpen:
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        // Any nonzero int counts as true, which matches the proxy's 1 and 0 encoding.
        setGpsOpen(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_setEthEnable:
      {
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        // Example: a proxy call setEthEnable(true) arrives as 1, the implementation's false goes
        // back as 0, and the proxy's readInt() != 0 yields false.
        boolean result = setEthEnable(data.readInt() != 0);
        // The no-exception marker must come before the result because the proxy reads it first.
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_setPppoeEnable:
      {
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        boolean result = setPppoeEnable(data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_setScanMode:
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        // Java evaluates arguments left to right, so the first readInt is mode and the second is
        // duration, matching the proxy's write order.
        setScanMode(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_cancelPairingUserInput:
      {
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        boolean result = cancelPairingUserInput(data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_setApn:
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        setApn(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_salientInstallApk:
      {
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        boolean result = salientInstallApk(data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_setAirPhone:
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        setAirPhone(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_startLogcat:
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        startLogcat();
        reply.writeNoException();
        return true;
      case TRANSACTION_stopLogcat:
        data.enforceInterface("com.landicorp.aidl.AndComLibAidl");
        stopLogcat();
        reply.writeNoException();
        return true;
      // Answers Binder's descriptor query with the bare string and no exception marker.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.landicorp.aidl.AndComLibAidl");
        return true;
      default: 
        // Codes outside this table go to Binder's own handling, which returns false for codes it
        // does not know.
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    /**
     * Client-side implementation used across processes; it holds only the remote binder and keeps
     * no other state between calls.
     */
    static class Proxy
      implements AndComLibAidl
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        // Returns the remote binder, so passing it to asInterface again gives a new Proxy for the
        // same remote.
        return this.mRemote;
      }
      
      @Override
      public boolean cancelPairingUserInput(String address)
        throws RemoteException
      {
        // Both parcels come from the Parcel pool and are returned in finally even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          data.writeString(address);
          // Flag 0 makes this a blocking two-way call; code 6 must match
          // TRANSACTION_cancelPairingUserInput.
          this.mRemote.transact(6, data, reply, 0);
          // Rethrows any exception the service wrote in place of the no-exception marker, before
          // the result is read.
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Not part of the interface; returns the same descriptor the stub checks.
       */
      public String getInterfaceDescriptor()
      {
        return "com.landicorp.aidl.AndComLibAidl";
      }
      
      @Override
      public void reboot()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          // Code 1 is TRANSACTION_reboot; with no arguments the data parcel carries only the
          // token.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean salientInstallApk(String apkPath)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          data.writeString(apkPath);
          // Code 8 is TRANSACTION_salientInstallApk; the result is true only if the service wrote
          // a nonzero int.
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setAirPhone(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          // true is sent as 1 and false as 0.
          data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setApn(String apn)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          data.writeString(apn);
          // Code 7 is TRANSACTION_setApn.
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean setEthEnable(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          data.writeInt(enabled ? 1 : 0);
          // Code 3 is TRANSACTION_setEthEnable.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setGpsOpen(boolean open)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          data.writeInt(open ? 1 : 0);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean setPppoeEnable(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          data.writeInt(enabled ? 1 : 0);
          // Code 4 is TRANSACTION_setPppoeEnable.
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setScanMode(int mode, int duration)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          // mode is written before duration, the order in which the stub reads them.
          data.writeInt(mode);
          data.writeInt(duration);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void startLogcat()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          // Code 10 is TRANSACTION_startLogcat, and code 11 in stopLogcat below is
          // TRANSACTION_stopLogcat.
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void stopLogcat()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.landicorp.aidl.AndComLibAidl");
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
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
