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

    public SamsungDropboxAPI(com.dropbox.client2.session.AbstractSession session) {
        super(session);
    }

    /** The albums: every folder holding images, with their count, newest date and a cover. */
    public List<AlbumMetadata> albums() throws DropboxException {
        checkLinked();
        List<AlbumMetadata> albums = new ArrayList<AlbumMetadata>();
        addAlbums(com.dropbox.client2.session.AbstractSession.root(), albums);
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
                    album.cover = Entry.of(child, pathOf(child));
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
    public DeltaPage deltaWithMusic(String cursor) throws DropboxException {
        return delta(cursor, true);
    }

    public static class AlbumMetadata {
        public String id;
        public String name;
        public long count;
        public Date modified;
        public Entry cover;
    }

    // Stand-in for the Dropbox client library's extension (not served by any registry): a delta
    // entry's metadata with the song details a music file carries, or none.
    public static class MusicEntry {
        public final Entry metadata;
        public final Music music;

        public MusicEntry(Entry metadata, Music music) {
            this.metadata = metadata;
            this.music = music;
        }

        /** Song details: album, artist, track, title, genre and duration in milliseconds. */
        public static class Music {
            public String album;
            public String artist;
            public Long track;
            public String title;
            public String genre;
            public Long duration;
        }
    }
}
