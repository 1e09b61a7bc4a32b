package com.sec.android.cloudagent;

import android.net.Uri;

/**
 * Class with utility methods for {@link Uri}'s.
 */
public final class CloudUris {

	/**
	 * 
	 * @return construct Cloud Files URI used to access all the cloud files.
	 */
	public static Uri getCloudFilesUri() {
		// Same fixed content URI on every call; callers get a new parsed Uri each time.
		return Uri.parse("content://cloud/data/cloudfiles");
	}
}
