/*
 * Routes GCM broadcasts to the intent service named by this app's package name plus
 * ".push.PushIntentService".
 */
package com.sec.android.cloudagent.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {

  @Override
  protected String getGCMIntentServiceClassName(Context context) {
    return context.getPackageName() + ".push.PushIntentService";
  }
}
