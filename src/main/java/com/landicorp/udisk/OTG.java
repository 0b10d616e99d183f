package com.landicorp.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;

import java.io.File;

public class OTG {

	private static final String TAG = "landi_tag_AndComLib_UDISKOTG";
	
	Context context;
	String UDISK_OTG_PATH;//4.2.2:/mnt/usbdisk, otherwise /mnt/udiskotg
	OtgBroadcastReceiver usbReceiver = null;		//usb disk receiver
	private final static String MEDIA_EJECT = Intent.ACTION_MEDIA_EJECT; 
	
	private String udiskOtgPath = null;				//store uDisk location path
	private String udiskOtgAction = null;			//store uDisk action
	private String lastUdiskAction = null;				//store last udisk status
	
	public OTG(Context context)
	{
		this.context = context;
		if("4.2.2".equals(ProductInfo.getRelease())){
			UDISK_OTG_PATH = "/mnt/usbdisk";
		}else{
			UDISK_OTG_PATH = "/mnt/udiskotg";
		}
		
	}
	
    public void registerUDiskOtgBroadcastReceiver()
    {
    	Log.i(TAG,"registerUDiskOtgBroadcastReceiver...");
        // Guarded so repeated calls register only one receiver; unregistering clears the field so
        // it can be registered again.
        if (usbReceiver == null) {
        	usbReceiver = new OtgBroadcastReceiver();
            IntentFilter filter = new IntentFilter();  
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_CHECKING);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            // Media broadcasts carry a file: URI; a filter without a data scheme would not match
            // them.
            filter.addDataScheme("file");  
            context.registerReceiver(usbReceiver, filter);
        }
    }
    
    /**
     * Function: remove the broadcastreceiver.
     */
    public void unRegisterUDiskOtgBroadcastReceiver()
    {
    	Log.i(TAG,"unRegisterUDiskOtgBroadcastReceiver...");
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
    private String getUDiskOtgStatus()
    {
    	// The first call probes the file system instead of using broadcasts. Later calls take the
    	// latest broadcast action only when its path is this mount point; otherwise they keep the
    	// previous state.
    	if(lastUdiskAction == null)
    	{
    		if(judgeUdiskOtgMountedByFile())
    		{
    			lastUdiskAction = Intent.ACTION_MEDIA_MOUNTED;
    		}
    		else
    		{
    			lastUdiskAction = Intent.ACTION_MEDIA_UNMOUNTED;
    		}
    	}
    	else if (udiskOtgAction == null)
    	{
    		Log.i(TAG,"udiskOtgAction = null");
    	}
    	else if(udiskOtgPath.equals(UDISK_OTG_PATH))
    	{
    		lastUdiskAction = udiskOtgAction;
    	}
    	return lastUdiskAction;
    }
    
    /**
	 * Function: uDisk otg state.
	 * Description: get uDisk otg mount state
	 * @return if uDisk is mounted return true else false
	 */
    public boolean isUDiskOtgMount()
    {
    	return getUDiskOtgStatus().equals(Intent.ACTION_MEDIA_MOUNTED);
    }
    
    /**
	 * Function: get uDisk otg path.
	 * @return uDisk path, or null if not mounted
	 */
    public String getUDiskOtgPath()
    {
    	return isUDiskOtgMount() ? UDISK_OTG_PATH + File.separator : null;
    }
    
    
    /**
     * Function: Judge uDisk state when first init
     * Description: Judge uDisk state when first init
     * @return if uDisk is insert return true , else false
     */
    private boolean judgeUdiskOtgMountedByFile()  
    {  
    	// Mounted only if the mount point exists and a probe directory can be created in it. A
    	// leftover probe is deleted first so mkdir cannot fail on it, and success also records the
    	// path.
    	boolean mounted = false;
        if((new File(UDISK_OTG_PATH + File.separator)).exists())  
        {  
            File file = new File(UDISK_OTG_PATH + File.separator + "landicorp_uDiskMount_test");  
            if (file.exists()) 
            { 
            	Log.i(TAG, "delete otg file : " + file.delete()); 
            }
  
            if(file.mkdir())  
            {  
            	mounted = true;
            	udiskOtgPath = UDISK_OTG_PATH;
            	Log.i(TAG, "delete otg file : " + file.delete()); 
            }  
        }  
        return mounted; 
    }  
	
    /**
     * 
     * ClassName: OtgBroadcastReceiver 
     * Description: uDisk BroadcastReceiver
     */
    class OtgBroadcastReceiver extends BroadcastReceiver
    {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String path = intent.getData().getPath();
			Log.i(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@usb broadcast action:" + action);
			Log.i(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@usb broadcast path:" + path);
			// Only the latest action and path are stored; getUDiskOtgStatus interprets them on the
			// next query.
			udiskOtgAction = action;
			udiskOtgPath = path;
		}
    	
    }
}
