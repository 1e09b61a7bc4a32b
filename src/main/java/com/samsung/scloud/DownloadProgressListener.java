/*
 * Relays Dropbox download progress to an optional app listener, tagged with the path given at
 * construction.
 */
package com.samsung.scloud;

import com.samsung.scloud.callback.ProgressListener;

class DownloadProgressListener extends com.dropbox.client2.ProgressListener
{

	public DownloadProgressListener(ProgressListener progressListener, String name)
	{
		listener = progressListener;
		path = name;
	}

	@Override
	public void onProgress(long bytes, long total)
	{
		// Percent is computed in doubles and truncated, e.g. 250 of 1000 bytes gives 25; a zero
		// total counts as finished.
		if(listener != null)
			if(bytes < total)
				listener.onProgress(path, 1, (long)((100D * (double)bytes) / (double)total));
			else
				listener.onProgress(path, 2, 100L);
	}

	private ProgressListener listener;
	private String path;
}
