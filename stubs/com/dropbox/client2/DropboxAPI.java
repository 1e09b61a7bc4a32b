// Stand-in for the Dropbox client library (not served by any registry), doing the real work against
// a folder on this machine that plays the account (system property dropbox.root): Dropbox paths are
// paths below it, matched without regard to case as the service does. A call without a token pair
// fails with DropboxUnlinkedException and a missing path with DropboxServerException 404.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

public class DropboxAPI {
    /** Entries in one page of a delta. */
    static final int PAGE_SIZE = 500;
    private static final long LINK_LIFETIME_MS = 4 * 3600 * 1000L;

    private final com.dropbox.client2.session.a session;

    public DropboxAPI(com.dropbox.client2.session.a session) {
        this.session = session;
    }

    public com.dropbox.client2.session.a a() {
        return session;
    }

    void checkLinked() throws DropboxUnlinkedException {
        if (session.d() == null) {
            throw new DropboxUnlinkedException("no access token pair");
        }
    }

    /** The file at a Dropbox path, its segments matched without regard to case; null if missing. */
    static File resolve(String path) {
        File file = com.dropbox.client2.session.a.root();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            File next = new File(file, segment);
            if (!next.exists()) {
                next = null;
                String[] names = file.list();
                for (int n = 0; names != null && n < names.length && next == null; n++) {
                    if (names[n].equalsIgnoreCase(segment)) {
                        next = new File(file, names[n]);
                    }
                }
                if (next == null) {
                    return null;
                }
            }
            file = next;
        }
        return file;
    }

    /** The Dropbox path of a file below the root, with a leading slash. */
    static String pathOf(File file) {
        String rootPath = com.dropbox.client2.session.a.root().getAbsolutePath();
        String path = file.getAbsolutePath().substring(rootPath.length()).replace(File.separatorChar, '/');
        return path.isEmpty() ? "/" : path;
    }

    File existing(String path) throws DropboxException {
        checkLinked();
        File file = path == null ? null : resolve(path);
        if (file == null) {
            throw new DropboxServerException(404, "path not found: " + path);
        }
        return file;
    }

    /** Metadata of a file or folder. */
    public i a(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        File file = existing(path);
        return i.of(file, pathOf(file));
    }

    /** Deletes a file or a whole folder. */
    public void a(String path) throws DropboxException {
        deleteTree(existing(path));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * A link on this machine to the file, a media link when media is set, else a share link: served
     * by the HTTP stand-in when the system property dropbox.notify.url names one, else a file URI.
     */
    public h a(String path, boolean media) throws DropboxException {
        File file = existing(path);
        String server = System.getProperty("dropbox.notify.url");
        String link = server == null ? file.toURI().toString() : server + "/files" + pathOf(file).replace(" ", "%20");
        return new h(link, new Date(System.currentTimeMillis() + LINK_LIFETIME_MS));
    }

    /** A share link to the file. */
    public h b(String path) throws DropboxException {
        return a(path, false);
    }

    /** Account info; the quota is the partition's size and the normal quota what the folder holds. */
    public Account b() throws DropboxException {
        checkLinked();
        File root = com.dropbox.client2.session.a.root();
        Account account = new Account();
        account.displayName = root.getName();
        account.quota = root.getTotalSpace();
        account.quotaNormal = sizeOf(root);
        account.quotaShared = 0;
        account.uid = root.getAbsolutePath().hashCode() & 0xffffffffL;
        return account;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += sizeOf(child);
        }
        return total;
    }

    /** Downloads a file into the stream. */
    public f a(String path, OutputStream out) throws DropboxException {
        g download = a(path, (String) null);
        download.a(out, null);
        return download.a();
    }

    /** Opens a download of a file. */
    public g a(String path, String rev) throws DropboxException {
        File file = existing(path);
        if (file.isDirectory()) {
            throw new DropboxServerException(404, "not a file: " + path);
        }
        try {
            return new g(new FileInputStream(file), i.of(file, pathOf(file)));
        } catch (IOException ioe) {
            throw new DropboxIOException(ioe.toString());
        }
    }

    /** Prepares an upload that overwrites the file at the path. */
    public l a(String path, InputStream in, long length, m listener) throws DropboxException {
        checkLinked();
        return new l(this, path, in, length, true, null, listener);
    }

    /**
     * Prepares an upload that replaces the file only when its revision is parentRev; otherwise, or
     * when the file exists and parentRev is null, the upload is stored under a new name.
     */
    public l a(String path, InputStream in, long length, String parentRev, m listener) throws DropboxException {
        checkLinked();
        return new l(this, path, in, length, false, parentRev, listener);
    }

    i store(String path, InputStream in, long length, boolean overwrite, String parentRev, m listener,
            boolean[] aborted) throws DropboxException {
        checkLinked();
        int slash = path.lastIndexOf('/');
        String parentPath = slash <= 0 ? "/" : path.substring(0, slash);
        String name = path.substring(slash + 1);
        File parent = resolve(parentPath);
        if (parent == null) {
            parent = new File(com.dropbox.client2.session.a.root(), parentPath);
        }
        parent.mkdirs();
        File target = resolve(parentPath + "/" + name);
        if (target == null) {
            target = new File(parent, name);
        } else if (!overwrite && (parentRev == null || !parentRev.equals(i.rev(target)))) {
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String extension = dot > 0 ? name.substring(dot) : "";
            for (int n = 1; target.exists(); n++) {
                target = new File(parent, base + " (" + n + ")" + extension);
            }
        }
        File temp = new File(parent, "." + target.getName() + ".upload");
        try (OutputStream out = new FileOutputStream(temp)) {
            i.copy(in, out, length, listener, aborted);
        } catch (IOException ioe) {
            temp.delete();
            throw new DropboxIOException(ioe.toString());
        } catch (DropboxException e) {
            temp.delete();
            throw e;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new DropboxIOException("cannot store " + path);
        }
        return i.of(target, pathOf(target));
    }

    /** A page of the delta since the cursor, with entries of metadata i. */
    public e c(String cursor) throws DropboxException {
        return delta(cursor, false);
    }

    e delta(String cursor, boolean withMusic) throws DropboxException {
        checkLinked();
        Map<String, String> before = decode(cursor);
        boolean reset = before == null;
        if (reset) {
            before = new TreeMap<String, String>();
        }
        Map<String, File> files = new TreeMap<String, File>();
        Map<String, String> now = snapshot(files);
        List<String> changed = changes(before, now);
        List entries = new ArrayList();
        int count = Math.min(changed.size(), PAGE_SIZE);
        for (String key : changed.subList(0, count)) {
            File file = files.get(key);
            if (file == null) {
                before.remove(key);
                entries.add(new c(key, null));
            } else {
                before.put(key, now.get(key));
                i metadata = i.of(file, pathOf(file));
                entries.add(new c(key, withMusic ? new r(metadata, RESTUtility.music(file)) : metadata));
            }
        }
        return new e(reset, changed.size() > count, entries, encode(before));
    }

    /** Lower-cased path to revision for every file and folder below the root. */
    static Map<String, String> snapshot(Map<String, File> files) {
        Map<String, String> revisions = new TreeMap<String, String>();
        walk(com.dropbox.client2.session.a.root(), revisions, files);
        return revisions;
    }

    private static void walk(File folder, Map<String, String> revisions, Map<String, File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            String key = pathOf(child).toLowerCase(Locale.ROOT);
            revisions.put(key, i.rev(child));
            if (files != null) {
                files.put(key, child);
            }
            walk(child, revisions, files);
        }
    }

    /** Paths added, changed or deleted between two snapshots, in path order. */
    static List<String> changes(Map<String, String> before, Map<String, String> now) {
        Map<String, String> changed = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : now.entrySet()) {
            if (!entry.getValue().equals(before.get(entry.getKey()))) {
                changed.put(entry.getKey(), entry.getValue());
            }
        }
        for (String key : before.keySet()) {
            if (!now.containsKey(key)) {
                changed.put(key, null);
            }
        }
        return new ArrayList<String>(changed.keySet());
    }

    /** The cursor carries the snapshot the client has seen, compressed. */
    static String encode(Map<String, String> revisions) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : revisions.entrySet()) {
            text.append(entry.getKey()).append('\t').append(entry.getValue()).append('\n');
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException impossible) {
            throw new IllegalStateException(impossible);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
    }

    /** The snapshot in a cursor, or null for no cursor or one that cannot be read. */
    static Map<String, String> decode(String cursor) {
        if (cursor == null || cursor.isEmpty()) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InflaterOutputStream out = new InflaterOutputStream(bytes)) {
                out.write(Base64.getUrlDecoder().decode(cursor));
            }
            Map<String, String> revisions = new TreeMap<String, String>();
            for (String line : bytes.toString(StandardCharsets.UTF_8).split("\n")) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    revisions.put(line.substring(0, tab), line.substring(tab + 1));
                }
            }
            return revisions;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether anything changed in the folder since the cursor; the long-poll answers this. */
    public static boolean changedSince(String cursor) {
        Map<String, String> before = decode(cursor);
        return before == null || !changes(before, snapshot(null)).isEmpty();
    }

    public static class Account {
        public String displayName;
        public long quota;
        public long quotaNormal;
        public long quotaShared;
        public long uid;
    }

    public enum ThumbSize {
        ICON_64x64("64x64"), ICON_128x128("128x128"), ICON_256x256("256x256"),
        BESTFIT_320x240("320x240_bestfit"), BESTFIT_480x320("480x320_bestfit"),
        BESTFIT_640x480("640x480_bestfit"), BESTFIT_960x640("960x640_bestfit"),
        BESTFIT_1024x768("1024x768_bestfit");

        private final String apiSize;

        ThumbSize(String apiSize) {
            this.apiSize = apiSize;
        }

        public String toAPISize() {
            return apiSize;
        }
    }

    public enum ThumbFormat {
        JPEG, PNG
    }
}
