// Stand-in for Google's Drive library (which can't be had here): a
// file or folder of the Drive, read from the folder on this machine that plays it.
package com.google.api.services.drive.model;

import com.google.api.client.util.DateTime;

import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class File {
    private final java.io.File file;
    private final String id;
    private final String mimeType;

    public File(java.io.File file, String id) {
        this.file = file;
        this.id = id;
        String guessed = URLConnection.guessContentTypeFromName(file.getName());
        this.mimeType = file.isDirectory() ? "application/vnd.google-apps.folder"
                : guessed != null ? guessed : "application/octet-stream";
    }

    /** MIME type. */
    public String getMimeType() {
        return mimeType;
    }

    /** Export link; only Google documents have one. */
    public String getExportLink() {
        return null;
    }

    public Labels getLabels() {
        return new Labels();
    }

    /** Owner's name. */
    public String getOwnerName() {
        return System.getProperty("user.name");
    }

    public String getId() {
        return id;
    }

    /** Title. */
    public String getTitle() {
        return file.getName();
    }

    /** Editable. */
    public boolean getEditable() {
        return file.canWrite();
    }

    /** Last viewed by me. */
    public DateTime getLastViewedByMeDate() {
        // Modification time here, as are the created and modified dates.
        return new DateTime(file.lastModified());
    }

    /** Parents. */
    public List<ParentReference> getParents() {
        int slash = id.lastIndexOf('/');
        // One parent, taken from the id: "a/b.txt" gives "a", and "b.txt" gives "root". A Drive
        // file may have several.
        return Collections.singletonList(new ParentReference(slash < 0 ? "root" : id.substring(0, slash)));
    }

    /** Export links by MIME type; only Google documents have them. */
    public Map<String, String> getExportLinks() {
        return null;
    }

    /** Thumbnail link. */
    public String getThumbnailLink() {
        return null;
    }

    /** File size. */
    public long getFileSize() {
        return file.isDirectory() ? 0 : file.length();
    }

    /** Quota bytes used. */
    public Long getQuotaBytesUsed() {
        return getFileSize();
    }

    /** Created. */
    public DateTime getCreatedDate() {
        return new DateTime(file.lastModified());
    }

    /** Icon link. */
    public String getIconLink() {
        return null;
    }

    /** MIME type as stored. */
    public String getStoredMimeType() {
        return mimeType;
    }

    /** Folder id. */
    public String getFolderId() {
        return getParents().get(0).getId();
    }

    /** My permission. */
    public Permission getUserPermission() {
        return new Permission();
    }

    /** Modified. */
    public DateTime getModifiedDate() {
        return new DateTime(file.lastModified());
    }

    public class Labels {
        /** Starred. */
        public Boolean getStarred() {
            return false;
        }

        /** Trashed. */
        public Boolean getTrashed() {
            return false;
        }
    }

    public static class Permission {
        /** Role. */
        public String getRole() {
            return "owner";
        }
    }
}
