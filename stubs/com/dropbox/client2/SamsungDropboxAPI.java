// Stand-in for the Dropbox client library's extension (not served by any registry): albums, the
// folders that hold images, and a delta whose entries carry song details.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SamsungDropboxAPI extends DropboxAPI {

    public SamsungDropboxAPI(com.dropbox.client2.session.a session) {
        super(session);
    }

    /** The albums: every folder holding images, with their count, newest date and a cover. */
    public List<AlbumMetadata> d() throws DropboxException {
        checkLinked();
        List<AlbumMetadata> albums = new ArrayList<AlbumMetadata>();
        addAlbums(com.dropbox.client2.session.a.root(), albums);
        return albums;
    }

    private static void addAlbums(File folder, List<AlbumMetadata> albums) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        AlbumMetadata album = null;
        for (File child : children) {
            if (child.isDirectory()) {
                addAlbums(child, albums);
            } else if (RESTUtility.isImage(child)) {
                if (album == null) {
                    album = new AlbumMetadata();
                    album.id = pathOf(folder);
                    album.name = folder.getName();
                    album.cover = i.of(child, pathOf(child));
                    album.modified = new Date(0);
                    albums.add(album);
                }
                album.count++;
                if (child.lastModified() > album.modified.getTime()) {
                    album.modified = new Date(child.lastModified());
                }
            }
        }
    }

    /** A page of the delta since the cursor, with entries of r. */
    public e d(String cursor) throws DropboxException {
        return delta(cursor, true);
    }

    public static class AlbumMetadata {
        public String id;
        public String name;
        public long count;
        public Date modified;
        public i cover;
    }
}
