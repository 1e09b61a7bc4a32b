// Stand-in for Google's Drive library (its shrunk names are not served by any registry): a
// file or folder of the Drive, read from the folder on this machine that plays it.
package com.google.api.a.a.a;

import com.google.api.client.util.DateTime;

import java.io.File;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class h {
    private final File file;
    private final String id;
    private final String mimeType;

    public h(File file, String id) {
        this.file = file;
        this.id = id;
        String guessed = URLConnection.guessContentTypeFromName(file.getName());
        this.mimeType = file.isDirectory() ? "application/vnd.google-apps.folder"
                : guessed != null ? guessed : "application/octet-stream";
    }

    /** MIME type. */
    public String a() {
        return mimeType;
    }

    /** Export link; only Google documents have one. */
    public String b() {
        return null;
    }

    public Labels c() {
        return new Labels();
    }

    /** Owner's name. */
    public String h() {
        return System.getProperty("user.name");
    }

    public String i() {
        return id;
    }

    /** Title. */
    public String j() {
        return file.getName();
    }

    /** Editable. */
    public boolean k() {
        return file.canWrite();
    }

    /** Last viewed by me. */
    public DateTime l() {
        return new DateTime(file.lastModified());
    }

    /** Parents. */
    public List<k> m() {
        int slash = id.lastIndexOf('/');
        return Collections.singletonList(new k(slash < 0 ? "root" : id.substring(0, slash)));
    }

    /** Export links by MIME type; only Google documents have them. */
    public Map<String, String> n() {
        return null;
    }

    /** Thumbnail link. */
    public String o() {
        return null;
    }

    /** File size. */
    public long p() {
        return file.isDirectory() ? 0 : file.length();
    }

    /** Quota bytes used. */
    public Long q() {
        return p();
    }

    /** Created. */
    public DateTime r() {
        return new DateTime(file.lastModified());
    }

    /** Icon link. */
    public String s() {
        return null;
    }

    /** MIME type as stored. */
    public String t() {
        return mimeType;
    }

    /** Folder id. */
    public String u() {
        return m().get(0).a();
    }

    /** My permission. */
    public Permission v() {
        return new Permission();
    }

    /** Modified. */
    public DateTime w() {
        return new DateTime(file.lastModified());
    }

    public class Labels {
        /** Starred. */
        public Boolean a() {
            return false;
        }

        /** Trashed. */
        public Boolean b() {
            return false;
        }
    }

    public static class Permission {
        /** Role. */
        public String a() {
            return "owner";
        }
    }
}
