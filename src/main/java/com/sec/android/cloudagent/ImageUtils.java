/*
 * Maps MIME types and file extensions to numeric type codes through one static table, then
 * classifies a code by range. The static block fills CODES once, at class load, through add. After
 * that, lookupCode, toTypeCode and getExtension only read it. MIME types contain a slash and
 * extensions do not, so both kinds of key share the map without colliding.
 */
package com.sec.android.cloudagent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File type codes looked up by MIME type or by file extension: audio 1-10, video 21-30, images
 * 31-37 (31 JPEG, 33 PNG) and documents 100-107; 0 is unknown.
 */
public class ImageUtils {
    /**
     * All keys are stored in lower case, which lookupCode relies on when it lowercases its input.
     */
    private static final Map<String, Integer> CODES = new HashMap<String, Integer>();

    /**
     * Puts the MIME type and every extension under the same code. For example, add(7, "audio/ogg",
     * "ogg", "oga") stores three keys that all give 7.
     */
    private static void add(int code, String mimeType, String... extensions) {
        CODES.put(mimeType, code);
        for (String extension : extensions) {
            CODES.put(extension, code);
        }
    }

    static {
        add(1, "audio/mpeg", "mp3");
        add(2, "audio/mp4", "m4a");
        add(3, "audio/x-wav", "wav");
        add(4, "audio/amr", "amr");
        add(6, "audio/x-ms-wma", "wma");
        add(7, "audio/ogg", "ogg", "oga");
        add(8, "audio/aac", "aac");
        add(10, "audio/flac", "flac");
        add(21, "video/mp4", "mp4");
        add(22, "video/x-m4v", "m4v");
        add(23, "video/3gpp", "3gp");
        add(25, "video/x-ms-wmv", "wmv");
        add(27, "video/x-matroska", "mkv");
        add(29, "video/avi", "avi");
        add(30, "video/webm", "webm");
        add(31, "image/jpeg", "jpg", "jpeg");
        add(32, "image/gif", "gif");
        add(33, "image/png", "png");
        add(34, "image/x-ms-bmp", "bmp");
        add(36, "image/webp", "webp");
        add(100, "application/msword", "doc");
        add(101, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        add(102, "application/vnd.ms-powerpoint", "ppt");
        add(103, "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        add(104, "application/vnd.ms-excel", "xls");
        add(105, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        add(106, "text/plain", "txt");
        add(107, "application/pdf", "pdf");
    }

    /**
     * Takes a MIME type or an extension, in any case; null and unknown values give 0.
     */
    public static int lookupCode(String mimeTypeOrExtension) {
        // Locale.ROOT keeps the lowercasing independent of the device locale. "JPG" and
        // "image/JPEG" both give 31, while "tiff" finds nothing and falls through to 0.
        Integer code = mimeTypeOrExtension == null ? null
                : CODES.get(mimeTypeOrExtension.toLowerCase(Locale.ROOT));
        return code == null ? 0 : code;
    }

    public static boolean isAudioCode(int code) {
        return code >= 1 && code <= 10;
    }

    public static boolean isVideoCode(int code) {
        return code >= 21 && code <= 30;
    }

    /**
     * The range also admits codes with no table entry, such as 35.
     */
    public static boolean isImageCode(int code) {
        return code >= 31 && code <= 37;
    }

    public static boolean isDocumentCode(int code) {
        return code >= 100 && code <= 107;
    }

    /**
     * The text after the last dot of the name, or null when the name has none.
     */
    public static String extractExtension(String fileName) {
        // "a.tar.gz" gives "gz" and ".hidden" gives "hidden", because only the last dot counts.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? null : fileName.substring(dot + 1);
    }

    public static String getExtension(String path) {
        return extractExtension(CloudUtils.getFileName(path));
    }

    public static int toTypeCode(String extension) {
        return lookupCode(extension);
    }
}
