package com.samsung.scloud.a.drive;

public class DriveCredentialFactory extends com.google.api.client.googleapis.auth.oauth2.GoogleCredential.Builder{

    /**
     * Builds a DriveCredential from the builder's values and passes null for the four
     * service-account arguments.
     */
    @Override
    public com.google.api.client.googleapis.auth.oauth2.GoogleCredential build(){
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
