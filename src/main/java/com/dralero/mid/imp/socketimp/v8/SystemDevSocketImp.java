/*
 * Implements the system-device interface by delegating to a SystemDevManager obtained in the
 * constructor and kept for the object's life. Status, version, sleep, beeper and
 * communication-test calls go straight to the manager. Serial numbers, the PSAM number, logs and
 * the hardware UID are read from or written to numbered storage locations through readStorage and
 * writeStorage. Hardware and firmware version strings come from Android system properties, with a
 * fallback chosen from the device model, and the three getmw getters return null.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.system.SystemDevManager;
import com.dralero.mid.exception.DraleroApiException;
import com.dralero.mid.inf.SystemDevInf;
import com.dralero.mid.util.M3HexUtil;

import java.io.ByteArrayOutputStream;

/**
 * Adapts SystemDevManager to SystemDevInf. Every DeviceBaseException is rethrown as
 * DraleroApiException.IndicationException with code 0 and the device error id. Methods that throw
 * "nonsupport" always fail with a plain Exception.
 */
class SystemDevSocketImp implements SystemDevInf {
    
    /**
     * Set only by the constructor. Every delegating method uses it without a null check.
     */
    private	SystemDevManager	systemDevManager;
    
    public SystemDevSocketImp(Context context)throws Exception{
        
        // An exception from getManager leaves the constructor. When the object is built through
        // DeviceFactory, that exception reaches the caller wrapped in InvocationTargetException.
        systemDevManager=SystemDevManager.getManager(context);
        
    }
    

    @Override
    public void updateDev() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public byte[] readVersion() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void verifyID(byte[] bytes) throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void eraseImg(byte[] bytes) throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void writeImg(byte[] bytes) throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void readImg(byte[] bytes) throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void updateComplete() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public byte checkDevStatus(byte device) throws Exception {
        
        try {
            // The manager reports an int but the interface returns a byte, so only the low eight
            // bits survive. For example, 0x1FF becomes (byte)0xFF, which is -1.
            int status=systemDevManager.checkDevStatus(device);
            return (byte)status;
        } catch (DeviceBaseException e) {
            e.printStackTrace();
            throw new DraleroApiException.IndicationException(0, e.getErrorId()); 
        }
    }

    @Override
    public byte[] getSystemVersion() throws Exception {
        
        try {
            return systemDevManager.getSystemVersion();
        } catch (DeviceBaseException e) {
            e.printStackTrace();
            throw new DraleroApiException.IndicationException(0, e.getErrorId());
        }
    }

    @Override
    public void sleep() throws Exception {
        
        try {
            systemDevManager.sleep();
        } catch (DeviceBaseException e) {
            e.printStackTrace();
            throw new DraleroApiException.IndicationException(0, e.getErrorId());
        }
    }

    @Override
    public void beeper(byte mode) throws Exception {
        
        try {
            systemDevManager.beep(mode);
        } catch (DeviceBaseException e) {
            e.printStackTrace();
            throw new DraleroApiException.IndicationException(0, e.getErrorId());
        }
        
    }

    @Override
    public void comTest() throws Exception {
        
        try {
            byte[] data={0x01,0x02};
            
            // The device is expected to echo the two bytes. Both arrays are turned into strings
            // with bcd2str and those strings are compared, rather than the bytes themselves.
            byte[] response=systemDevManager.commTest(data);

            String str1=M3HexUtil.bcd2str(response);
            String str2=M3HexUtil.bcd2str(data);
            
            if (!str1.equals(str2)) {
            	
            	// A mismatch raises a plain Exception, not an IndicationException, so a caller
            	// that catches only the device error type will not treat it as one. The message
            	// says the data is inconsistent and the test failed.
            	throw new Exception("数据不一致，测试失败");
			}
        } catch (DeviceBaseException e) {
            e.printStackTrace();
            throw new DraleroApiException.IndicationException(0, e.getErrorId());
        }

    }

    @Override
    public void m3ProduceTest() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void m3BoardTest() throws Exception {
        throw new Exception("The interface is nonsupport");
    }
    
    @Override
    public void openMultiTouch() throws Exception {
        throw new Exception("The interface is nonsupport");
    }
    
