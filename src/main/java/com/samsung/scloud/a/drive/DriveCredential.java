/*
 * Builds a Google credential that logs each failed HTTP response and gives each request it
 * initializes the same back-off policy, a retry count and fixed timeouts. The HTTP library calls
 * initialize before sending a request and handleResponse when the response is unsuccessful. Both
 * methods log under the "GoogleDrive" tag and then leave token handling to GoogleCredential.
 * Instances are created through DriveCredentialFactory.
 */
package com.samsung.scloud.a.drive;

import android.util.Log;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.ExponentialBackOffPolicy;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Clock;

import java.security.PrivateKey;
import java.util.List;

public class DriveCredential extends GoogleCredential{

	/**
	 * Passes every argument to GoogleCredential unchanged; the back-off field is set up once per
	 * credential instance.
	 */
	protected DriveCredential(Credential.AccessMethod paramMethod, HttpTransport paramHttpTransport, JsonFactory paramJsonFactory, String paramTokenServerUrl, HttpExecuteInterceptor paramHttpExecuteInterceptor, HttpRequestInitializer paramHttpRequestInitializer, List paramScopes, String paramServiceAccountId, String paramServiceAccountUser, PrivateKey paramServiceAccountPrivateKey, String paramServiceAccountPrivateKeyId, Clock paramClock){
		super(paramMethod, paramHttpTransport, paramJsonFactory, paramTokenServerUrl, paramHttpExecuteInterceptor, paramHttpRequestInitializer, paramScopes, paramServiceAccountId, paramServiceAccountUser, paramServiceAccountPrivateKey, paramServiceAccountPrivateKeyId, paramClock);
	}	

	//~ Backoff algorithm
	ExponentialBackOffPolicy backOff = ExponentialBackOffPolicy.builder().setInitialIntervalMillis(2000).setMaxElapsedTimeMillis(60 * 3000).setMaxIntervalMillis(7000).setMultiplier(1.5d).setRandomizationFactor(0.5).build();

	/**
	 * A null response returns false, which means no retry, and never reaches the parent. A
	 * non-null response is logged with its status code and headers, then handled by the parent.
	 */
	@Override
	public boolean handleResponse(HttpRequest request, HttpResponse response, boolean supportRetry){
		
		boolean result = false;
		
		if(response == null){
			// @debug
			Log.v("GoogleDrive", "[GoogleCredentialEx]handleResponse(UnsuccessfulResponseHandler) response=null");
			
			result = false;
		} else {
			// @debug
			Log.v("GoogleDrive", "[GoogleCredentialEx]handleResponse(UnsuccessfulResponseHandler) response code=" + response.getStatusCode() +
					" headers=" + response.getHeaders().toString());
			
			// The parent's return value decides whether the library retries the request.
			result = super.handleResponse(request, response, supportRetry);
		}
		
		return result;
	}
	
	
	/**
	 * The one backOff instance is handed to every request this credential initializes. With a 2000
	 * ms start and a multiplier of 1.5, the base waits grow as 2000, 3000, 4500 and 6750 ms, and
	 * are then capped at 7000 ms. Each wait is randomized by ±50%, and the retries stop once
	 * 180000 ms (60 * 3000) have passed.
	 */
	@Override
	public void initialize(HttpRequest request){
		
		// This must run first: the settings below are applied afterwards, so they replace anything
		// the parent set on the request.
		super.initialize(request);
		
		// set backoff object.
		request.setBackOffPolicy(backOff);
		
		// At most five retries per request, each still limited by the back-off policy.
		request.setNumberOfRetries(5);
		// Both the connect and read timeouts are 60000 ms.
		request.setConnectTimeout(60 * 1000);
		request.setReadTimeout(60 * 1000);
	
		// @debug
		Log.v("GoogleDrive", "[GoogleCredentialEx]Request initialized");
	}
}
