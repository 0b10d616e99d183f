/*
 * Talks to a printer service over Binder and offers synchronous and asynchronous printing of
 * command bytes and bitmaps. AbstractDeviceManager hands over the binder through onServiceStart,
 * which stores the IPrinter proxy. Sync calls take jobLock and then syncObject, start the job with
 * the shared mListener, and wait until a callback sets errorId and notifies; a nonzero errorId
 * then becomes an exception. Async calls pass a new PrinterStateProxy, which reposts callbacks to
 * the main thread. getManager lazily creates one static instance and reuses it.
 */
package com.dralero.dev.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.DeviceUnkownException;
import com.dralero.dev.error.PrinterException;
import com.dralero.dev.util.ByteArrayUtil;

import java.util.List;

@DeviceName(bName = "dralero_device_printer", sName = "DevicePrinterService")
public class PrinterManager extends AbstractDeviceManager{

	/**
	 * Mode values are passed unchanged to the service's printBMP and printBMPFast; the service
	 * decides what each mode does.
	 */
	public static final int PRINT_BMP_MODE_DEFAULT = 0;
	public static final int PRINT_BMP_MODE_AUTO = 1;
	public static final int PRINT_BMP_MODE_DEFAULT_CENTER = 2;
	public static final int PRINT_BMP_MODE_AUTO_CENTER = 3;

	/**
	 * Upper bound in bytes for each chunk that printSync(builder) sends. A single pack longer than
	 * this is still sent whole as its own chunk.
	 */
	public static final int MAX_PRINT_PACK = 1800;

	private static PrinterManager mInstance = null;

	/**
	 * Monitor guarding errorId: sync methods wait on it and the mListener callbacks notify it.
	 */
	private static final Object syncObject = new Object();

	/** Held for a whole sync job, so only one job at a time waits on syncObject. */
	private static final Object jobLock = new Object();

	/**
	 * Assigned by onServiceStart from the binder that AbstractDeviceManager passes in.
	 */
	private IPrinter mService;

	/**
	 * Bound to the main looper, so PrinterStateProxy delivers listener callbacks on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Result of the last sync job: 0 means success. It is written by mListener under syncObject
	 * and read by the waiting method after wait returns.
	 */
	private short errorId = 0;

	/**
	 * One listener shared by every sync call; notify wakes the single thread that jobLock lets
	 * wait.
	 */
	private IPrinterStateChangedListener mListener = new IPrinterStateChangedListener.Stub() {

		@Override
		public void onPrintFinished() throws RemoteException {
			synchronized (syncObject) {
				errorId = 0;
				syncObject.notify();
			}
			
		}

		@Override
		public void onPrintError(int errorid, String reson)
				throws RemoteException {
			synchronized (syncObject) {
				// The id is narrowed to short, so values outside the short range wrap, e.g. 40000
				// becomes -25536.
				errorId = (short)errorid;
				syncObject.notify();
			}
			
		}
	};

	public static interface OnPrinterStateChangedListener {
		public void onPrintFinished();

		public void onPrintFailed(int errorId, final String errorString);
	}


	private PrinterManager(Context context) throws Exception {
		super(context);
	}

