package com.sec.android.cloudagent.detector;

import android.os.Handler;
import android.os.Message;

/**
 * Runs a follow-up scan on the handler's thread when a finished ScanThread reports that RUN_AGAIN
 * was set.
 */
class SmartDetectorHandler extends Handler {
    final SmartDetector detector;

    SmartDetectorHandler(SmartDetector detector) {
        this.detector = detector;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // Run again message sent by the scan thread
            case 1:
                // Another scan is received, so lets create a new scan thread.
                detector.scanThread = new ScanThread();
                if (detector.scanThread != null) {
                    detector.scanThread.start();
                }
                // The state is reset only after the new thread has been started, so scheduleScan
                // calls in between still see a busy detector and set RUN_AGAIN.
                detector.setState(SmartDetector.State.IDLE);
                break;
        }
    }
}
