/*
 * Keeps process-wide static state about connection type, battery, charging and free storage, which
 * the sync policies read through isConnected, isWifi, isMobile, isRoaming, isPowerOk and
 * isStorageOk. refresh recomputes all four values by querying the system. handleBroadcast updates
 * them one at a time from connectivity, battery and storage broadcasts forwarded by
 * DetectorReceiver. Some of those changes also start CloudManager's network listener or a full
 * sync, but only when storage permissions are granted; otherwise a permission notification is
 * requested. Both paths need CloudManager to hold a context already.
 */
package com.sec.android.cloudagent.policy;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.auth.dropbox.PermissionNotifier;

public class NetworkStateMonitor {
	// Network Status Codes
    public static final int TYPE_WIFI                   = 0;
    /**
     * Codes 1 to 3 all count as mobile and as connected. TYPE_NOT_CONNECTED means no usable
     * network.
     */
    public static final int TYPE_MOBILE                 = 1;
    public static final int TYPE_LTE					= 2;
    public static final int TYPE_ROAMING  				= 3;
    public static final int TYPE_NOT_CONNECTED          = 4;
    
    private static int connectionType = TYPE_NOT_CONNECTED;
    private static boolean lowBattery = false;  // battery value < 15%
    private static boolean charging = false;    // charging cable plugged in
    private static boolean storageLow = false;  // available storage < max caches
    
    public static void refresh() {
    	connectionType = detectConnectionType();
    	// A level below 15 counts as low. An unknown level from getBatteryLevel (0 or -1)
    	// therefore also counts as low.
    	lowBattery = getBatteryLevel() < 15 ? true : false;
    	charging = isPlugged();
    	
    	// check if remaining storage is low
    	long availableStorage = getAvailableStorage();
    	long maxCacheSize = getMaxCacheSize();
    	// Storage counts as low when free space on the data partition is smaller than the cache
    	// limit from getMaxCacheSize.
    	storageLow = (availableStorage < maxCacheSize) ? true : false;
    }
    
	/**
	 * The action must be non-null, which DetectorReceiver ensures. The three flags collect what
	 * the event calls for and are acted on together after the branch chain.
	 */
	public static void handleBroadcast(Intent intent) {
		boolean registerListener = false;
		boolean checkPermission = false;
		boolean startSync = false;
		
		String action = intent.getAction();
		Context context = CloudManager.getInstance().getContext();
		
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			
			// Only certain transitions set the flags: from not connected to any network, from a
			// mobile type to wifi, or from wifi to a mobile type. A change between mobile types,
			// such as 3g to lte, sets no flags.
			int prevConnectionType = connectionType;
			connectionType = detectConnectionType();
			Logger2.debug("getConnectionType=" + connectionType);
			if(prevConnectionType == TYPE_NOT_CONNECTED && isConnected()){ // first conn
				registerListener = true;
				checkPermission = true;
				startSync = true;
			}else if(isMobileType(prevConnectionType)
					&& connectionType == TYPE_WIFI){ // mobile to wifi
				
				registerListener = true;
				checkPermission = true;
				startSync = true;
			}else if(isMobileType(connectionType)
					&& prevConnectionType == TYPE_WIFI){ // wifi to mobile
				
				registerListener = true;
				checkPermission = true;
				startSync = true;
			}
		}else if(action.equals(Intent.ACTION_BATTERY_LOW)){
			lowBattery = true;
		}else if(action.equals(Intent.ACTION_BATTERY_OKAY)){
			lowBattery = false;
			registerListener = true;
		}else if(action.equals(Intent.ACTION_POWER_CONNECTED)){
			charging = true;
			lowBattery = false;
			registerListener = true;
			checkPermission = true;
		}else if(action.equals(Intent.ACTION_POWER_DISCONNECTED)){
			charging = false;
		}else if(action.equals(Intent.ACTION_DEVICE_STORAGE_LOW)){
			storageLow = true;
		}else if(action.equals(Intent.ACTION_DEVICE_STORAGE_OK)){
			storageLow = false;
			registerListener = true;
		}
		
		// register the monitor listener
		if(registerListener && isConnected() && isPowerOk() && isStorageOk()){
			// Reached only when the network is up and power and storage are ok. Missing
			// permissions end the method here, so a pending full sync is skipped as well.
			if(!checkPermissions(context)){
				return;
			}
			
			CloudManager.getInstance().startNetworkListener();
		}
		
		// no action is taken here yet
		if(checkPermission && isConnected()){
			
		}
		