    @Override
    public void closeMultiTouch() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void openADB() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void closeADB() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void openHID() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void closeHID() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public void release() throws Exception {
        throw new Exception("The interface is nonsupport");
    }

    @Override
    public String getmwcompile() {
        return null;
    }

    @Override
    public String getmwprotocal() {
        return null;
    }

    @Override
    public String getmwversion() {
        return null;
    }

    @Override
    public byte[] getPsamNo()throws Exception{
        // The PSAM number is the 16 bytes read from storage location 1.
        return systemDevManager.readStorage((short)1, (short)16);
    }

    @Override
    public String readSerialNum() throws Exception {
        // The loop below reads all 32 indices, so if readStorage returns a shorter array this ends
        // in ArrayIndexOutOfBoundsException rather than a shorter string.
        byte[] temp = systemDevManager.readStorage((short) 0, (short) 32);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 0xff marks the end of the stored serial number
        for(int i = 0 ; i<32; i++){
            // Masking with 0xff turns the signed byte into 0..255, so the stored value 0xFF, which
            // is -1 as a byte, is matched.
            if((temp[i] & 0xff)==0xff){
                break;
            }
            baos.write(temp[i]);
        }
         // The bytes are decoded with the platform default charset. If the first byte is 0xFF, the
         // result is an empty string.
         return new String(baos.toByteArray());
    }

    @Override
    public String readSerialNum(byte length) throws Exception {
        byte[] temp = systemDevManager.readStorage((short) 0, length);
        // Unlike the no-argument form, this returns the raw bytes without stopping at 0xFF, and
        // gives null for a null or empty read.
        if(temp==null || temp.length<1)
            return null;
        return new String(temp);
    }

    @Override
    public String readManuSerialNum(byte length) throws Exception {
        // Location 2 holds the manufacturer serial number and uses the same null handling as
        // readSerialNum(byte).
        byte[] temp = systemDevManager.readStorage((short) 2, length);
        if(temp==null || temp.length<1)
            return null;
        return new String(temp);
    }

    @Override
    public String readManuSerialNum() throws Exception {
        byte[] temp = systemDevManager.readStorage((short) 2, (short)32);
        // Here the null and empty check comes before the 0xFF scan, but a read shorter than 32
        // bytes still fails inside the loop.
        if(temp==null || temp.length<1)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for(int i = 0;i<32;i++){
            if((temp[i] & 0xff)==0xff)
                break;
            baos.write(temp[i]);
        }
        return new String(baos.toByteArray());
    }

    @Override
    public void writeStorageLog(byte[] data) throws Exception {
        // The first two bytes give the storage location and the rest is the data written. For
        // example, a 5-byte array writes 3 bytes, exactly two bytes writes an empty array, and
        // fewer than two fail in arraycopy.
        byte[] length = new byte[2];
        System.arraycopy(data, 0, length, 0, length.length);
        short loc = M3HexUtil.bytes2short(length);
        byte[] datalen = new byte[data.length-2];
        System.arraycopy(data, 2, datalen, 0, datalen.length);
        systemDevManager.writeStorage(loc, datalen);
    }
    
    @Override
    public byte[] readStorageLog(byte[] request) throws Exception {
        // The request is two location bytes followed by the bytes that encode the read length, and
        // both parts are decoded with bytes2short. In a 4-byte request, bytes 0..1 give the
        // location and bytes 2..3 give the length.
        byte[] length = new byte[2];
        System.arraycopy(request, 0, length, 0, length.length);
        short loc = M3HexUtil.bytes2short(length);
        byte[] datalen = new byte[request.length-2];
        System.arraycopy(request, 2, datalen, 0, datalen.length);
        short len = M3HexUtil.bytes2short(datalen);
        return systemDevManager.readStorage(loc, len);
    }
    
    @Override
    public byte[] readStorageLog(short location, short length) throws Exception {
        return systemDevManager.readStorage(location, length);
    }

