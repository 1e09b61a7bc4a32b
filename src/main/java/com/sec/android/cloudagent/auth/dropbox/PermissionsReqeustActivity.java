/*
 * A middle step that obtains missing runtime permissions and then resumes whatever flow launched
 * it. onCreate copies the launch extras into fields, then either shows the rationale dialog or
 * asks the system for the missing permissions. onRequestPermissionsResult finishes on any denial
 * and otherwise runs one follow-up chosen from those fields. While this activity exists,
 * MediaStoreHelper.enabled is true; onDestroy resets it.
 */
package com.sec.android.cloudagent.auth.dropbox;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.cloudagent.CloudUtils;
import com.sec.android.cloudagent.Logger2;
import com.sec.android.cloudagent.MediaStoreHelper;
import com.sec.android.cloudagent.auth.AuthManager;
import com.sec.android.cloudagent.detector.SmartDetector;
import com.sec.android.cloudagent.sync2.CloudEvent;
import com.sec.android.cloudagent.sync2.CloudEventBus;
import com.sec.android.cloudagent.sync2.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;

public class PermissionsReqeustActivity extends Activity {
	ArrayList<String> permissionList = new ArrayList<String>();
	Bundle extras = null;
	final private int permissionRequestCode = 1;
	private boolean cloudSettings = false;
	private int cloudEventType = 0;
	private boolean cloudEventValue = false;
	PermissionRationaleDialog rationaleDialog = null;
	Intent originalIntent = null;
	boolean startSamsungCloud = false;
	private boolean signInRequestedFlag = false;
	boolean smartMediaObserver = false;
	Uri dataUri = null;
	boolean signOut = false;
	int vendorId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.debug("PermissionsReqeustActivity Start!");
		MediaStoreHelper.enabled = true;
		Logger2.info("PermissionsReqeustActivity onCreate AndroidUtils.StartPermissionActivity == "+MediaStoreHelper.enabled);

		// The launching intent must carry extras; the previous_intent extra is needed later by
		// startAuthActivity.
		extras = getIntent().getExtras();
		originalIntent = (Intent) extras.get("previous_intent");
		startSamsungCloud = getIntent().getExtras().getBoolean("startSamsungCloud");
		signInRequestedFlag = getIntent().getExtras().getBoolean("RequestSigin");
		Logger2.debug("PermissionsReqeustActivity "+
				"startSamsungCloud: "+startSamsungCloud+"RequestSign: "+signInRequestedFlag);

		smartMediaObserver = getIntent().getExtras().getBoolean("SmartMediaObserver");
		dataUri = getIntent().getData();
		Logger2.debug("PermissionsReqeustActivity SmartMediaObserver: "+smartMediaObserver+" uri: "+dataUri);

		signOut = getIntent().getExtras().getBoolean("signOut");
		vendorId = getIntent().getExtras().getInt("venderId");
		Logger2.debug("PermissionsReqeustActivity signOut: "+signOut+ "venderId :" +vendorId);

		cloudSettings = getIntent().getExtras().getBoolean("CloudSettings");
		cloudEventType = getIntent().getExtras().getInt("CloudEventType");
		cloudEventValue = getIntent().getExtras().getBoolean("CloudEventValue");

		// Only permissions still not granted are kept; if none remain, no request is made.
		permissionList = CloudUtils.getMissingPermissions(this, (String[])extras.get("permission_list"));
		Logger2.info("PermissionsReqeustActivity : mPermissionsList.size()"+permissionList.size());
		if(permissionList.size() > 0) {
			Logger2.info("PermissionsReqeustActivity : requestedPermission"+permissionList.get(0));
			// Asked before and the system prompt is no longer shown: explain and offer the settings screen
			if(CloudUtils.getFlag(permissionList.get(0),this) && !shouldShowRequestPermissionRationale(permissionList.get(0))){
				if(rationaleDialog != null) {
					rationaleDialog.dismiss();
				}
				// Only the first missing permission is explained in the dialog.
				rationaleDialog = new PermissionRationaleDialog(this, permissionList.get(0));
				rationaleDialog.show();
			} else {
				// Each permission is marked as asked before the prompt, so a later launch can tell
				// an earlier denial from a first request.
				Iterator<String> i = permissionList.iterator();
				while(i.hasNext()) {
					String permission = i.next();
					if(!CloudUtils.getFlag(permission,this)) {
						CloudUtils.setFlag(permission,this);
					}
				}
				// The answer arrives in onRequestPermissionsResult under permissionRequestCode.
				requestPermissions(permissionList.toArray(new String[permissionList.size()]), permissionRequestCode);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(rationaleDialog != null) {
			rationaleDialog.dismiss();
		}
		MediaStoreHelper.enabled = false;
		Logger2.info("PermissionsReqeustActivity onDestroy AndroidUtils.StartPermissionActivity == "+MediaStoreHelper.enabled);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case permissionRequestCode: {
			for(int i = 0; i<permissions.length; i++) {
				// One denial is enough to finish; with cloudSettings set, the settings side gets a
				// fresh status first.
				if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
					if(cloudSettings) {
						SettingsManager.sendCloudStatus();
					}
					finish();
					return;
				}
			}
			// Follow-ups are mutually exclusive and checked in this order: media scan, sign-out,
			// settings event, then auth. For example, with signOut and cloudSettings both true,
			// only the sign-out runs.
			if(smartMediaObserver) {
				SmartDetector.getInstance().scheduleScan(dataUri);
				finish();
				break;
			}
			if(signOut) {
				AuthManager.getInstance().signOut(vendorId);
				finish();
				break;
			}
			if(cloudSettings) {
				CloudEventBus.getInstance().post(new CloudEvent(cloudEventType,cloudEventValue));
				finish();
				break;
			}
			startAuthActivity();
			break;
		}
		default:
			break;
		}
	}

	private void startAuthActivity() {
		Logger2.debug("startAuthActivity Start!");
		// Reuses the intent that first started DropboxAuthActivity, redirected back to that class.
		originalIntent.setClass(PermissionsReqeustActivity.this, DropboxAuthActivity.class);
		// setFlags replaces the original flags. FORWARD_RESULT sends the auth activity's result to
		// whoever started this activity, since this one finishes right away.
		originalIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		originalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		originalIntent.putExtra("startSamsungCloud",startSamsungCloud);
		// Carries the RequestSigin value back as requestSignIn, so the auth activity again skips
		// its first resume.
		originalIntent.putExtra("requestSignIn", signInRequestedFlag);
		startActivity(originalIntent);
		finish();
		// Zero transition resources suppress the close animation for this hand-off.
		overridePendingTransition(0, 0);
	}

	protected void onResume() {
		super.onResume();
		Logger2.info("PermissionsReqeustActivity : onResume");
	}
}
