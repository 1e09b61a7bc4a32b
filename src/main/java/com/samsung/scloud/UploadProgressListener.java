/*
 * Logs each Dropbox upload update through the uploader's service and, while bytes are below total,
 * passes the integer percentage as state 1; FileUploader sends the final state 2 itself.
 */
package com.samsung.scloud;


class UploadProgressListener extends com.dropbox.client2.ProgressListener
{

	UploadProgressListener(FileUploader fileUploader)
	{
		owner = fileUploader;
	}

	@Override
	public void onProgress(long bytes, long total)
	{
		owner.client.logDebug((new StringBuilder("putFile(")).append(owner.file.getName()).append(")").append(bytes).append("/").append(total).append("---->").append((bytes * 100L) / total).append("%").toString());
		if(owner.listener != null && bytes < total)
			owner.listener.onProgress(owner.file.getName(), 1, (bytes * 100L) / total);
	}

	final FileUploader owner;
}
