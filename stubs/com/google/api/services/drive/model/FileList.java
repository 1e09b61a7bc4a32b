// Stand-in for Google's Drive library (which can't be had here): one
// page of a file listing: its query, items and the next page's token.
package com.google.api.services.drive.model;

import java.util.List;

public class FileList {
    private final String query;
    private final List<File> items;
    private final String nextPageToken;

    public FileList(String query, List<File> items, String nextPageToken) {
        this.query = query;
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    public String getQuery() {
        return query;
    }

    public List<File> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