		// start the Full sync
		if(startSync && checkPermissions(context)){
			// Reached with startSync set and permissions granted. Unlike the listener start, the
			// full sync does not check power or storage.
			CloudManager.getInstance().requestFullSync();
		}
	}
	
	private static boolean isMobileType(int connectionType){
		return (connectionType == TYPE_MOBILE
				 || connectionType == TYPE_LTE
				 || connectionType == TYPE_ROAMING);
	}
	
	/**
	 * Returns true when storage permissions are granted. Otherwise it asks PermissionNotifier to
	 * show a permission notification and returns false.
	 */
	private static boolean checkPermissions(Context context) {
		if(!CloudUtils.hasPermissions(context, CloudUtils.STORAGE_PERMISSIONS)){
			Logger2.debug("CheckRequiredPermission() return false ");
			NotificationManager mNotificationManager = 
					(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			PermissionNotifier.getInstance().showPermissionNotification(context, mNotificationManager, CloudUtils.STORAGE_PERMISSIONS);
		}else{
			Logger2.debug("CheckRequiredPermission() return true ");
			return true;
		}
		return false;
	}
    
    // check if network is connected
    public static boolean isConnected(){
    	return (connectionType == TYPE_WIFI || isMobileType(connectionType));
    }
    
    public static boolean isWifi(){
    	return (connectionType == TYPE_WIFI);
    }
    
    public static boolean isMobile(){
    	return (connectionType == TYPE_MOBILE
				 || connectionType == TYPE_LTE
				 || connectionType == TYPE_ROAMING);
    }
    
    public static boolean isRoaming(){
    	return (connectionType == TYPE_ROAMING);
    }
    
    // check if battery is ok
    public static boolean isPowerOk(){
    	// Charging overrides a low battery: power is ok when plugged in, or when the battery is
    	// not low.
    	return (charging 
    			|| (!lowBattery));
    }
    
    // check if storage is ok
    public static boolean isStorageOk() {
    	return (!storageLow);
    }
    
    // check if the charging cable is plugged in
    public static boolean isPlugged() {
    	boolean isPlugged = false;
    	
    	// check if charging cable is plugged in
    	Context context = CloudManager.getInstance().getContext();
        if (context != null && context.getApplicationContext() != null) {
        	// Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
        	// battery intent without keeping a registration.
        	Intent storageIntent = context.getApplicationContext().registerReceiver(null
        			, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plug = -1;
            if (storageIntent != null) {
                plug = storageIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            }
            // Only AC or USB power counts. Any other plug value, or -1 when unknown, means not
            // plugged.
            isPlugged = (plug == BatteryManager.BATTERY_PLUGGED_AC || plug == BatteryManager.BATTERY_PLUGGED_USB);
        }
        
        return isPlugged;
    }
    
    // get the connection name
    public static String getConnectionName(){
    	String name = null;
    	switch(connectionType){
    	case TYPE_WIFI:
    		name = "wifi";
    		break;
    	case TYPE_MOBILE:
    		name = "3g";
    		break;
    	case TYPE_LTE:
    		name = "lte";
    		break;
    	case TYPE_ROAMING:
    		name = "roaming";
    		break;
    	default:
    		break;
    	}
    	// Returns null for TYPE_NOT_CONNECTED.
    	return name;
    }
    
    private static int detectConnectionType(){
    	ConnectivityManager cm = (ConnectivityManager) CloudManager.getInstance().getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Each of these yields TYPE_NOT_CONNECTED: no connectivity service, no active network, a
        // failing lookup, or a network type other than wifi or mobile.
        if (cm == null) return TYPE_NOT_CONNECTED;
        
        NetworkInfo info;
        try{
        	info = cm.getActiveNetworkInfo();
            if (info == null) return TYPE_NOT_CONNECTED;
        }catch (Exception e){
        	return TYPE_NOT_CONNECTED;
        }
        int type = info.getType();
        
        switch(type) {
        case ConnectivityManager.TYPE_WIFI:
            return TYPE_WIFI;
        case ConnectivityManager.TYPE_MOBILE:
        	// Roaming is checked first, so a roaming LTE connection reports TYPE_ROAMING.
        	if(info.isRoaming()){
        		return TYPE_ROAMING;
        	}
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(ni != null && ni.isConnectedOrConnecting()){
            	// Only the exact subtype name "LTE" maps to TYPE_LTE; any other subtype is
            	// TYPE_MOBILE.
            	return (info.getSubtypeName().equals("LTE")?TYPE_LTE:TYPE_MOBILE);
            }else{
            	return TYPE_NOT_CONNECTED;
            }
        }
        return TYPE_NOT_CONNECTED;
    }
    
    private static int getBatteryLevel() {
        // Stays 0 when no context is available, and becomes -1 if the battery intent has no level
        // extra.
        int level = 0;
        Context context = CloudManager.getInstance().getContext();
        if (context != null && context.getApplicationContext() != null) {
        	Intent intent = context.getApplicationContext().registerReceiver(null
        			, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            }
        }
        
        return level;
    }
    
    private static long getAvailableStorage() {
        String databaseDirectory = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(databaseDirectory);

        long blockSize = statFs.getBlockSize();
        // blockSize is a long, so the product is computed in long arithmetic and does not overflow
        // int on large partitions.
        long availableStorage = statFs.getAvailableBlocks() * blockSize;
        
        return availableStorage;
    }
    
    private static long getMaxCacheSize() {
        long totalSize = 0;
        long tenPercent = 0;

        // calculate the 10% of total phone memory, capped at 500 MB
        totalSize = MediaStoreHelper.getTotalStorageBytes();
        tenPercent = totalSize / 10;
        
        // Example: 64,000,000,000 total bytes gives 6,400,000,000 for 10%, which is above
        // 524288000 (500 MiB), so the cap applies. 4,000,000,000 bytes gives 400,000,000, which is
        // used as is.
        return (524288000L >= tenPercent)? tenPercent : 524288000L;
    }
}
