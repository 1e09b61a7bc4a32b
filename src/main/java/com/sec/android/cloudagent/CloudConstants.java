/*
 * Holds app-wide constants: storage paths under external storage, preference keys, package and id
 * lists, and two values computed once at class load from the device. These are a cache item limit
 * taken from the data-partition size and a grid column count taken from screen density. Both
 * static blocks call MediaStoreHelper, and the density lookup uses CloudManager's shared context,
 * so that context must be set before any code first touches this class.
 */
package com.sec.android.cloudagent;

import android.os.Environment;

import java.io.File;

public class CloudConstants {

	public static final String PROVIDER_NAME = "DROPBOX";
	public static final Long CACHE_EXPIRY_MS = 21600000L;
	public static final String PROVIDER_DISPLAY_NAME = "Dropbox";
	public static final String BASE_DIR = Environment.getExternalStorageDirectory() + File.separator + "cloudagent";
	public static final String THUMBNAIL_DIR = BASE_DIR + File.separator + "thumbnail";
	public static final String DOC_SYNC_DIR = Environment.getExternalStorageDirectory() + File.separator + "DocumentSync";
	/**
	 * Resolves to <external storage>/cloudagent/cache/<PROVIDER_DISPLAY_NAME>; like every path
	 * here, it is fixed when the class loads.
	 */
	public static final String CACHE_DIR = BASE_DIR + File.separator + "cache" + File.separator + CloudConstants.PROVIDER_DISPLAY_NAME;
	public static final String DOWNLOADS_DIR_NAME = Environment.DIRECTORY_DOWNLOADS;
	public static final String DOWNLOADS_DIR = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
	public static final String COVERART_DIR = BASE_DIR + File.separator + "coverart";
	public static int MAX_CACHE_ITEMS;
	public static final String[] PREF_KEYS = { "csc_pref_key_wifi_only", "csc_pref_key_picture_sync", "csc_pref_key_video_sync", "csc_pref_key_music_sync", "csc_pref_key_doc_sync", "csc_pref_key_doc_use_mobile_data",
			"csc_pref_key_enable_sync_roaming" };
	// Cache item limit grows with the total size of the data partition
	static {
		// Thresholds are in bytes: 4*1024*1024 = 4,194,304 and 8,388,608, so a 16 GB partition
		// reaches the else branch and gets 2000. The second call reuses the value
		// getTotalStorageBytes cached, provided the first result was nonzero.
		if (MediaStoreHelper.getTotalStorageBytes() < 4 * 1024 * 1024)
			MAX_CACHE_ITEMS = 500;
		else if (MediaStoreHelper.getTotalStorageBytes() < 8 * 1024 * 1024)
			MAX_CACHE_ITEMS = 1000;
		else
			MAX_CACHE_ITEMS = 2000;
	}
	public static int GRID_COLUMN_COUNT;

	public static final int[] RESERVED_IDS = { 31, 33 };
	
	public static final String[] EXCLUDED_PACKAGES = new String[]{"com.samsung.android.app.episodes",
															"com.sec.android.app.myfiles",
															"com.infraware.polarisoffice5",
															"com.infraware.polarisoffice4",
															"com.infraware.PolarisOfficeStdForTablet",
															"com.infraware.polarisoffice5tablet",
															"com.sec.android.cloudagent",
															"com.sec.android.app.cloudagentdemo",
															"com.samsung.android.app.lifetimes"};

	// Grid column count chosen by screen density (dpi)
	static {
		int density = MediaStoreHelper.getScreenDensity();
		if (density == 120) {
			GRID_COLUMN_COUNT = 6;
		} else if (density == 160) {
			GRID_COLUMN_COUNT = 4;
		} else if (density == 213) {
			GRID_COLUMN_COUNT = 4;
		} else if (density == 240) {
			GRID_COLUMN_COUNT = 4;
		} else if (density == 320) {
			GRID_COLUMN_COUNT = 4;
		} else if (density == 480) {
			GRID_COLUMN_COUNT = 3;
		} else if (density == 640) {
			GRID_COLUMN_COUNT = 3;
		} else {
			// Unlisted densities, such as 400 dpi, fall back to 6 columns, the same as 120.
			GRID_COLUMN_COUNT = 6;
		}
	}
}
