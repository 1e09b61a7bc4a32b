/*
 * Carries an integer event type and an untyped payload; receivers such as SettingsManager cast the
 * payload according to the type.
 */
package com.sec.android.cloudagent.sync2;

public class CloudEvent {

    private int type;
    private Object payload;

    public CloudEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
