/*
 * Applies the network, storage, power, wifi-only and roaming rules shared by the sync policies'
 * checkConditions, reading state cached in NetworkStateMonitor.
 */
package com.sec.android.cloudagent.policy;

import com.sec.android.cloudagent.sync2.SettingsManager;

public class SyncConditions {

	static public boolean checkConditions() {
		if(!NetworkStateMonitor.isConnected()
				|| !NetworkStateMonitor.isStorageOk()
				|| !NetworkStateMonitor.isPowerOk()){
			return false;
		}
		
		// wifi only for all types: only a wifi connection is allowed
		if(Boolean.valueOf(SettingsManager.getInstance().isWifiOnlyEnabled("all"))) {
			return NetworkStateMonitor.isWifi();
		}
		
		// Without wifi-only, roaming blocks sync unless roaming sync is enabled.
		return SettingsManager.getInstance().isEnableSyncRoaming() || !NetworkStateMonitor.isRoaming();
	}
}
