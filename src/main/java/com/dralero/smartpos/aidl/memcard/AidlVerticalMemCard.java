/*
 * Declares a Binder remote interface with twelve memory-card calls and holds both ends of its wire
 * protocol. A service extends Stub, whose onTransact decodes each call by its transaction code,
 * runs the local method and writes any result into the reply. Callers get the service object
 * directly when it is in the same process, or a Proxy that sends a synchronous transaction
 * carrying the interface token and the arguments. Unlike the five-call interface beside it in this
 * package, close and open here return nothing, and write carries only a block number and an
 * address. The argument and reply order must match on both ends.
 */
package com.dralero.smartpos.aidl.memcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


public interface AidlVerticalMemCard extends IInterface {
    /**
     * Service-side base class; a subclass implements the twelve methods, and every remote call
     * reaches them through onTransact.
     */
    public static abstract class Stub extends Binder implements AidlVerticalMemCard {
        /**
         * Interface token that each Proxy call writes and onTransact checks. asInterface uses the
         * same string to look up a local object, so both peers must share it exactly.
         */
        private static final String DESCRIPTOR = "com.dralero.smartpos.aidl.memcard.AidlVerticalMemCard";
        
        /**
         * Twelve consecutive codes identify the calls, so Proxy and Stub must agree on every one.
         * With FIRST_CALL_TRANSACTION equal to 1, changePassword is 1, writeProtectData is 6 and
         * write is 12. Renumbering one side alone would send a call to the wrong method.
         */
        static final int TRANSACTION_changePassword = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_readAtrData = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_writeProtectData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_readSecurityData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_readProtectData = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_status = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_verify = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_write = IBinder.FIRST_CALL_TRANSACTION + 11;
        
        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface can return it to a
         * caller in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder and returns the local object when the binder belongs to
         * this process. Otherwise it wraps the binder in a Proxy, so the caller never needs to
         * know which case applies.
         */
        public static AidlVerticalMemCard asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof AidlVerticalMemCard))) {
                return (AidlVerticalMemCard) iin;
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
                case TRANSACTION_changePassword: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray yields null if the caller passed a null array, so
                    // changePassword can receive null.
                    byte[] arg0 = data.createByteArray();
                    boolean result = this.changePassword(arg0);
                    reply.writeNoException();
                    // The boolean is encoded as 1 or 0; the Proxy decodes any nonzero int as true.
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    // close returns nothing, so only the no-exception header is written and the
                    // Proxy reads nothing after it.
                    this.close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_open: {
                    data.enforceInterface(DESCRIPTOR);
                    this.open();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_read: {
                    data.enforceInterface(DESCRIPTOR);
                    // The two bytes keep their bit pattern across the parcel; block number 200 is
                    // sent as (byte) -56 and read back as -56.
                    byte arg0 = data.readByte();
                    byte arg1 = data.readByte();
                    byte[] result = this.read(arg0, arg1);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_readAtrData: {
                    data.enforceInterface(DESCRIPTOR);
                    // writeByteArray also accepts null, which the Proxy receives as null through
                    // createByteArray.
                    byte[] result = this.readAtrData();
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_writeProtectData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The first byte read is ins and the second is value, matching the order in
                    // which Proxy.writeProtectData writes them.
                    byte arg0 = data.readByte();
                    byte arg1 = data.readByte();
                    boolean result = this.writeProtectData(arg0, arg1);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_readSecurityData: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] result = this.readSecurityData();
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_readProtectData: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] result = this.readProtectData();
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.reset();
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
                case TRANSACTION_verify: {
                    data.enforceInterface(DESCRIPTOR);
                    byte arg0 = data.readByte();
                    // The key number is read before the password array, mirroring the order in
                    // Proxy.verify; swapping them on one side would misread the parcel.
                    byte[] arg1 = data.createByteArray();
                    boolean result = this.verify(arg0, arg1);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_write: {
                    data.enforceInterface(DESCRIPTOR);
                    byte arg0 = data.readByte();
                    byte arg1 = data.readByte();
                    // This write carries only a block number and an address, with no data array,
                    // so the Proxy sends exactly two bytes after the token.
                    boolean result = this.write(arg0, arg1);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
            }
            // Unmatched codes fall through to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Client-side implementation. Each method obtains two parcels, writes the token and
         * arguments, and sends a synchronous transaction to mRemote. It checks the reply for an
         * exception, decodes any result and recycles both parcels.
         */
        static class Proxy implements AidlVerticalMemCard {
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
            public boolean changePassword(byte[] bytes) throws RemoteException {
                // Both parcels come from a shared pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written as a null marker, which onTransact turns back into
                    // null.
                    _data.writeByteArray(bytes);
                    mRemote.transact(TRANSACTION_changePassword, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking call; it returns once the service has handled
                    // close.
                    mRemote.transact(TRANSACTION_close, _data, _reply, 0);
                    // This runs even though there is no result, so an exception recorded by the
                    // service side is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void open() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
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
                    // The result is null if the service wrote a null array.
                    result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public byte[] readAtrData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_readAtrData, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public boolean writeProtectData(byte ins, byte value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // ins must be written before value, because onTransact reads them in that
                    // order.
                    _data.writeByte(ins);
                    _data.writeByte(value);
                    mRemote.transact(TRANSACTION_writeProtectData, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public byte[] readSecurityData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_readSecurityData, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public byte[] readProtectData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_readProtectData, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public boolean reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
                    _reply.readException();
                    // The service writes 1 or 0, and any nonzero int counts as true.
                    result = (0 != _reply.readInt());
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
                    // The status is a single byte, matching writeByte in onTransact, not the int
                    // used for booleans.
                    result = _reply.readByte();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public boolean verify(byte keyNum, byte[] password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(keyNum);
                    // The password array follows keyNum; a null password is sent as a null marker.
                    _data.writeByteArray(password);
                    mRemote.transact(TRANSACTION_verify, _data, _reply, 0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public boolean write(byte desBlockNo, byte addr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(desBlockNo);
                    _data.writeByte(addr);
                    // Flag 0 makes the call synchronous, so _reply holds the service's int result
                    // once transact returns.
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
     * Stub subclasses implement these methods; through Proxy, each call can throw RemoteException
     * if the binder transaction fails.
     */
    boolean changePassword(byte[] password) throws RemoteException;
    
    /**
     * close and open return nothing, so their transactions carry only the exception header back.
     */
    void close() throws RemoteException;
    
    void open() throws RemoteException;
    
    byte[] read(byte desBlockNo, byte addr) throws RemoteException;
    
    byte[] readAtrData() throws RemoteException;
    
    boolean writeProtectData(byte ins, byte value) throws RemoteException;
    
    byte[] readSecurityData() throws RemoteException;
    
    byte[] readProtectData() throws RemoteException;
    
    boolean reset() throws RemoteException;
    
    byte status() throws RemoteException;
    
    boolean verify(byte keyNum, byte[] password) throws RemoteException;
    
    /**
     * write takes only a block number and an address; no data bytes cross the binder with it.
     */
    boolean write(byte desBlockNo, byte addr) throws RemoteException;
}
