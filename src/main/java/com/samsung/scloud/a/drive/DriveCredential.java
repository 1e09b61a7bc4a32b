package com.samsung.scloud.a.drive;

import android.util.Log;

import com.google.api.client.auth.oauth2.d;
import com.google.api.client.http.f;
import com.google.api.client.http.k;
import com.google.api.client.http.p;
import com.google.api.client.http.s;
import com.google.api.client.http.t;
import com.google.api.client.http.v;
import com.google.api.client.util.j;

import java.security.PrivateKey;
import java.util.List;

/**
 * Credential that logs each unsuccessful response and gives every request it initializes the
 * shared backOff object and fixed settings.
 */
public class DriveCredential extends com.google.api.client.googleapis.auth.a.a{

	protected DriveCredential(d paramMethod, v paramHttpTransport, com.google.api.client.json.d paramJsonFactory, String paramTokenServerUrl, k paramHttpExecuteInterceptor, s paramHttpRequestInitializer, List paramScopes, String paramServiceAccountId, String paramServiceAccountUser, PrivateKey paramServiceAccountPrivateKey, String paramServiceAccountPrivateKeyId, j paramClock){
		super(paramMethod, paramHttpTransport, paramJsonFactory, paramTokenServerUrl, paramHttpExecuteInterceptor, paramHttpRequestInitializer, paramScopes, paramServiceAccountId, paramServiceAccountUser, paramServiceAccountPrivateKey, paramServiceAccountPrivateKeyId, paramClock);
	}	

	//~ Backoff algorithm
	f backOff = f.d().a(2000).c(60 * 3000).b(7000).b(1.5d).a(0.5).a();

	/**
	 * With no response there is nothing to inspect, so this returns false without calling the
	 * parent handler.
	 */
	@Override
	public boolean a(p request, t response, boolean supportRetry){
		
		boolean result = false;
		
		if(response == null){
			// @debug
			Log.v("GoogleDrive", "[GoogleCredentialEx]handleResponse(UnsuccessfulResponseHandler) response=null");
			
			result = false;
		} else {
			// @debug
			Log.v("GoogleDrive", "[GoogleCredentialEx]handleResponse(UnsuccessfulResponseHandler) response code=" + response.d() +
					" headers=" + response.b().toString());
			
			// The log line above runs before the parent handler, so the logged code and headers
			// are the response as received.
			result = super.a(request, response, supportRetry);
		}
		
		return result;
	}
	
	
	/**
	 * The parent runs first and the settings below follow it, so where they overlap these values
	 * win.
	 */
	@Override
	public void b(p request){
		
		super.b(request);
		
		// set backoff object.
		request.a(backOff);
		
		request.c(5);
		// 60 * 1000 = 60000, the same value passed to both calls below.
		request.a(60 * 1000);
		request.b(60 * 1000);
	
		// @debug
		Log.v("GoogleDrive", "[GoogleCredentialEx]Request initialized");
	}
}
