package com.landicorp.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;

import java.io.File;

public class UDisk {

	private static final String TAG = "landi_tag_AndComLib_UDISK";
	
	Context context;
	String UDISK_PATH = "/mnt/udisk";//4.2.2:/mnt/usbdisk2, otherwise /mnt/udisk
	UsbBroadcastReceiver usbReceiver = null;		//usb disk receiver
	private final static String MEDIA_EJECT = Intent.ACTION_MEDIA_EJECT; 
	
	private String udiskPath = null;				//store uDisk location path
	private String udiskAction = null;			//store uDisk action
	private String lastUdiskAction = null;				//store last udisk status
	
	public UDisk(Context context)
	{
		this.context = context;
		// The constructor overrides the field default; only release "4.2.2" uses a different mount
		// point.
		if("4.2.2".equals(ProductInfo.getRelease())){
			UDISK_PATH = "/mnt/usbdisk2";
		}else{
			UDISK_PATH = "/mnt/udisk";
		}
		
	}
	
    public void registerUDiskBroadcastReceiver()
    {
    	Log.i(TAG,"registerUDiskBroadcastReceiver...");
        // Registers at most one receiver until unRegisterUDiskBroadcastReceiver clears the field.
        if (usbReceiver == null) {
        	usbReceiver = new UsbBroadcastReceiver();
            IntentFilter filter = new IntentFilter();  
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_CHECKING);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            // The media actions carry a file: URI, so without this scheme the filter would match
            // none of them.
            filter.addDataScheme("file");  
            context.registerReceiver(usbReceiver, filter);
        }
    }
    
    /**
     * Function: remove the broadcastreceiver.
     */
    public void unRegisterUDiskBroadcastReceiver()
    {
    	Log.i(TAG,"unRegisterUDiskBroadcastReceiver...");
        if (usbReceiver != null) {
        	context.unregisterReceiver(usbReceiver);
        	usbReceiver = null;
        }
    }
    
    
    /**
     * Function: get uDisk state 
     * Description: get uDisk state 
     * @return uDisk state 
     */
    private String getUDiskStatus()
    {
    	// Only the first call probes the mount point. After that the state follows broadcasts
    	// whose path equals UDISK_PATH, and broadcasts for other paths, or none at all, keep the
    	// last state.
    	if(lastUdiskAction == null)
    	{
    		if(judgeUdiskMountedByFile())
    		{
    			lastUdiskAction = Intent.ACTION_MEDIA_MOUNTED;
    		}
    		else
    		{
    			lastUdiskAction = Intent.ACTION_MEDIA_UNMOUNTED;
    		}
    	}
    	else if (udiskAction == null)
    	{
    		Log.i(TAG,"udiskAction == null");
    	}
    	else if(udiskPath.equals(UDISK_PATH))
    	{
    		lastUdiskAction = udiskAction;
    	}
    	Log.i(TAG, "getUdiskStatus:" + lastUdiskAction);
    	return lastUdiskAction;
    }
    
    /**
	 * Function: uDisk state.
	 * Description: get uDisk mount state
	 * @return if uDisk is mounted return true else false
	 */
    public boolean isUDiskMount()
    {
    	return getUDiskStatus().equals(Intent.ACTION_MEDIA_MOUNTED);
    }
    
    /**
	 * Function: get uDisk path.
	 * @return uDisk path, or null if not mounted
	 */
    public String getUDiskPath()
    {
    	return isUDiskMount() ? UDISK_PATH + File.separator : null;
    }
    
    
    /**
     * Function: Judge uDisk state when first init
     * Description: Judge uDisk state when first init
     * @return if uDisk is insert return true , else false
     */
    private boolean judgeUdiskMountedByFile()  
    {  
    	boolean mounted = false;
    	Log.i(TAG,"DEBUG...");
        // The probe directory tests that a directory can be created and is removed again. A stale
        // one is deleted first so mkdir does not fail, and udiskPath is set here to the probed
        // mount point before any broadcast.
        if((new File(UDISK_PATH + File.separator)).exists())  
        {  
            File file = new File(UDISK_PATH + File.separator + "landicorp_uDiskMount_test");  
            if (file.exists()) 
            { 
            	Log.i(TAG, "delete udisk file : " + file.delete()); 
            }
  
            if(file.mkdir())  
            {  
            	mounted = true;
            	udiskPath = UDISK_PATH;
            	Log.i(TAG, "delete udisk file : " + file.delete()); 
            }
        } 
        Log.i(TAG, "judgeUdiskMountedByFile " + mounted); 
        return mounted; 
    }  
	
    
	
    /**
     * 
     * ClassName: UsbBroadcastReceiver 
     * Description: uDisk BroadcastReceiver
     */
    class UsbBroadcastReceiver extends BroadcastReceiver
    {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String path = intent.getData().getPath();
			Log.i(TAG, "usb broadcast action:" + action);
			Log.i(TAG, "usb broadcast path:" + path);
			// Only the newest broadcast is kept; an action arriving between two queries replaces
			// any earlier one unread.
			udiskAction = action;
			udiskPath = path;
		}
    	
    }
}
