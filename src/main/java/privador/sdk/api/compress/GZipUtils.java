/*
 * Compresses and decompresses whole byte arrays in memory with the JDK GZIP streams. Both methods
 * catch every exception inside their try, log it through Android's Log and return an empty array,
 * so a caller sees that failure only as a zero-length result.
 */
package privador.sdk.api.compress;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
	public static byte[] compress(byte[] buff){
		byte[] bytes = new byte[0];   
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	    GZIPOutputStream gos = null;   
	    try {   
	    	gos = new GZIPOutputStream(baos);   
	        gos.write(buff);   
	        baos.flush();   
	        gos.flush();   
	        baos.close();   
	        // Closing the GZIP stream writes its trailer into baos, which is harmless to close
	        // first, so toByteArray must run after this line or the trailer is missing.
	        gos.close();   
	        bytes = baos.toByteArray();   
	    } catch (Exception e) {   
	    	Log.i("GZIP压缩字节异常", "异常"+e);
	    }   
	      
	    return bytes;   
	}
	
	public static byte[] uncompress(byte[] buff){
		byte[] bytes = new byte[0];   
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	    // Built outside the try, so a null buff throws here instead of returning an empty array.
	    ByteArrayInputStream byis = new ByteArrayInputStream(buff);   
	    GZIPInputStream gis = null;   
	    try {   
	        gis = new GZIPInputStream(byis);   
	           
	        byte[] buf = new byte[1024];   
	        int len = gis.read(buf);   
	        while(len!=-1){   
	            baos.write(buf, 0, len);   
	            len = gis.read(buf);   
	        }   
	        baos.flush();   
	           
	        byis.close();   
	        baos.close();   
	        gis.close();   
	           
	        bytes = baos.toByteArray();   
	    } catch (Exception e) {   
	    	Log.i("GZIP解压字节异常", "异常"+e);
	    }   
	      
	    return bytes;   
	}

}
