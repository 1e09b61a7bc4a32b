package com.sec.android.cloudagent;

import java.io.Serializable;

public class CloudStore {
    /**
     * Serializable wrapper; changing serialVersionUID or the field stops reading of already
     * serialized data.
     */
    public static class CloudSerializable implements Serializable {
        private static final long serialVersionUID= 3905055037930679393L;
        // Field name is part of the serialized form
        public Object o;
        public CloudSerializable(Object object) {
            super();
            this.o = object;
        }
    }
}
