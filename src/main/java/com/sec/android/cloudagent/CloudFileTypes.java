/*
 * Maps a value to one of the numeric file type codes 0 to 4 through ImageUtils code lookups, and
 * turns the code into a CLOUD_FILE_TYPE via CloudDataStore. getCloudFileType and
 * getCloudFileTypeByName both go through getFileTypeFromPath, which tries its first argument and
 * then falls back to the extension of the file name.
 */
package com.sec.android.cloudagent;

import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;

public class CloudFileTypes {

    /**
     * Image is tested before video, audio and document, so the first matching check wins; null or
     * an unmatched value gives 0.
     */
    public static int getFileTypeCode(final String mimeType) {
        int fileTypeCode = 0;

        if (mimeType != null) {
            int code = ImageUtils.lookupCode(mimeType);

            if (ImageUtils.isImageCode(code)) {
                fileTypeCode = 1;
            } else if (ImageUtils.isVideoCode(code)) {
                fileTypeCode = 3;
            } else if (ImageUtils.isAudioCode(code)) {
                fileTypeCode = 2;
            } else if (ImageUtils.isDocumentCode(code)) {
                fileTypeCode = 4;
            }
        }

        return fileTypeCode;
    }

    // looking for mimetype in fileName if filePath was not valid
    public static int getFileTypeFromPath(final String filePath, final String fileName) {
        int fileTypeCode = getFileTypeCode(filePath);

        // Example: getCloudFileTypeByName passes a null path, which yields 0, so the result comes
        // from the extension extracted from the name.
        return (fileTypeCode == 0) ? getFileTypeCode(ImageUtils.extractExtension(fileName)) : fileTypeCode;
    }

    public static CLOUD_FILE_TYPE getCloudFileTypeByName(final String name) {
        return getCloudFileType(null, name);
    }

    public static CLOUD_FILE_TYPE getCloudFileType(final String filePath, final String fileName) {
        return CloudDataStore.getInstance().fileTypeFromCode(getFileTypeFromPath(filePath, fileName));
    }

}
