// Stand-in for the Dropbox client library (not served by any registry), doing the real work against
// a folder on this machine that plays the account (system property dropbox.root): Dropbox paths are
// paths below it, matched without regard to case as the service does. A call without a token pair
// fails with DropboxUnlinkedException and a missing path with DropboxServerException 404.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxPartialFileException;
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

    private final com.dropbox.client2.session.AbstractSession session;

    public DropboxAPI(com.dropbox.client2.session.AbstractSession session) {
        this.session = session;
    }

    public com.dropbox.client2.session.AbstractSession getSession() {
        return session;
    }

    void checkLinked() throws DropboxUnlinkedException {
        if (session.getAccessTokenPair() == null) {
            throw new DropboxUnlinkedException("no access token pair");
        }
    }

    /** The file at a Dropbox path, its segments matched without regard to case; null if missing. */
    static File resolve(String path) {
        File file = com.dropbox.client2.session.AbstractSession.root();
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
        String rootPath = com.dropbox.client2.session.AbstractSession.root().getAbsolutePath();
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
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        // fileLimit, hash, list and rev are ignored here, so no folder listing comes back; the
        // library's call lists a folder's children when list is set.
        File file = existing(path);
        return Entry.of(file, pathOf(file));
    }

    /** Deletes a file or a whole folder. */
    public void delete(String path) throws DropboxException {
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
    public DropboxLink media(String path, boolean media) throws DropboxException {
        // Links here point at this machine, not at the service.
        File file = existing(path);
        String server = System.getProperty("dropbox.notify.url");
        String link = server == null ? file.toURI().toString() : server + "/files" + pathOf(file).replace(" ", "%20");
        return new DropboxLink(link, new Date(System.currentTimeMillis() + LINK_LIFETIME_MS));
    }

    /** A share link to the file. */
    public DropboxLink share(String path) throws DropboxException {
        return media(path, false);
    }

    /** Account info; the quota is the partition's size and the normal quota what the folder holds. */
    public Account accountInfo() throws DropboxException {
        checkLinked();
        File root = com.dropbox.client2.session.AbstractSession.root();
        Account account = new Account();
        account.displayName = root.getName();
        account.quota = root.getTotalSpace();
        account.quotaNormal = sizeOf(root);
        account.quotaShared = 0;
        // The uid here is taken from the hash of the folder path, not from any account.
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
    public DropboxFileInfo getFile(String path, OutputStream out) throws DropboxException {
        DropboxInputStream download = getFileStream(path, (String) null);
        download.copyStreamToOutput(out, null);
        return download.getFileInfo();
    }

    /** Opens a download of a file. */
    public DropboxInputStream getFileStream(String path, String rev) throws DropboxException {
        // rev is ignored here, so the current file is always read; the library fetches the named
        // revision.
        File file = existing(path);
        if (file.isDirectory()) {
            throw new DropboxServerException(404, "not a file: " + path);
        }
        try {
            return new DropboxInputStream(new FileInputStream(file), Entry.of(file, pathOf(file)));
        } catch (IOException ioe) {
            throw new DropboxIOException(ioe.toString());
        }
    }

    /** Prepares an upload that overwrites the file at the path. */
    public UploadRequest putFileOverwriteRequest(String path, InputStream in, long length, ProgressListener listener) throws DropboxException {
        checkLinked();
        return new UploadRequest(this, path, in, length, true, null, listener);
    }

    /**
     * Prepares an upload that replaces the file only when its revision is parentRev; otherwise, or
     * when the file exists and parentRev is null, the upload is stored under a new name.
     */
    public UploadRequest putFileRequest(String path, InputStream in, long length, String parentRev, ProgressListener listener) throws DropboxException {
        checkLinked();
        return new UploadRequest(this, path, in, length, false, parentRev, listener);
    }

    Entry store(String path, InputStream in, long length, boolean overwrite, String parentRev, ProgressListener listener,
            boolean[] aborted) throws DropboxException {
        checkLinked();
        int slash = path.lastIndexOf('/');
        String parentPath = slash <= 0 ? "/" : path.substring(0, slash);
        String name = path.substring(slash + 1);
        File parent = resolve(parentPath);
        if (parent == null) {
            parent = new File(com.dropbox.client2.session.AbstractSession.root(), parentPath);
        }
        parent.mkdirs();
        File target = resolve(parentPath + "/" + name);
        if (target == null) {
            target = new File(parent, name);
        } else if (!overwrite && (parentRev == null || !parentRev.equals(Entry.rev(target)))) {
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String extension = dot > 0 ? name.substring(dot) : "";
            for (int n = 1; target.exists(); n++) {
                target = new File(parent, base + " (" + n + ")" + extension);
            }
        }
        File temp = new File(parent, "." + target.getName() + ".upload");
        try (OutputStream out = new FileOutputStream(temp)) {
            Entry.copy(in, out, length, listener, aborted);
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
        return Entry.of(target, pathOf(target));
    }

    /** A page of the delta since the cursor, with entries of metadata Entry. */
    public DeltaPage delta(String cursor) throws DropboxException {
        return delta(cursor, false);
    }

    DeltaPage delta(String cursor, boolean withMusic) throws DropboxException {
        checkLinked();
        // The cursor here carries the whole snapshot the client has seen, so it grows with the
        // folder; the service's cursor is an opaque token.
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
                entries.add(new DeltaEntry(key, null));
            } else {
                before.put(key, now.get(key));
                Entry metadata = Entry.of(file, pathOf(file));
                entries.add(new DeltaEntry(key, withMusic ? new SamsungDropboxAPI.MusicEntry(metadata, RESTUtility.music(file)) : metadata));
            }
        }
        return new DeltaPage(reset, changed.size() > count, entries, encode(before));
    }

    /** Lower-cased path to revision for every file and folder below the root. */
    static Map<String, String> snapshot(Map<String, File> files) {
        Map<String, String> revisions = new TreeMap<String, String>();
        walk(com.dropbox.client2.session.AbstractSession.root(), revisions, files);
        return revisions;
    }

    private static void walk(File folder, Map<String, String> revisions, Map<String, File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Names starting with a dot, such as an upload's temp file, never appear in a delta
            // here, though the service reports such files.
            if (child.getName().startsWith(".")) {
                continue;
            }
            String key = pathOf(child).toLowerCase(Locale.ROOT);
            revisions.put(key, Entry.rev(child));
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

    // Stand-in for the Dropbox client library (not served by any registry): one entry of a delta,
    // the lower-cased path and its metadata, which is null for a deleted path.
    public static class DeltaEntry {
        public final String lcPath;
        public final Object metadata;

        public DeltaEntry(String path, Object metadata) {
            this.lcPath = path;
            this.metadata = metadata;
        }
    }

    // Stand-in for the Dropbox client library (not served by any registry): one page of a delta:
    // whether the client must start over, whether more pages follow, the entries and the cursor.
    public static class DeltaPage {
        public final boolean reset;
        public final boolean hasMore;
        public final List entries;
        public final String cursor;

        public DeltaPage(boolean reset, boolean hasMore, List entries, String cursor) {
            this.reset = reset;
            this.hasMore = hasMore;
            this.entries = entries;
            this.cursor = cursor;
        }
    }

    // Stand-in for the Dropbox client library (not served by any registry): what a finished
    // download tells, the metadata of the file fetched.
    public static class DropboxFileInfo {
        public final Entry metadata;

        public DropboxFileInfo(Entry metadata) {
            this.metadata = metadata;
        }
    }

    // Stand-in for the Dropbox client library (not served by any registry): an open download that
    // can be cancelled by closing it.
    public static class DropboxInputStream {
        private final InputStream in;
        private final Entry metadata;
        private final boolean[] closed = {false};

        DropboxInputStream(InputStream in, Entry metadata) {
            this.in = in;
            this.metadata = metadata;
        }

        /** Writes the file to the stream, reporting progress. */
        public void copyStreamToOutput(OutputStream out, ProgressListener listener) throws DropboxException {
            Entry.copy(in, out, metadata.size, listener, closed);
        }

        public DropboxFileInfo getFileInfo() {
            return new DropboxFileInfo(metadata);
        }

        public void close() throws IOException {
            closed[0] = true;
            in.close();
        }
    }

    // Stand-in for the Dropbox client library (not served by any registry): a link and its expiry.
    public static class DropboxLink {
        public final String url;
        public final Date expires;

        public DropboxLink(String url, Date expires) {
            this.url = url;
            this.expires = expires;
        }
    }

    // Stand-in for the Dropbox client library (not served by any registry): the metadata of a file
    // or folder of the account, read from the folder on this machine that plays it.
    public static class Entry {
        /** Bytes used. */
        public long bytes;
        /** Icon name. */
        public String icon;
        /** Link to the file. */
        public String link;
        public boolean isDir;
        /** Modified, in the format RESTUtility.parseDate parses. */
        public String modified;
        /** Modified on the client, same format. */
        public String clientMtime;
        /** Path, with a leading slash. */
        public String path;
        /** Link to the thumbnail, when there is one. */
        public String thumbnailLink;
        /** Parent folder path. */
        public String parentPath;
        /** Revision. */
        public String rev;
        /** Whether a thumbnail exists. */
        public boolean thumbExists;
        /** Size in bytes. */
        public long size;

        static Entry of(File file, String path) {
            Entry entry = new Entry();
            entry.isDir = file.isDirectory();
            entry.path = path;
            int slash = path.lastIndexOf('/');
            entry.parentPath = slash <= 0 ? "/" : path.substring(0, slash);
            entry.size = entry.isDir ? 0 : file.length();
            entry.bytes = entry.size;
            entry.modified = RESTUtility.format(new Date(file.lastModified()));
            entry.clientMtime = entry.modified;
            entry.link = file.toURI().toString();
            entry.icon = entry.isDir ? "folder" : "page_white";
            entry.rev = rev(file);
            entry.thumbExists = !entry.isDir && RESTUtility.isImage(file);
            entry.thumbnailLink = entry.thumbExists ? entry.link : null;
            return entry;
        }

        static String rev(File file) {
            // Revisions here are the hex modified time followed by the hex length, e.g. 1a and 3
            // give "1a3", and folders always get "0"; the service assigns its own revision
            // strings.
            return file.isDirectory() ? "0" : Long.toHexString(file.lastModified()) + Long.toHexString(file.length());
        }

        /** Copies in to out, reporting progress when the total is known; abort[0] stops it. */
        static long copy(InputStream in, OutputStream out, long total, ProgressListener listener, boolean[] abort)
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
                        listener.onProgress(done, total);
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

    // Stand-in for the Dropbox client library (not served by any registry): a prepared upload;
    // upload() sends it and returns the new entry, abort() aborts it.
    public static class UploadRequest {
        private final DropboxAPI api;
        private final String path;
        private final java.io.InputStream in;
        private final long length;
        private final boolean overwrite;
        private final String parentRev;
        private final ProgressListener listener;
        private final boolean[] aborted = {false};

        UploadRequest(DropboxAPI api, String path, java.io.InputStream in, long length, boolean overwrite,
                String parentRev, ProgressListener listener) {
            this.api = api;
            this.path = path;
            this.in = in;
            this.length = length;
            this.overwrite = overwrite;
            this.parentRev = parentRev;
            this.listener = listener;
        }

        public void abort() {
            aborted[0] = true;
        }

        public Entry upload() throws DropboxException {
            return api.store(path, in, length, overwrite, parentRev, listener, aborted);
        }
    }
}