	/**
	 * The context is used only on the first call. If the constructor throws, the exception is
	 * logged and null is returned, and the next call tries again.
	 */
	public static PrinterManager getManager(Context context) {
		if (mInstance == null) {
			try {
				mInstance = new PrinterManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	@Override
	protected void onServiceStart(IBinder iBinder) {
		mService =	IPrinter.Stub.asInterface(iBinder);

	}

	/**
	 * 设置等待时间
	 * @param timeouts
	 */
	public void setWaitingTimeout(int timeouts) {
		try {
			mService.setWaitingTimeout(timeouts);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getPackLens gives the byte length of each pack, in the same order as the bytes from build().
	 * The loop adds packs to the current chunk while the total stays at or below MAX_PRINT_PACK.
	 * Example with packs 1000, 700 and 500: 1000+700=1700 fits, but 1700+500=2200 does not, so
	 * 1700 bytes at offset 0 are sent and the chunk restarts at 500.
	 */
	public void printSync(PrinterDataBuilder builder) throws DeviceBaseException {

		List<Integer> lens =  builder.getPackLens();

		byte[] cmds = builder.build();

		int mlen = 0;
		int posOfStart = 0, posOfEnd = 0;

		// 按包长度分段发送，每段不超过 MAX_PRINT_PACK 字节
		for(int i=0; i<lens.size();i++) {

			if (mlen + lens.get(i) > MAX_PRINT_PACK) {

				// posOfEnd moves past the chunk just sent, and posOfStart follows it, so the next
				// chunk begins at the first unsent byte.
				posOfEnd += mlen;
				byte[] writed = ByteArrayUtil.subArray(cmds, posOfStart, mlen);
				printSync(writed);

				posOfStart = posOfEnd;

				mlen = lens.get(i);
			} else {
				mlen += lens.get(i);
			}
		}

		// The loop never sends the chunk it is still building; this sends it. If there are no
		// packs, mlen is 0 and nothing is sent.
		if(mlen > 0) {
			byte[] writed = ByteArrayUtil.subArray(cmds, posOfStart, mlen);
			printSync(writed);
		}

	}
	
	/**
	 * Runs printSync on a new background thread, so the listener is called on that thread, not on
	 * the main thread as PrinterStateProxy does.
	 */
	public void print(final PrinterDataBuilder builder, final OnPrinterStateChangedListener l) {
		new Thread() {
			@Override
			public void run() {
				try {
					printSync(builder);
					l.onPrintFinished();
				} catch (DeviceBaseException e) {
					l.onPrintFailed(e.getErrorId(), e.getErrorReason());
				}
			}
		}.start();

	}

	@Deprecated
	public void printSync(byte[] cmds) throws DeviceBaseException {
		try {
			// Locks are taken as jobLock, then syncObject. syncObject is held across
			// mService.print, so a callback that arrives early blocks on the monitor until wait
			// releases it, and its notify is not lost.
			synchronized (jobLock) {
			synchronized (syncObject) {
				errorId = 0;
				mService.print(cmds, mListener);
				
				try {
					// Waits with no timeout. On an interrupt the exception is logged and the
					// method goes on to check errorId with whatever value it holds.
					syncObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// throwException gets the first chance to throw for errorId; if it returns and the
				// id is nonzero, a PrinterException carries it instead.
				DeviceErrorHandler.throwException(errorId);
				if(errorId != 0) {
					throw new PrinterException(errorId);
				}
			}
			}
		} catch (RemoteException e) {
			// A RemoteException reaches the caller as DeviceUnkownException.
			e.printStackTrace();
			throw new DeviceUnkownException();
		}
	}

	/**
	 * Callbacks go through a PrinterStateProxy to the main thread. If the remote call fails, the
	 * error is only logged and the listener is never called.
	 */
	@Deprecated
	public void print(byte[] cmds, OnPrinterStateChangedListener l) {
		try {
			mService.print(cmds, new PrinterStateProxy(l));
		} catch (RemoteException e) {

			e.printStackTrace();
		}
	}
	
	public void printBMPSync(Bitmap bmp) throws DeviceBaseException {
		printBMPSync(bmp, PRINT_BMP_MODE_DEFAULT);
	}

	/**
	 * Same wait-and-convert pattern as printSync(byte[]), but the bitmap and mode go to the
	 * service's printBMP.
	 */
	public void printBMPSync(Bitmap bmp, int mode) throws DeviceBaseException {
		try {
			synchronized (jobLock) {
			synchronized (syncObject) {
				errorId = 0;
				mService.printBMP(bmp, mode, mListener);
				
				try {
					syncObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DeviceErrorHandler.throwException(errorId);
				if(errorId != 0)
					throw new PrinterException(errorId);
			}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new DeviceUnkownException();
		}
	}

	public void printBMP(Bitmap bmp, OnPrinterStateChangedListener l) {
		printBMP(bmp, PRINT_BMP_MODE_DEFAULT, l);
	}

	public void printBMP(Bitmap bmp, int mode, OnPrinterStateChangedListener l) {
		try {
			mService.printBMP(bmp, mode, new PrinterStateProxy(l));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void printBMPFastSync(Bitmap bmp) throws DeviceBaseException {
		printBMPFastSync(bmp,  PrinterDataParams.Align.left);
	}

	/**
	 * Maps alignment to a mode: left gives mode 0, center gives mode 1, right gives mode 2.
	 */
	public void printBMPFastSync(Bitmap bmp, PrinterDataParams.Align align) throws DeviceBaseException {
		int tmpMode = PRINT_BMP_MODE_DEFAULT;
		switch(align) {
		case center:
			tmpMode = PRINT_BMP_MODE_AUTO;
			break;
		case right:
			// No break here, so right falls through to default, which only breaks; tmpMode stays
			// 2.
			tmpMode = PRINT_BMP_MODE_DEFAULT_CENTER;
		default:
			break;
		}

		try {
			synchronized (jobLock) {
			synchronized (syncObject) {
				errorId = 0;
				mService.printBMPFast(bmp, tmpMode, mListener);
				try {
					syncObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DeviceErrorHandler.throwException(errorId);
				if(errorId != 0)
					throw new PrinterException(errorId);
			}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new DeviceUnkownException();
		}
	}

	public void printBMPFast(Bitmap bmp, OnPrinterStateChangedListener l) {
		printBMPFast(bmp, PrinterDataParams.Align.left, l);
	}

	/**
	 * Same alignment-to-mode mapping as printBMPFastSync, but results reach the listener
	 * asynchronously on the main thread.
	 */
	public void printBMPFast(Bitmap bmp, PrinterDataParams.Align align, OnPrinterStateChangedListener l) {
		int tmpMode = PRINT_BMP_MODE_DEFAULT;
		switch(align) {
		case center:
			tmpMode = PRINT_BMP_MODE_AUTO;
			break;
		case right:
			tmpMode = PRINT_BMP_MODE_DEFAULT_CENTER;
		default:
			break;
		}
			try {
				mService.printBMPFast(bmp, tmpMode, new PrinterStateProxy(l));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns the service's state, or -1 if the remote call throws.
	 */
	public int getState()  {
		int status = -1;
		try {
			status =  mService.getPrintState();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * A new proxy is created for each async call and wraps that call's listener. Each Binder
	 * callback posts a Runnable to mHandler and returns at once, so the caller's listener runs
	 * later on the main thread.
	 */
	class PrinterStateProxy extends IPrinterStateChangedListener.Stub {
		private OnPrinterStateChangedListener mListener;

		public PrinterStateProxy(OnPrinterStateChangedListener l) {
			mListener = l;
		}

		@Override
		public void onPrintFinished() throws RemoteException {
			mHandler.post(new Runnable() {
				public void run() {
					mListener.onPrintFinished();
				}
			});
		}

		/**
		 * The parameters are final so the posted Runnable can capture them.
		 */
		@Override
		public void onPrintError(final int errorId, final String reson) throws RemoteException {
			mHandler.post(new Runnable() {
				public void run() {
					mListener.onPrintFailed(errorId, reson);
				}
			});
		}
	}

}
