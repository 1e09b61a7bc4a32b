// Stand-in for Google's Drive library (its shrunk names are not served by any registry): the
// "about" figures of the Drive: the quota is the partition's size and the use what the folder
// holds.
package com.google.api.a.a.a;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class a {
    private final File root;
    private final long used;
    private final long newest;

    public a(File root) {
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
    public long a() {
        return used;
    }

    /** Etag. */
    public String b() {
        return Long.toHexString(used) + Long.toHexString(newest);
    }

    /** Largest upload sizes by type. */
    public List<g> c() {
        return Collections.singletonList(new g("application/pdf", root.getUsableSpace()));
    }

    /** User's name. */
    public String h() {
        return System.getProperty("user.name");
    }

    /** Permission id. */
    public String i() {
        return "me";
    }

    /** Quota bytes total. */
    public long j() {
        return root.getTotalSpace();
    }

    /** Root folder id. */
    public String k() {
        return "root";
    }

    /** Kind. */
    public Object l() {
        return "drive#about";
    }

    /** Largest change id: the newest modification time. */
    public long m() {
        return newest;
    }
}
