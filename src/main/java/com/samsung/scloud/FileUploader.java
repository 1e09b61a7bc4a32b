/*
 * Uploads one local file into a Dropbox directory in up to five attempts, with progress reports
 * and cancellation from another thread, and returns the resulting entry as converted by the owning
 * service. execute checks its arguments. Each attempt then opens the file, builds either an
 * overwrite request or one tied to parentRev, uploads it and reports completion. A failure closes
 * the stream, then either backs off for a retry or hands the exception to the service's error
 * handler. cancel clears the volatile running flag and aborts the request in progress.
 */
package com.samsung.scloud;

import com.dropbox.client2.DropboxAPI;
import com.samsung.scloud.callback.ProgressListener;
import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudCancelException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudInvalidParameterException;
import com.samsung.scloud.model.DriveItemDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUploader
{

	public FileUploader(DropboxCloudService service, File source, String dir, boolean replace, String rev, ProgressListener progressListener)
	{
		client = service;
		running = true;
		file = source;
		remoteDir = dir;
		overwrite = replace;
		parentRev = rev;
		listener = progressListener;
	}

	public DriveItemDetails execute()
		throws SCloudAuthException, SCloudCancelException, SCloudIOException, SCloudInvalidParameterException
	{
		if(file == null || !file.exists() || remoteDir == null || remoteDir.length() < 1)
			try
			{
				throw new SCloudInvalidParameterException();
			}
			catch(SCloudInvalidParameterException invalidParameterException)
			{
				// The exception is printed and then rethrown, so the caller still receives it.
				invalidParameterException.printStackTrace();
				throw invalidParameterException;
			}
		// One progress listener is shared by every attempt.
		com.dropbox.client2.ProgressListener uploadListener = new UploadProgressListener(this);
		FileInputStream inputStream = null;
		DropboxAPI.Entry entry = null;
		// up to five attempts
		for(int j = 0; j < 5; j++)
		{
			if(!running)
				throw new SCloudCancelException((new StringBuilder("file upload cancelled")).append(file).toString());
			try
			{
				// A new stream per attempt makes each retry read the file from its start.
				inputStream = new FileInputStream(file);
				if(overwrite)
				{
					// No separator is inserted, so "/docs/" and "a.txt" give "/docs/a.txt".
					uploader = client.api.putFileOverwriteRequest((new StringBuilder(String.valueOf(remoteDir))).append(file.getName()).toString(), inputStream, file.length(), uploadListener);
					// Checked after uploader is stored, so a cancel that came while the call was
					// being set up still reaches uploader.abort().
					if(!running)
						uploader.abort();
					entry = uploader.upload();
				} else
				{
					// parentRev is passed only in this branch; the overwrite request ignores it.
					uploader = client.api.putFileRequest((new StringBuilder(String.valueOf(remoteDir))).append(file.getName()).toString(), inputStream, file.length(), parentRev, uploadListener);
					if(!running)
						uploader.abort();
					entry = uploader.upload();
				}
				if(listener != null)
				{
					ProgressListener callback = listener;
					String name = file.getName();
					long percent = 100L;
					callback.onProgress(name, 2, percent);
				}
				inputStream.close();
				break;
			}
			catch(Exception exception)
			{
				// Clearing the request makes a later cancel() return false.
				uploader = null;
				if(inputStream != null)
					try
					{
						inputStream.close();
					}
					catch(IOException closeException)
					{
						throw new SCloudIOException("file close failed");
					}

				// The fifth attempt, or an exception the service does not treat as retryable, goes
				// to the error handler rather than to backOff.
				if(!client.isRetryable(exception) || j >= 4)
				{
					client.handleDropboxError(exception);
				} else
				{
					client.backOff(j);
				}
			}
		}

		// entry stays null when no attempt succeeded and no exception escaped the catch block.
		return entry == null ? null : (DriveItemDetails)client.toFileEntry(entry);
	}

	/**
	 * Clears running and calls abort() on the current uploader; returns false when there is none.
	 */
	public boolean cancel()
	{
		boolean cancelled = false;
		running = false;
		if(uploader != null)
		{
			uploader.abort();
			cancelled = true;
		}
		return cancelled;
	}

	final DropboxCloudService client;
	/**
	 * volatile so that cancel() on another thread is seen at the start of each attempt.
	 */
	private volatile boolean running;
	/**
	 * Package-visible, together with listener and client, for UploadProgressListener.
	 */
	File file;
	private String remoteDir;
	private boolean overwrite;
	private String parentRev;
	ProgressListener listener;
	private DropboxAPI.UploadRequest uploader;
}
