// Stand-in for Google's Drive library (which can't be had here), doing the
// real work over a folder on this machine that plays the Drive (system property drive.root): file
// ids are paths below it ("root" is the folder itself). A request made while the credential holds
// no access token fails with status 401, and an unknown id with 404.
package com.google.api.services.drive;

import java.util.Arrays;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;

import java.io.File;
import java.io.IOException;

public class Drive {
    private final HttpRequestInitializer initializer;

    Drive(HttpRequestInitializer initializer) {
        this.initializer = initializer;
    }

    public Files files() {
        return new Files();
    }

    public About about() {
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
        HttpRequest request = new HttpRequest();
        initializer.initialize(request);
        if (initializer instanceof com.google.api.client.googleapis.auth.oauth2.GoogleCredential
                && ((com.google.api.client.googleapis.auth.oauth2.GoogleCredential) initializer).getAccessToken() == null) {
            ((com.google.api.client.googleapis.auth.oauth2.GoogleCredential) initializer).handleResponse(request, new HttpResponse(401), true);
            throw new GoogleJsonResponseException(401, "no access token");
        }
    }

    public class Files {
        public List list() throws IOException {
            return new List(Drive.this);
        }

        public Get get(String fileId) throws IOException {
            return new Get(fileId);
        }

        public Delete delete(String fileId) throws IOException {
            return new Delete(fileId);
        }

        public class Get {
            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            public com.google.api.services.drive.model.File execute() throws IOException {
                authorize();
                return new com.google.api.services.drive.model.File(fileOf(fileId), idOf(fileOf(fileId)));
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

        // Stand-in for Google's Drive library (which can't be had here): the request
        // that lists files and folders, with a query (only mimeType='...' and mimeType!='...' are
        // understood), a page size and a page token.
        public class List {
            private final Drive drive;
            private String query = null;
            private int maxResults = 100;
            private String pageToken = null;

            List(Drive drive) {
                this.drive = drive;
            }

            public List setQ(String query) {
                this.query = query;
                return this;
            }

            public List setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public List setPageToken(String pageToken) {
                this.pageToken = pageToken;
                return this;
            }

            public com.google.api.services.drive.model.FileList execute() throws IOException {
                drive.authorize();
                java.util.List<com.google.api.services.drive.model.File> all = new java.util.ArrayList<com.google.api.services.drive.model.File>();
                walk(Drive.root(), all);
                // The page token is read as the decimal index of the first item to return, unlike
                // Drive's opaque tokens, so a token that is not a number throws
                // NumberFormatException. For example, with 250 items and a page size of 100, token
                // "100" gives items 100 to 199 and the next token "200".
                int start = pageToken == null ? 0 : Integer.parseInt(pageToken);
                int end = Math.min(all.size(), start + maxResults);
                return new com.google.api.services.drive.model.FileList(query, new java.util.ArrayList<com.google.api.services.drive.model.File>(all.subList(Math.min(start, end), end)),
                        end < all.size() ? String.valueOf(end) : null);
            }

            private void walk(File folder, java.util.List<com.google.api.services.drive.model.File> out) {
                File[] children = folder.listFiles();
                if (children == null) {
                    return;
                }
                Arrays.sort(children);
                for (File child : children) {
                    com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File(child, Drive.idOf(child));
                    if (matches(file)) {
                        out.add(file);
                    }
                    walk(child, out);
                }
            }

            private boolean matches(com.google.api.services.drive.model.File file) {
                if (query == null) {
                    return true;
                }
                boolean not = query.startsWith("mimeType!=");
                String type = query.substring(query.indexOf('\'') + 1, query.lastIndexOf('\''));
                return type.equals(file.getMimeType()) != not;
            }
        }
    }

    public class About {
        public Get get() throws IOException {
            return new Get();
        }

        public class Get {
            public com.google.api.services.drive.model.About execute() throws IOException {
                authorize();
                return new com.google.api.services.drive.model.About(root());
            }
        }
    }

    // Stand-in for Google's Drive library (which can't be had here): the Drive
    // client's builder.
    public static class Builder {
        private final HttpRequestInitializer initializer;

        public Builder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer initializer) {
            // The transport and JSON factory are ignored and only the initializer is kept, unlike
            // the real builder, which uses both to send requests and parse replies.
            this.initializer = initializer;
        }

        /** Sets the initializer that gives requests the API key. */
        public Builder setGoogleClientRequestInitializer(com.google.api.client.googleapis.services.CommonGoogleClientRequestInitializer keyInitializer) {
            // The key initializer is dropped and the builder comes back unchanged, whereas the
            // real builder stores it so that every request carries the API key.
            return this;
        }

        public Drive build() {
            return new Drive(initializer);
        }
    }
}
