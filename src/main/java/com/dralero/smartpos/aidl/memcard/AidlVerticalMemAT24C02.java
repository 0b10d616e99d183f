/*
 * Declares a Binder remote interface with five memory-card calls (close, open, read, write and
 * status) and holds both ends of its wire protocol. A service extends Stub: onTransact decodes
 * each incoming call by its transaction code, runs the matching local method and writes the result
 * into the reply. Callers obtain an instance through asInterface. In the same process this is the
 * service object itself; otherwise it is a Proxy that packs the arguments into a Parcel and sends
 * them through the binder. Both ends must write and read the interface token, the arguments and
 * the reply fields in exactly the same order.
 */
package com.dralero.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 对AT24C02进行操作
 **/

public interface AidlVerticalMemAT24C02 extends IInterface {
    
    /**
     * Service-side base class; a subclass supplies the five interface methods, and each remote
     * call reaches them through onTransact.
     */
    public static abstract class Stub extends Binder implements AidlVerticalMemAT24C02 {
        /**
         * Interface token that every Proxy call writes and that onTransact checks with
         * enforceInterface; asInterface also uses it for the local lookup, so both peers must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.memcard.AidlVerticalMemAT24C02";
        
        /**
         * These codes name the call inside each transaction, so Proxy and Stub must agree on them.
         * With FIRST_CALL_TRANSACTION equal to 1, close is 1, open is 2 and status is 5.
         */
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_write = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_status = IBinder.FIRST_CALL_TRANSACTION + 4;
        
        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it when a caller
         * in the same process passes it to asInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder and the object itself when it lives in this process, so
         * no parceling happens there; for any other binder it wraps the binder in a new Proxy.
         */
        public static AidlVerticalMemAT24C02 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof AidlVerticalMemAT24C02))) {
                return (AidlVerticalMemAT24C02) iin;
            }
            return new Proxy(obj);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.close();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false; the Proxy treats
                    // any nonzero value as true.
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_open: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.open();
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_read: {
                    data.enforceInterface(DESCRIPTOR);
                    // writeByte widens each byte to an int in the parcel and readByte narrows it
                    // back, so the bit pattern survives the trip. For example, address 200 is sent
                    // as (byte) -56 and arrives as -56.
                    byte arg0 = data.readByte();
                    byte arg1 = data.readByte();
                    byte[] result = this.read(arg0, arg1);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_write: {
                    data.enforceInterface(DESCRIPTOR);
                    byte arg0 = data.readByte();
                    byte arg1 = data.readByte();
                    // createByteArray returns null when the sender wrote a null array, so the
                    // implementation can receive null for val.
                    byte[] val = data.createByteArray();
                    boolean result = this.write(arg0, arg1, val);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_status: {
                    data.enforceInterface(DESCRIPTOR);
                    byte result = this.status();
                    reply.writeNoException();
                    reply.writeByte(result);
                    return true;
                }
            }
            // Any code not handled above goes to Binder's default handling, which returns false
            // for codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Client-side implementation that turns each interface call into a synchronous transaction
         * on mRemote.
         */
        static class Proxy implements AidlVerticalMemAT24C02 {
            private IBinder mRemote;
            
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
            
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override
            public boolean close() throws RemoteException {
                // Parcels come from a shared pool and are returned to it in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so transact blocks until the service has
                    // filled _reply.
                    mRemote.transact(TRANSACTION_close, _data, _reply, 0);
                    // Rethrows any exception the service side recorded in the reply. It must run
                    // before the result is read, because that header comes first in the reply.
                    _reply.readException();
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public boolean open() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public byte[] read(byte desBlockNo, byte addr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(desBlockNo);
                    _data.writeByte(addr);
                    mRemote.transact(TRANSACTION_read, _data, _reply, 0);
                    _reply.readException();
                    // This is null if the service wrote a null array.
                    result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public byte status() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_status, _data, _reply, 0);
                    _reply.readException();
                    // Read as a single byte to match writeByte in onTransact, not as the int used
                    // for booleans.
                    result = _reply.readByte();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public boolean write(byte desBlockNo, byte addr, byte[] val) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(desBlockNo);
                    _data.writeByte(addr);
                    // A null val is sent as a null marker, which onTransact turns back into null.
                    _data.writeByteArray(val);
                    mRemote.transact(TRANSACTION_write, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }
    
    /**
     * Stub subclasses implement these methods. Through Proxy, each call can throw RemoteException
     * if the binder transaction fails.
     */
    public boolean close() throws RemoteException;
    
    boolean open() throws RemoteException;
    
    byte[] read(byte desBlockNo, byte addr) throws RemoteException;
    
    byte status() throws RemoteException;
    
    boolean write(byte desBlockNo, byte addr, byte[] val) throws RemoteException;
    
}
