/*
 * Turns the builder's settings into a DriveCredential instead of a plain GoogleCredential.
 */
package com.samsung.scloud.a.drive;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;

public class DriveCredentialFactory extends GoogleCredential.Builder{

    @Override
    public GoogleCredential build(){
        // The service-account id, user, private key and key id are always null. The token-server
        // URL is null when no token server was set.
        return  new DriveCredential(
            getMethod(),
            getTransport(),
            getJsonFactory(),
            (getTokenServer() == null) ? null : getTokenServer().getUrl(),
            getClientAuthentication(),
            getRequestInitializer(),
            getServiceAccountScopes(),
            null,
            null,
            null,
            null,
            getClock()
        );
    }
	
}
