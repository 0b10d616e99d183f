/*
 * Builds device access objects for the socket-based implementation by reflection. Each static
 * getter loads a fixed class name from this package, finds the public constructor with the given
 * parameter types, calls it with the caller's arguments and casts the result to the matching
 * interface. Nothing is cached, so every call creates a new object. The getters share no state and
 * can be called in any order. A lookup or construction failure reaches the caller as a checked
 * exception.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;

import com.dralero.mid.inf.ExternalPINPadInf;
import com.dralero.mid.inf.ICCardDevInf;
import com.dralero.mid.inf.ICCardFinancialAppCmdInf;
import com.dralero.mid.inf.ICCardFinancialKernelCmdInf;
import com.dralero.mid.inf.ICCardLoadToKernelRequstCmdInf;
import com.dralero.mid.inf.IdCardReader;
import com.dralero.mid.inf.KeyEventInf;
import com.dralero.mid.inf.MEM1608CardDevInf;
import com.dralero.mid.inf.MEMAT24C02CardDevInf;
import com.dralero.mid.inf.MEMCard2DevInf;
import com.dralero.mid.inf.MEMCardDevInf;
import com.dralero.mid.inf.MagCardDevInf;
import com.dralero.mid.inf.MifareDevInf;
import com.dralero.mid.inf.PINPadDevInf;
import com.dralero.mid.inf.PSAMDevinf;
import com.dralero.mid.inf.PrinterDevInf;
import com.dralero.mid.inf.RFIDDevInf;
import com.dralero.mid.inf.ScreenTouchListener;
import com.dralero.mid.inf.SystemDevInf;
import com.dralero.mid.inf.UsbSerialPortInf;

import java.lang.reflect.Constructor;

/**
 * Classes are resolved by string name, so renaming or moving an implementation class still
 * compiles but fails at run time with ClassNotFoundException. Each string must stay in step with
 * the class it names.
 */
public class DeviceFactory {
	
	public static MagCardDevInf getMagCardDev(Context context) throws Exception {
		
		// getConstructor sees only public constructors, so a class without a public (Context)
		// constructor gives NoSuchMethodException. An exception thrown inside the constructor
		// arrives wrapped in InvocationTargetException.
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.MagCardDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		// The cast throws ClassCastException if the loaded class does not implement MagCardDevInf,
		// and the same holds for every other getter and its interface.
		return (MagCardDevInf)con.newInstance(context);
		
	}
	
	public static ICCardDevInf getICCardDev(Context context) throws Exception {
		
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.ICCardDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (ICCardDevInf)con.newInstance(context);
		
	}
	
	public static PSAMDevinf getPSAMCardDev(Context context,byte slotNo) throws Exception {
		
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.PSAMDevSocketImp");
		// The parameter type is the primitive byte.class, so the implementation must declare
		// exactly (Context, byte). The slot number is boxed for newInstance and unboxed again to
		// match that parameter.
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class,byte.class});
		return (PSAMDevinf)con.newInstance(context,slotNo);
		
	}
	
	public static PINPadDevInf getPINPadDev(Context context) throws Exception {
		
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.PinPadDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (PINPadDevInf)con.newInstance(context);
		
	}
	
	public static PrinterDevInf getPrinterDev(Context context) throws Exception {
		
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.PrinterDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (PrinterDevInf)con.newInstance(context);
		
	}
    
    public static RFIDDevInf getRFIDDev(Context context) throws Exception{
        
        Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.RFIDDevSocketImp");
        Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
        return (RFIDDevInf)con.newInstance(context);
    }
    
    public static MifareDevInf getMifrareDev(Context context) throws Exception{
        
        Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.MifareDevSocketImp");
        Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
        return (MifareDevInf)con.newInstance(context);
    }
    
    public static SystemDevInf getSystemDev(Context context) throws Exception{
        
    	
    	// SystemDevSocketImp is package-private, yet newInstance passes the access check because
    	// this factory is in the same package. Moving the factory to another package would make
    	// this call fail with IllegalAccessException.
    	Class<?>   cla=Class.forName("com.dralero.mid.imp.socketimp.v8.SystemDevSocketImp");
        Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
        return (SystemDevInf)con.newInstance(context);
    	
    }
    
	public static KeyEventInf getKeyEventInf(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.KeyEventSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (KeyEventInf)con.newInstance(context);
	}

	public static ScreenTouchListener getScreenTouchListener(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.ScreenOnTouchListsnerSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (ScreenTouchListener)con.newInstance(context);
	}

	public static ICCardFinancialAppCmdInf getICCardFinancialAppDev(Context context) throws Exception {
		// The app, kernel and load-to-kernel command getters use the same lookup and each returns
		// its own separate object. A caller that needs one shared command object must keep and
		// reuse the instance it gets.
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.ICCardFinancialAppCmdImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (ICCardFinancialAppCmdInf)con.newInstance(context);
	}
	
	public static ICCardFinancialKernelCmdInf getICCardFinancialKernelDev(
			Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.ICCardFinancialKernelCmdImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (ICCardFinancialKernelCmdInf)con.newInstance(context);
	}

	public static ICCardLoadToKernelRequstCmdInf getICCardLoadToKernelRequstCmdInf(Context context)
			throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.ICCardLoadToKernelRequstCmdImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (ICCardLoadToKernelRequstCmdInf)con.newInstance(context);
	}

	public static UsbSerialPortInf getUsbSerialPort(Context context, int num) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.UsbSerialPortSocketImp");
		// Like the PSAM getter, this looks up a two-parameter constructor, here with primitive
		// int, and passes num through unchanged.
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class,int.class});
		return (UsbSerialPortInf)con.newInstance(context,num);
	}

	public static MEMCardDevInf getMEMCardDev(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.MEMCardDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (MEMCardDevInf)con.newInstance(context);
	}

	public static MEMCard2DevInf getMEM2CardDev(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.MEMCard2DevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (MEMCard2DevInf)con.newInstance(context);
	}
	
	public static MEM1608CardDevInf getMEM1608CardDev(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.MEM1608CardDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (MEM1608CardDevInf)con.newInstance(context);
	}
	
	public static MEMAT24C02CardDevInf getMEMAT24C02CardDev(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.MEMAT24C02CardDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (MEMAT24C02CardDevInf)con.newInstance(context);
	}

	public static ExternalPINPadInf getExternalPINPadDev(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.ExternalPINPadDevSocketImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (ExternalPINPadInf)con.newInstance(context);
	}
	
	public static IdCardReader getIdCardDev(Context context) throws Exception {
		Class<?> cla=Class.forName("com.dralero.mid.imp.socketimp.v8.IdCardReaderImp");
		Constructor<?> con=cla.getConstructor(new Class<?>[]{Context.class});
		return (IdCardReader)con.newInstance(context);
	}
	

}