    @Override
    public void setLed(byte led, short onTime, short offTime) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The payload is the led id, then the encoded on-time, then the off-time, and the manager
        // receives them in that order.
        baos.write(led);
        baos.write(M3HexUtil.shortToBytes(onTime));
        baos.write(M3HexUtil.shortToBytes(offTime));
        systemDevManager.setLed(baos.toByteArray());
        baos.close();
    }

    @Override
    public void closePolling() throws Exception {
    	throw new Exception("The interface is nonsupport");
    }

    @Override
    public void openPolling() throws Exception {
    	throw new Exception("The interface is nonsupport");
    }

    @Override
    public byte[] readSpecialSn(byte[] request) throws Exception {
        byte []temp = readStorageLog(request);
        // The slice length comes from byte 4 of the stored record and the data starts at offset
        // 12. If byte 4 is 8, bytes 12..19 are returned. A byte value above 127 is negative here,
        // so the allocation throws NegativeArraySizeException.
        byte []ret = new byte[temp[4]];
        System.arraycopy(temp, 12, ret, 0, ret.length);
        return ret;
    }

    @Override
    public byte[] readSpecialSn(short location, short length) throws Exception {
        byte []data = readStorageLog(location,length);
        // Same slicing as the request-based form, but the location and length are given directly.
        byte[] ret = new byte[data[4]];
        System.arraycopy(data, 12, ret, 0, ret.length);
        return ret;
    }

	@Override
	public void writeStorageLog(Short location, byte[] data) throws Exception {
		// Locations 17 through 31 are refused, while 16 and 32 themselves are allowed. A null
		// location throws NullPointerException when it is unboxed for the comparison.
		if (location>16 && location <32) {
			throw new Exception("Illegal Argument");
			
		}
		systemDevManager.writeStorage(location, data);
		
	}

	@Override
	public String getHwVer()  {
		
		final String KEY_SYSTEM_HW_VERSION="ro.ct.hw.ver";
		String  hwV_property=SystemProperties.get(KEY_SYSTEM_HW_VERSION);
		
		String result="V1.00";

		// If the property is null or blank, the value comes from the model: a name starting with
		// K9 gives V2.00, exactly V8.4 gives V4.00, and anything else gives V1.00. Otherwise the
		// property is returned untrimmed.
		if (hwV_property==null || (hwV_property!=null &&hwV_property.trim().equals("")) ) {
			final String k9="K9";
			if (Build.MODEL.startsWith(k9)) {
				result="V2.00";
			}else if (Build.MODEL.equals("V8.4")) {
				result="V4.00";
			}else {
				result="V1.00";
			}
		}else {
			result=hwV_property;
		}
		
		return result;
	}



	@Override
	public String getFwVer()  {
		final String KEY_SYSTEM_FW_VERSION="ro.ct.fw.ver";
		String  fwV_property=SystemProperties.get(KEY_SYSTEM_FW_VERSION);
		String result="V1.00";
		// Same fallback as getHwVer but without the V8.4 case, so that model reports V1.00 here.
		if (fwV_property==null || (fwV_property!=null &&fwV_property.trim().equals("")) ) {
			final String k9="K9";
			if (Build.MODEL.startsWith(k9)) {
				result="V2.00";
			}else {
				result="V1.00";
			}
		}else {
			result=fwV_property;
		}
		return result;
	}
	
	@Override
	public byte[] getHardWareSN() {

		// The UID record is read as 60 bytes starting at location 0x11.
		final short UID_LOCATION_BEGIN = 0x11;
		final short UID_LOCATION_LEN = (short)60;
		byte[] result = null;
		byte[] uidData=null;
		try {
			uidData = readStorageLog(UID_LOCATION_BEGIN, UID_LOCATION_LEN);

			// layout: 'Z' 'Z' length data... xor-checksum
			if (uidData != null && uidData[0] == 'Z' && uidData[1] == 'Z') {

				byte crc = 0;
				// The XOR covers the two marker bytes, the length byte and the payload. With a
				// length of 4, bytes 0..6 are XORed and compared with byte 7, and bytes 3..6 are
				// returned.
				for (int i = 0; i < uidData[2] + 3; i++) {
					crc = (byte) (crc ^ uidData[i]);

				}
				if (crc == uidData[uidData[2] + 3]) {

					result = new byte[uidData[2]];

					System.arraycopy(uidData, 3, result, 0, result.length);

				}

			}
		} catch (Exception e) {

			// Any failure, including an index beyond the 60 bytes read, is caught here, so the
			// method returns null instead of throwing. Null is also returned when the markers or
			// the checksum do not match.
			e.printStackTrace();
		}
		return result;
	}


}
