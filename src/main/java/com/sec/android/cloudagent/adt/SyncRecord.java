/*
 * Wraps one sync-queue row held in ContentValues and exposes its local path, retry count and
 * operation type decoded from a stored ordinal.
 */
package com.sec.android.cloudagent.adt;

import android.content.ContentValues;

import com.sec.android.cloudagent.sync.DocumentSyncHandler.OPERATION_TYPE;

public class SyncRecord {

    private ContentValues values = null;

    public SyncRecord(ContentValues values) {
        this.values = values;
    }

    /**
     * Compares the value against each constant's ordinal in turn; any value that matches none of
     * the five, such as -1, yields OTHERS.
     */
    public static OPERATION_TYPE toOperationType(int value) {
        return (value == OPERATION_TYPE.CREATED.ordinal()) ? OPERATION_TYPE.CREATED :
                (value == OPERATION_TYPE.UPDATED.ordinal()) ? OPERATION_TYPE.UPDATED :
                (value == OPERATION_TYPE.RENAMED.ordinal()) ? OPERATION_TYPE.RENAMED :
                (value == OPERATION_TYPE.DELETED.ordinal()) ? OPERATION_TYPE.DELETED :
                (value == OPERATION_TYPE.DELTED_AND_CREATED.ordinal()) ? OPERATION_TYPE.DELTED_AND_CREATED : OPERATION_TYPE.OTHERS;

    }

    public String getLocalPath() {
        return values.getAsString("local_path");
    }

    public OPERATION_TYPE getOperationType() {
        // The stored integer must be an OPERATION_TYPE ordinal; an absent column throws on
        // intValue.
        return toOperationType(values.getAsInteger("operation_type").intValue());
    }

    public int getNumberOfTries() {
        // Auto-unboxing throws if number_of_tries is absent.
        return values.getAsInteger("number_of_tries");
    }


}
