// Stand-in for Google's Drive library (its shrunk names are not served by any registry), doing the
// real work over a folder on this machine that plays the Drive (system property drive.root): file
// ids are paths below it ("root" is the folder itself). A request made while the credential holds
// no access token fails with status 401, and an unknown id with 404.
package com.google.api.a.a;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.p;
import com.google.api.client.http.s;
import com.google.api.client.http.t;

import java.io.File;
import java.io.IOException;

public class Drive {
    private final s initializer;

    Drive(s initializer) {
        this.initializer = initializer;
    }

    public Files c() {
        return new Files();
    }

    public About d() {
        return new About();
    }

    static File root() {
        return new File(System.getProperty("drive.root",
                System.getProperty("java.io.tmpdir") + File.separator + "drive"));
    }

    static File fileOf(String id) throws IOException {
        File file = "root".equals(id) ? root() : new File(root(), id);
        if (!file.exists()) {
            throw new GoogleJsonResponseException(404, "file not found: " + id);
        }
        return file;
    }

    static String idOf(File file) {
        String path = file.getAbsolutePath().substring(root().getAbsolutePath().length());
        return path.isEmpty() ? "root" : path.substring(1).replace(File.separatorChar, '/');
    }

    /** Sets up the request through the credential and refuses it when there is no access token. */
    void authorize() throws IOException {
        p request = new p();
        initializer.b(request);
        if (initializer instanceof com.google.api.client.googleapis.auth.a.a
                && ((com.google.api.client.googleapis.auth.a.a) initializer).a() == null) {
            ((com.google.api.client.googleapis.auth.a.a) initializer).a(request, new t(401), true);
            throw new GoogleJsonResponseException(401, "no access token");
        }
    }

    public class Files {
        public g a() throws IOException {
            return new g(Drive.this);
        }

        public Get b(String fileId) throws IOException {
            return new Get(fileId);
        }

        public Delete a(String fileId) throws IOException {
            return new Delete(fileId);
        }

        public class Get {
            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            public com.google.api.a.a.a.h execute() throws IOException {
                authorize();
                return new com.google.api.a.a.a.h(fileOf(fileId), idOf(fileOf(fileId)));
            }
        }

        public class Delete {
            private final String fileId;

            Delete(String fileId) {
                this.fileId = fileId;
            }

            public Void execute() throws IOException {
                authorize();
                delete(fileOf(fileId));
                return null;
            }

            private void delete(File file) {
                File[] children = file.listFiles();
                for (int n = 0; children != null && n < children.length; n++) {
                    delete(children[n]);
                }
                file.delete();
            }
        }
    }

    public class About {
        public Get a() throws IOException {
            return new Get();
        }

        public class Get {
            public com.google.api.a.a.a.a execute() throws IOException {
                authorize();
                return new com.google.api.a.a.a.a(root());
            }
        }
    }
}
