/*
 * Runs a started Android service that keeps one background PushPollThread alive. Callers use the
 * static startPollingService and stopPollingService, which reach the service through the
 * application context held by CloudManager. Each onStartCommand starts a new thread only if none
 * exists or the last one has terminated. A static flag is set when a thread is requested and
 * cleared in onDestroy, so startPollingService can skip sending another start intent while the
 * service is up.
 */
package com.sec.android.cloudagent.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;

public class PushPollService extends Service {

  /**
   * Static so the start helper can read it without a service instance; it is true from the first
   * onStartCommand until onDestroy.
   */
  private static boolean running = false;

  private static void setRunning(boolean run) {
    running = run;
  }

  public static boolean getRunning() {
    return running;
  }

  private PushPollThread pollThread = null;


  public static void startPollingService() {
    Logger2.verbose("PushPollingService: startPollingService:" + running);
    if (!PushPollService.getRunning()) {
      Logger2.verbose("PushPollingService: send intent to start service");
      Context context = CloudManager.getInstance().getContext().getApplicationContext();
      Intent serviceIntent = new Intent(context, PushPollService.class);
      context.startService(serviceIntent);
    }
  }

  public static void stopPollingService() {

    Context context = CloudManager.getInstance().getContext().getApplicationContext();
    Intent intent = new Intent(context, PushPollService.class);
    context.stopService(intent);
  }

  private void startPollThread() {
    setRunning(true);
    // A terminated thread cannot be restarted, so a fresh one replaces it, while a live one is
    // left alone so repeated starts don't run parallel polls.
    if (pollThread == null || pollThread.getState() == Thread.State.TERMINATED) {
      Logger2.verbose("PushPollingService: Starting new thread");
      pollThread = new PushPollThread();
      pollThread.start();
    } else {
      Logger2.verbose("PushPollingService: Thread is alive!");
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returns null because the service is only started, never bound.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger2.info("PushPollingService: OnCreate");
  }

  @Override
  public void onDestroy() {
    Logger2.info("PushPollingService: onDestroy");
    setRunning(false);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startid) {
    Logger2.info("PushPollingService: onStartCommand");
    super.onStartCommand(intent, flags, startid);
    startPollThread();
    // START_STICKY asks the system to recreate the service after it is killed, which calls
    // onStartCommand again and restarts polling.
    return START_STICKY;
  }

}
