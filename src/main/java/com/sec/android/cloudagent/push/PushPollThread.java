/*
 * Long-polls a change-notification server and requests a sync when the server reports changes. run
 * calls pollForChanges, which calls requestServerForPush with the last synced cursor. A "no
 * changes" reply loops again, and an unreadable reply backs off. The loop stops after a sync
 * request, after more than five bad replies, or when CloudManager asks to deinit. After any of
 * these exits, PushPollService is stopped, and its onDestroy clears the running flag so a later
 * start call sends a new start intent.
 */
package com.sec.android.cloudagent.push;

import com.sec.android.cloudagent.CloudManager;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.request.TimestampedTask;
import com.sec.android.cloudagent.sync.SyncManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PushPollThread extends Thread {

  /**
   * Reads the whole stream as text, ending every line with "\n", and closes the stream; on a read
   * error it returns whatever was read so far.
   */
  private static String readStream(InputStream is) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    String line = null;
    try {
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return sb.toString();
  }

  /**
   * Sleeps 2^n seconds for n from 0 to 5, e.g. n = 3 gives 1000 * 8 = 8000 ms; any other value
   * returns at once, and an interruption ends the sleep early and is only logged.
   */
  private void backOff(int backoffMultiple) {
    if (backoffMultiple < 0 || backoffMultiple > 5) {
      return;
    }
    int ratio = backoffMultiple % 6;
    long delaySeconds = 1000L * (1 << ratio);
    try {
      Logger2.verbose("doBackOff [" + backoffMultiple + "] sleep(ms)=" + delaySeconds);
      Thread.sleep(delaySeconds);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  private void pollForChanges() {
    Logger2.info("PushPollingService: requestForPush:");
    int attempts = 0;
    // The deinit flag is checked only between requests, so a request already in flight finishes
    // before the loop notices it.
    while (!CloudManager.deInitRequested) {
      Logger2.info("PushPollingService: cloud availabe, so requestForPush");
      String response = requestServerForPush();
      // Both markers are in the server's compact spacing, and matching is an exact substring test.
      if ((response != null) && (response.contains("{\"changes\": true}"))) {
        Logger2.info("PushPollingService:  Server response-> true, so start Sync");
        // After queuing the sync, the thread ends here instead of polling again.
        SyncManager.getInstance().requestSync(new TimestampedTask());
        break;

      } else if ((response != null) && (response.contains("{\"changes\": false}"))) {
        // Loops straight into a new poll without sleeping, and the bad-reply count is not reset.
        Logger2.info("PushPollingService: Server response-> Changes false,so request again");
      } else {
        // Null, error or unrecognised replies each count as one attempt; the sixth ends polling
        // without sleeping, so the waits before it are 2, 4, 8, 16 and 32 seconds.
        attempts++;
        Logger2.info("PushPollingService: bad request/response:" + response);
        if (attempts > 5) {
          break;
        }
        backOff(attempts);
      }
    }
    PushPollService.stopPollingService();

  }

  /**
   * Returns the response body as text, or null if the request throws an I/O or illegal-state error
   * or the response has no entity; the HTTP status is only logged, so an error body is returned
   * like any other.
   */
  public String requestServerForPush() {
    HttpResponse response = null;
    String responseData = null;
    InputStream is = null;
    HttpClient client = new DefaultHttpClient();
    // The cursor is the last synced id, and the server holds the request for up to 120 seconds.
    // The base address is a setting (system property dropbox.notify.url), the service's own by default.
    String urlstr =
            System.getProperty("dropbox.notify.url", "https://api-notify.dropbox.com") + "/1/longpoll_delta?cursor="
                    + SyncManager.getInstance().loadLastSyncedId() + "&timeout=120";
    // URI.create throws IllegalArgumentException for a malformed address, such as a bad property
    // value, and that exception propagates out of this method.
    URI url = URI.create(urlstr);
    HttpGet get = new HttpGet(url);

    try {
      response = client.execute(get);

      if (response != null) {

        Logger2.info("requestServerForPush responseCode:" + response.getStatusLine().toString());
        HttpEntity httpEntity = response.getEntity();
        if (httpEntity != null) {
          is = httpEntity.getContent();
          responseData = readStream(is);
          is.close();
        } else {
          Logger2.info("entity is null");
        }
      }
    } catch (IOException e) {
      Logger2.debug("requestServerForPush: caught IO exception");
      e.printStackTrace();
    } catch (IllegalStateException e) {
      Logger2.debug("requestServerForPush: caught IllegalStateException exception");
      e.printStackTrace();
    }
    // A new client is built for every request, and shutting down its connection manager releases
    // that client's connections.
    client.getConnectionManager().shutdown();
    return responseData;
  }

  public void run() {
    Logger2.verbose("smartDetectorThread Running!");
    pollForChanges();
  }
}
