package com.samsung.scloud.a.drive;

public class DriveCredentialFactory extends com.google.api.client.googleapis.auth.a.b{

    /**
     * Builds a DriveCredential from the builder's values and passes null for the four
     * service-account arguments.
     */
    @Override
    public com.google.api.client.googleapis.auth.a.a i(){
        return  new DriveCredential(
            a(),
            b(),
            d(),
            (e() == null) ? null : e().c(),
            f(),
            g(),
            h(),
            null,
            null,
            null,
            null,
            c()
        );
    }
	
}
