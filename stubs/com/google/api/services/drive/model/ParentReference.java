// Stand-in for Google's Drive library (which can't be had here): a
// reference to a parent folder.
package com.google.api.services.drive.model;

public class ParentReference {
    private final String id;

    public ParentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
