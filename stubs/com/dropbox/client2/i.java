// Stand-in for the Dropbox client library (not served by any registry): the metadata of a file or
// folder of the account, read from the folder on this machine that plays it.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class i {
    /** Bytes used. */
    public long a;
    /** Icon name. */
    public String b;
    /** Link to the file. */
    public String c;
    public boolean d;
    /** Modified, in the format RESTUtility.a parses. */
    public String e;
    /** Modified on the client, same format. */
    public String f;
    /** Path, with a leading slash. */
    public String g;
    /** Link to the thumbnail, when there is one. */
    public String h;
    /** Parent folder path. */
    public String j;
    /** Revision. */
    public String k;
    /** Whether a thumbnail exists. */
    public boolean l;
    /** Size in bytes. */
    public long m;

    static i of(File file, String path) {
        i entry = new i();
        entry.d = file.isDirectory();
        entry.g = path;
        int slash = path.lastIndexOf('/');
        entry.j = slash <= 0 ? "/" : path.substring(0, slash);
        entry.m = entry.d ? 0 : file.length();
        entry.a = entry.m;
        entry.e = RESTUtility.format(new Date(file.lastModified()));
        entry.f = entry.e;
        entry.c = file.toURI().toString();
        entry.b = entry.d ? "folder" : "page_white";
        entry.k = rev(file);
        entry.l = !entry.d && RESTUtility.isImage(file);
        entry.h = entry.l ? entry.c : null;
        return entry;
    }

    static String rev(File file) {
        return file.isDirectory() ? "0" : Long.toHexString(file.lastModified()) + Long.toHexString(file.length());
    }

    /** Copies in to out, reporting progress when the total is known; abort[0] stops it. */
    static long copy(InputStream in, OutputStream out, long total, m listener, boolean[] abort)
            throws DropboxException {
        byte[] buffer = new byte[8192];
        long done = 0;
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (abort != null && abort[0]) {
                    throw new DropboxPartialFileException("aborted after " + done + " bytes");
                }
                out.write(buffer, 0, n);
                done += n;
                if (listener != null && total > 0) {
                    listener.a(done, total);
                }
            }
            return done;
        } catch (IOException ioe) {
            throw new DropboxIOException(ioe.toString());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
