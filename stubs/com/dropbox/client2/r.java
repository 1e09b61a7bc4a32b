// Stand-in for the Dropbox client library's extension (not served by any registry): a delta entry's
// metadata with the song details a music file carries, or none.
package com.dropbox.client2;

public class r {
    public final i a;
    public final Music b;

    public r(i metadata, Music music) {
        this.a = metadata;
        this.b = music;
    }

    /** Song details: album, artist, track, title, genre and duration in milliseconds. */
    public static class Music {
        public String a;
        public String b;
        public Long c;
        public String d;
        public String e;
        public Long f;
    }
}
