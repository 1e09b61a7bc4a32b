/*
 * Callback contract for receiving CloudEvent objects; SettingsManager implements it and registers
 * itself with CloudEventBus.
 */
package com.sec.android.cloudagent.sync2;

public interface EventListener {

    void onEvent(CloudEvent cloudEvent);
}
