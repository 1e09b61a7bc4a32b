// Stand-in for Google's Drive library (which can't be had here): the
// "about" figures of the Drive: the quota is the partition's size and the use what the folder
// holds.
package com.google.api.services.drive.model;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class About {
    private final File root;
    private final long used;
    private final long newest;

    public About(File root) {
        this.root = root;
        long[] figures = new long[2];
        measure(root, figures);
        used = figures[0];
        newest = figures[1];
    }

    private static void measure(File file, long[] figures) {
        File[] children = file.listFiles();
        if (children == null) {
            figures[0] += file.length();
        }
        figures[1] = Math.max(figures[1], file.lastModified());
        for (int n = 0; children != null && n < children.length; n++) {
            measure(children[n], figures);
        }
    }

    /** Quota bytes used. */
    public long getQuotaBytesUsed() {
        return used;
    }

    /** Etag. */
    public String getEtag() {
        // Hex of the used bytes, then hex of the newest time: 1000 bytes and 4096 give "3e81000".
        return Long.toHexString(used) + Long.toHexString(newest);
    }

    /** Largest upload sizes by type. */
    public List<About.MaxUploadSizes> getMaxUploadSizes() {
        return Collections.singletonList(new About.MaxUploadSizes("application/pdf", root.getUsableSpace()));
    }

    /** User's name. */
    public String getName() {
        return System.getProperty("user.name");
    }

    /** Permission id. */
    public String getPermissionId() {
        return "me";
    }

    /** Quota bytes total. */
    public long getQuotaBytesTotal() {
        return root.getTotalSpace();
    }

    /** Root folder id. */
    public String getRootFolderId() {
        return "root";
    }

    /** Kind. */
    public Object getKind() {
        return "drive#about";
    }

    /** Largest change id: the newest modification time. */
    public long getLargestChangeId() {
        return newest;
    }

    // Stand-in for Google's Drive library (which can't be had here): a
    // size limit for one MIME type.
    public static class MaxUploadSizes {
        private final String type;
        private final long size;

        public MaxUploadSizes(String type, long size) {
            this.type = type;
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public long getSize() {
            return size;
        }
    }
}
