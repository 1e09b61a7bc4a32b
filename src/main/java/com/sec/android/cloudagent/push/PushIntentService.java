/*
 * Handles GCM callbacks for this app by logging them: deleted-message notices, incoming messages,
 * recoverable errors and fatal errors. No callback here reads the message payload. Recoverable
 * errors are passed on to the base class, so the library's own return value decides what happens
 * next.
 */
package com.sec.android.cloudagent.push;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.sec.android.cloudagent.Logger2;

public class PushIntentService extends GCMBaseIntentService {
  /**
   * The GCM base service receives this sender id through the constructor below.
   */
  private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

  /**
   * Instantiates a new push intent service.
   */
  public PushIntentService() {
    super(SENDER_ID);
  }

  @Override
  protected void onDeletedMessages(Context context, int total) {
    Logger2.info("Received deleted messages notification");

  }

  @Override
  protected void onMessage(Context context, Intent intent) {
    Logger2.verbose("Push Msg!!!");
  }

  @Override
  protected boolean onRecoverableError(Context context, String errorId) {
    Logger2.info("Received recoverable error: " + errorId);

    // Returning the base class result keeps the library's default handling of recoverable errors.
    return super.onRecoverableError(context, errorId);
  }

  @Override
  public void onError(Context context, String errorId) {
    Logger2.info("Received error: " + errorId);
  }

  @Override
  protected void c(Context context, String s) {
  }

  @Override
  protected void d(Context context, String s) {
  }
}
