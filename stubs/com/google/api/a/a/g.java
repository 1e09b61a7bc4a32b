// Stand-in for Google's Drive library (its shrunk names are not served by any registry): the request
// that lists files and folders, with a query (only mimeType='...' and mimeType!='...' are
// understood), a page size and a page token.
package com.google.api.a.a;

import com.google.api.a.a.a.h;
import com.google.api.a.a.a.j;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class g {
    private final Drive drive;
    private String query = null;
    private int maxResults = 100;
    private String pageToken = null;

    g(Drive drive) {
        this.drive = drive;
    }

    public g a(String query) {
        this.query = query;
        return this;
    }

    public g a(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    public g b(String pageToken) {
        this.pageToken = pageToken;
        return this;
    }

    public j execute() throws IOException {
        drive.authorize();
        List<h> all = new ArrayList<h>();
        walk(Drive.root(), all);
        int start = pageToken == null ? 0 : Integer.parseInt(pageToken);
        int end = Math.min(all.size(), start + maxResults);
        return new j(query, new ArrayList<h>(all.subList(Math.min(start, end), end)),
                end < all.size() ? String.valueOf(end) : null);
    }

    private void walk(File folder, List<h> out) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            h file = new h(child, Drive.idOf(child));
            if (matches(file)) {
                out.add(file);
            }
            walk(child, out);
        }
    }

    private boolean matches(h file) {
        if (query == null) {
            return true;
        }
        boolean not = query.startsWith("mimeType!=");
        String type = query.substring(query.indexOf('\'') + 1, query.lastIndexOf('\''));
        return type.equals(file.a()) != not;
    }
}
